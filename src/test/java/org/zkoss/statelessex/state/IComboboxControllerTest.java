/*
 * Tests a combobox controller that renders a ListModelList as combo items and keeps the client in
 * step with model edits, selection changes and client events. Before each test a fresh runtime
 * starts, "banana" is selected in the shared seven-string model, and a combobox "cb" is built.
 * newLines returns only the log lines recorded since its previous call, so each step's output is
 * checked on its own.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ICombobox;
import org.zkoss.stateless.sul.IComboitem;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

class IComboboxControllerTest {
	private HostRuntime rt;
	/**
	 * Number of output lines already handed out by newLines.
	 */
	private int seen;
	private final ListModelList<String> model = new ListModelList<>(
		List.of("apple", "avocado", "banana", "cherry", "c1", "c2", "c3"));
	private IComboboxController<String> ctrl;
	private ICombobox built;

	@BeforeEach
	void start() {
		rt = HostRuntime.start();
		// Selected before the controller is made, so the first build already reports index 2.
		model.addToSelection("banana");
		ctrl = IComboboxController.of(new ICombobox.Builder().setId("cb").build(), model);
		built = ctrl.build();
	}

	@AfterEach
	void close() {
		rt.close();
	}

	private List<String> newLines() {
		final List<String> all = rt.output();
		// The result is a view over the growing log. seen moves to its end so the next call starts
		// after these lines.
		final List<String> lines = all.subList(seen, all.size());
		seen = all.size();
		return lines;
	}

	private static List<String> labels(ICombobox combobox) {
		return combobox.getChildren().stream().map(IComboitem::getLabel).toList();
	}

	@Test
	void showsModel() {
		assertEquals(model, labels(built));
		assertEquals(2, built.getSelectedIndex());
	}

	@Test
	void clientChangingFiltersThroughSubModel() {
		// When changingBySelectBack is set, the typed value causes no filtering and nothing is
		// sent.
		rt.action(built, "onChanging", Map.of("value", "c", "changingBySelectBack", true));
		assertTrue(newLines().isEmpty());
		// Typing "a" sends one replaceWith of the filtered items: avocado is kept and cherry is
		// left out.
		rt.action(built, "onChanging", Map.of("value", "a"));
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("replaceWith #cb: "));
		assertTrue(lines.get(0).contains("label=avocado") && !lines.get(0).contains("label=cherry"));
		// The filtered render carries selectedIndex -1.
		assertTrue(lines.get(0).endsWith("selectedIndex=-1}"));
		// Sorting the model triggers a fresh render, whose end shows banana as the last item and
		// the selected index as 0.
		model.sort(Comparator.reverseOrder(), false);
		assertTrue(newLines().get(0).endsWith("label=banana}], widgetClass=zul.inp.Combobox, selectedIndex=0}"));
	}

	@Test
	void followsAddedAndRemovedItems() {
		// Clearing the three rows from index 3 sends one remove per row, each at position 3,
		// because every removal shifts the next row into that slot.
		model.subList(3, 6).clear();
		assertEquals(List.of("remove #cb / IComboitem[3]", "remove #cb / IComboitem[3]",
			"remove #cb / IComboitem[3]"), newLines());

		// A single add at index 1 is sent as one insertBefore at that index, not as a re-render.
		model.add(1, "new");
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("insertBefore #cb at 1: ") && lines.get(0).endsWith("label=new}"));
		rt.action(built, "onChange", Map.of("value", "new"));
		// The value from the client's onChange is looked up in the model, where "new" now sits at
		// index 1.
		assertEquals(1, ctrl.getSelectedIndex());
	}

	@Test
	void bulkAddReRendersOnlyWhileClosed() {
		// With a threshold of 2, adding two rows at once while the dropdown is closed re-renders
		// the whole combobox instead of inserting each row.
		ctrl.setInvalidateThreshold(2);
		ctrl.setSelectedObject(null);
		// Drops the selection update from the log so only the bulk add's output is checked.
		newLines();
		model.addAll(List.of("x", "y"));
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("replaceWith #cb: ") && lines.get(0).contains("label=y"));

		// Once the client reports the dropdown open, the same kind of bulk add sends one
		// insertBefore per row.
		rt.action(built, "onOpen", Map.of("open", true, "value", "banana"));
		model.addAll(List.of("x2", "y2"));
		assertEquals(2, newLines().stream().filter(l -> l.startsWith("insertBefore #cb")).count());
	}

	@Test
	void followsSelectionAndClientChoice() {
		model.addToSelection("cherry");
		// A selection made on the model is pushed to the client as the combobox's _value.
		assertTrue(newLines().contains("smartUpdate #cb _value = cherry"));
		rt.action(built, "onChange", Map.of("value", "apple"));
		assertEquals("apple", ctrl.getSelectedObject());
		// The client's own choice updates the controller without any update being sent back.
		assertTrue(newLines().isEmpty());
		// Closing the dropdown also reports the typed value, which selects avocado at index 1.
		rt.action(built, "onOpen", Map.of("open", false, "value", "avocado"));
		assertEquals(1, ctrl.getSelectedIndex());
		// A value that is not in the model clears the selection.
		rt.action(built, "onChange", Map.of("value", "unknown"));
		assertNull(ctrl.getSelectedObject());
	}

	@Test
	void selectionGettersAndSetters() {
		ctrl.setSelectedIndex(3);
		assertEquals("cherry", ctrl.getSelectedObject());
		assertTrue(newLines().contains("smartUpdate #cb _value = cherry"));
		ctrl.setSelectedObject("c1");
		assertEquals(4, ctrl.getSelectedIndex());
		// An index below -1 is treated as no selection. An index equal to the model size, 7,
		// throws UiException.
		ctrl.setSelectedIndex(-5);
		assertEquals(-1, ctrl.getSelectedIndex());
		assertThrows(UiException.class, () -> ctrl.setSelectedIndex(7));
	}

	@Test
	void modelRendererAndClear() {
		// Swapping the model replaces the client's children with an empty list.
		ctrl.setModel(new ListModelList<>(List.of("z")));
		assertEquals(List.of("replaceChildren #cb: []"), newLines());
		// The renderer receives each element and its index, so the single element "z" at index 0
		// renders as "0:z".
		ctrl.setRenderer((s, i) -> IComboitem.of(i + ":" + s));
		assertEquals(List.of("0:z"), labels(ctrl.build()));
		ctrl.clear();
		assertEquals(List.of("replaceChildren #cb: []"), newLines());
		// A bare mocked ListModel is refused with UiException.
		assertThrows(UiException.class, () -> ctrl.setModel(mock(ListModel.class)));
	}
}
