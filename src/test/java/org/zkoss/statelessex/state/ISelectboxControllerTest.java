/*
 * Tests ISelectboxController, which keeps the model items as a String array under the aux key
 * "items" and leaves the box with no children. Selection and the multiple flag are sent as
 * smartUpdates of selectedIndex, selectedIndexes or multiple, in call order. Other model changes
 * are merged into one later replaceWith of the whole box. Each test starts its own HostRuntime,
 * shares one model per test instance, and reads new output through newLines().
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ISelectbox;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.ListModelList;

class ISelectboxControllerTest {
	private HostRuntime rt;
	/**
	 * Holds how many output lines newLines has already returned.
	 */
	private int seen;
	private final ListModelList<String> model = new ListModelList<>(List.of("a", "b", "c"));

	@BeforeEach
	void start() {
		rt = HostRuntime.start();
	}

	@AfterEach
	void close() {
		rt.close();
	}

	/**
	 * Returns only the output written since the previous call and moves the mark to the end.
	 */
	private List<String> newLines() {
		final List<String> all = rt.output();
		final List<String> lines = all.subList(seen, all.size());
		seen = all.size();
		return lines;
	}

	/**
	 * Builds a controller over the shared model for a box with id "sb" and the given multiple
	 * flag.
	 */
	private ISelectboxController<String> controller(boolean multiple) {
		return ISelectboxController.of(new ISelectbox.Builder().setId("sb").setMultiple(multiple).build(), model);
	}

	@Test
	void showsModelAndFollowsSelectionAndMultiple() {
		model.addToSelection("b");
		final ISelectboxController<String> ctrl = controller(false);
		// With "b" selected before construction, the first build shows selectedIndex 1 and
		// selectedIndexes [1] next to the item array.
		final Map<String, Object> aux = ctrl.build().getAuxInfo();
		assertArrayEquals(new String[] {"a", "b", "c"}, (String[]) aux.get("items"));
		assertEquals(1, aux.get("selectedIndex"));
		assertEquals(List.of(1), aux.get("selectedIndexes"));

		// Trace: in single mode, selecting "c" replaces "b" and sends selectedIndex 2; setMultiple
		// sends multiple = true; then adding "a" keeps "c" and sends selectedIndexes [0, 2].
		model.addToSelection("c");
		ctrl.setMultiple(true);
		model.addToSelection("a");
		assertEquals(List.of("smartUpdate #sb selectedIndex = 2", "smartUpdate #sb multiple = true",
			"smartUpdate #sb selectedIndexes = [0, 2]"), newLines());
		assertTrue(ctrl.isMultiple());
		// After a new model is set, the multiple flag no longer reads true: the build shows false.
		ctrl.setModel(new ListModelList<>(List.of("x")));
		assertEquals(false, ctrl.build().getAuxInfo().get("multiple"));
	}

	@Test
	void ofOwnerTurnsTextChildrenIntoModel() {
		// With no model given, the owner's text children "x" and "y" become the model, the built
		// box has no children, and the owner's multiple flag is kept.
		final ISelectboxController<String> ctrl = ISelectboxController.of(
			new ISelectbox.Builder().setMultiple(true).setChildren(List.of("x", "y")).build());
		final ISelectbox built = ctrl.build();
		assertArrayEquals(new String[] {"x", "y"}, (String[]) built.getAuxInfo().get("items"));
		assertTrue(built.getChildren().isEmpty());
		assertTrue(ctrl.isMultiple());
		ctrl.setSelectedObjects(Set.of("y"));
		// No id was set, so the expected line uses whatever id build assigned.
		assertEquals(List.of("smartUpdate #" + built.getId() + " selectedIndexes = [1]"), newLines());

		// An owner built with no children is refused with a UiException.
		assertThrows(UiException.class, () -> ISelectboxController.of(new ISelectbox.Builder().build()));
	}

	@Test
	void otherChangesReRenderOnceLater() {
		final ISelectboxController<String> ctrl = controller(false);
		ctrl.build();
		// An addition and a removal produce a single replaceWith, and the rebuilt items reflect
		// both: "b", "c", "d".
		model.add("d");
		model.remove("a");
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("replaceWith #sb: "));
		assertArrayEquals(new String[] {"b", "c", "d"}, (String[]) ctrl.build().getAuxInfo().get("items"));
	}

	@Test
	void clientSelectInSingleAndMultipleMode() {
		final ISelectboxController<String> ctrl = controller(false);
		final ISelectbox built = ctrl.build();
		// In single mode the select event carries one index, and -1 clears the selection.
		rt.action(built, "onSelect", Map.of("", 2));
		assertEquals("c", ctrl.getSelectedObject());
		rt.action(built, "onSelect", Map.of("", -1));
		assertNull(ctrl.getSelectedObject());

		ctrl.setMultiple(true);
		// In multiple mode the same event carries a list of indexes.
		rt.action(built, "onSelect", Map.of("", List.of(0, 2)));
		assertEquals(Set.of("a", "c"), ctrl.getSelectedObjects());
	}

	@Test
	void selectionGettersAndSetters() {
		final ISelectboxController<String> ctrl = controller(false);
		ctrl.build();
		ctrl.setSelectedIndex(1);
		assertEquals("b", ctrl.getSelectedObject());
		ctrl.setSelectedObject("c");
		assertEquals(2, ctrl.getSelectedIndex());
		ctrl.setSelectedIndex(-1);
		assertEquals(-1, ctrl.getSelectedIndex());
		// Index 3 is past the last of the three items; a set of objects is refused in single mode
		// even when it holds one item.
		assertThrows(UiException.class, () -> ctrl.setSelectedIndex(3));
		assertThrows(WrongValueException.class, () -> ctrl.setSelectedObjects(Set.of("a")));

		ctrl.setMultiple(true);
		ctrl.setSelectedObjects(Set.of("a", "b"));
		assertEquals(Set.of("a", "b"), ctrl.getSelectedObjects());
		ctrl.clearSelection();
		assertTrue(ctrl.getSelectedObjects().isEmpty());
	}

	@Test
	void modelRendererAndClear() {
		final ISelectboxController<String> ctrl = controller(false);
		// Clearing before any build sends nothing.
		ctrl.clear();
		assertTrue(newLines().isEmpty());
		// The renderer receives the item and its index and returns the item text, so "z" becomes
		// "0:z".
		ctrl.setRenderer((s, i) -> i + ":" + s);
		ctrl.setModel(new ListModelList<>(List.of("z")));
		final ISelectbox built = ctrl.build();
		assertArrayEquals(new String[] {"0:z"}, (String[]) built.getAuxInfo().get("items"));
		// After a build, clear is sent as one replaceWith of the whole box.
		ctrl.clear();
		final List<String> lines = newLines();
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("replaceWith #sb: ISelectbox{"));
		// A null model leaves an empty item array rather than no array.
		ctrl.setModel(null);
		assertArrayEquals(new String[0], (String[]) ctrl.build().getAuxInfo().get("items"));
	}
}
