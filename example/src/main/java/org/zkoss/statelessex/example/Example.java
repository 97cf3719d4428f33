package org.zkoss.statelessex.example;

import java.util.List;
import java.util.Map;

import org.zkoss.stateless.sul.IListbox;
import org.zkoss.stateless.sul.IListitem;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.state.ICameraController;
import org.zkoss.statelessex.state.IListboxController;
import org.zkoss.statelessex.sul.IBarcode;
import org.zkoss.statelessex.sul.ICamera;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.ListModelList;

/**
 * Does the host's part with the stand-in host: starts an execution, builds a small page through
 * two controllers, renders it, delivers client actions and prints what would go to the client.
 */
public class Example {
	public static void main(String[] args) {
		try (HostRuntime host = HostRuntime.start()) {
			final ListModelList<String> fruits = new ListModelList<>(List.of("apple", "banana", "cherry"));
			final IListboxController<String, IListitem> listbox =
				IListboxController.of(new IListbox.Builder().setId("fruits").build(), fruits);
			final IListbox page = listbox.build();
			System.out.println("render: " + host.render(page));

			host.action(page, "onSelect", Map.of("itemsIndex", List.of(1)));
			System.out.println("selected after onSelect: " + listbox.getSelectedObject());
			listbox.setSelectedIndex(2);
			fruits.add("date");

			final ICameraController camera = ICameraController.of(ICamera.ofId("cam"));
			final ICamera cam = camera.build();
			camera.start();
			host.action(cam, "onStateChange", Map.of("state", 1));
			System.out.println("camera recording: " + camera.isRecording());
			camera.stop();

			System.out.println("client output:");
			for (String line : host.output()) // a re-rendered component prints all its attributes
				System.out.println("  " + (line.length() > 140 ? line.substring(0, 140) + " ..." : line));

			try {
				host.render(IBarcode.of("42"));
			} catch (UiException e) {
				System.out.println("licence check: " + e.getMessage());
			}
		}
	}
}
