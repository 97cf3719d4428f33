/*
 * Tests IRadiogroupController over a ListModelList, where each model item becomes an IRadio child
 * of the group "rg". A change of selection is sent at once as smartUpdates on the affected radios.
 * Other model changes are merged into one later replaceWith of the whole group. start() opens a
 * fresh HostRuntime and controller for each test, with "b" selected in the model before the
 * controller is made. newLines() lets each assertion see only the operations written since the
 * previous check.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IRadio;
import org.zkoss.stateless.sul.IRadiogroup;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.ListModelList;

class IRadiogroupControllerTest {
	private HostRuntime rt;
	/**
	 * Holds how many output lines newLines has already returned.
	 */
	private int seen;
	private final ListModelList<String> model = new ListModelList<>(List.of("a", "b", "c"));
	private IRadiogroupController<String> ctrl;
	private IRadiogroup built;

	@BeforeEach
	void start() {
		rt = HostRuntime.start();
		model.addToSelection("b");
		ctrl = IRadiogroupController.of(new IRadiogroup.Builder().setId("rg").build(), model);
		built = ctrl.build();
	}

	@AfterEach
	void close() {
		rt.close();
	}

	/**
	 * Returns the output written since the last call and moves the mark to the end, so consecutive
	 * checks do not see each other's lines.
	 */
	private List<String> newLines() {
		final List<String> all = rt.output();
		final List<String> lines = all.subList(seen, all.size());
		seen = all.size();
		return lines;
	}

	@Test
	void showsModel() {
		assertEquals(List.of("a:false", "b:true", "c:false"),
			built.getChildren().stream().map(r -> r.getLabel() + ":" + r.isChecked()).toList());
	}

	@Test
	void followsSelection() {
		// In single selection, choosing "c" unchecks "b" at index 1 and checks "c" at index 2.
		model.addToSelection("c");
		assertEquals(List.of("smartUpdate #rg > IRadio[1] {checked=false}",
			"smartUpdate #rg > IRadio[2] {checked=true}"), newLines());
		// Clearing unchecks "c" and selecting it again rechecks it, which gives two updates on the
		// same radio.
		model.clearSelection();
		model.addToSelection("c");
		assertEquals(List.of("smartUpdate #rg > IRadio[2] {checked=false}",
			"smartUpdate #rg > IRadio[2] {checked=true}"), newLines());
		// Removing "a" shifts the indexes, so the check of "b" is asserted by its label and state
		// rather than by its position.
		model.remove("a");
		model.addToSelection("b");
		assertTrue(newLines().get(0).contains("label=b, checked=true"));
	}

	@Test
	void otherChangesReRenderOnceLater() {
		// The two additions produce one replaceWith whose content already holds the last item "e",
		// which shows the changes are merged and rendered later.
		model.add("d");
		model.add("e");
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("replaceWith #rg: ") && lines.get(0).contains("label=e"));
	}

	@Test
	void clientCheck() {
		// The second map supplies radiogroup.selectedIndex as 0, and the controller takes its
		// selection from that value.
		rt.action(built.getChildren().get(0), "onCheck", Map.of(), Map.of("radiogroup.selectedIndex", 0));
		assertEquals(0, ctrl.getSelectedIndex());
		assertEquals("a", ctrl.getSelectedObject());
	}

	@Test
	void selectionGettersAndSetters() {
		ctrl.setSelectedIndex(2);
		assertEquals("c", ctrl.getSelectedObject());
		ctrl.setSelectedObject("a");
		assertEquals(0, ctrl.getSelectedIndex());
		// An index below zero, here -3, clears the selection, which then reads back as -1, while
		// 3, past the last of the three items, throws.
		ctrl.setSelectedIndex(-3);
		assertNull(ctrl.getSelectedObject());
		assertEquals(-1, ctrl.getSelectedIndex());
		assertThrows(UiException.class, () -> ctrl.setSelectedIndex(3));
	}

	@Test
	void modelRendererAndClear() {
		ctrl.clear();
		assertEquals(List.of("replaceChildren #rg: []"), newLines());
		// The renderer receives the item and its index, so "z" at index 0 becomes the label "0:z".
		ctrl.setRenderer((s, i) -> IRadio.of(i + ":" + s));
		ctrl.setModel(new ListModelList<>(List.of("z")));
		assertEquals(List.of("0:z"), ctrl.build().getChildren().stream().map(IRadio::getLabel).toList());
		// A null model empties the group just as clear does, and the controller then reports no
		// model.
		ctrl.setModel(null);
		assertEquals(List.of("replaceChildren #rg: []"), newLines());
		assertNull(ctrl.getModel());
	}
}
