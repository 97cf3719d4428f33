/*
 * Tests an organigram controller that renders a tree model as nested org items under one top
 * children container, with open and selected state taken from the model. Client open and select
 * events are written back to the model. Model inserts, removals, data changes, selection and
 * open-path changes are sent to the client, addressed by their tree paths. Each test starts a
 * fresh runtime and the tree root, A, B(B1, B2(B2a)) with B open; b is kept for direct edits.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.IOrganigram;
import org.zkoss.statelessex.sul.IOrgitem;
import org.zkoss.statelessex.sul.IOrgnode;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.DefaultTreeModel;
import org.zkoss.zul.DefaultTreeNode;
import org.zkoss.zul.TreeModel;

class IOrganigramControllerTest {
	private HostRuntime rt;
	/**
	 * B's node, kept so tests can insert and remove its children.
	 */
	private DefaultTreeNode<String> b;
	private DefaultTreeModel<String> model;
	private IOrganigramController<DefaultTreeNode<String>> ctrl;

	@SafeVarargs
	private static DefaultTreeNode<String> node(String data, DefaultTreeNode<String>... children) {
		return new DefaultTreeNode<>(data, children);
	}

	/** root: A, B(B1, B2(B2a)), with B open */
	@BeforeEach
	void setUp() {
		rt = HostRuntime.start();
		b = node("B", node("B1"), node("B2", node("B2a")));
		model = new DefaultTreeModel<>(node("root", node("A"), b));
		// Path {1} is B, the root's second child.
		model.addOpenPath(new int[] { 1 });
		ctrl = IOrganigramController.of(IOrganigram.ofId("org"), model);
	}

	@AfterEach
	void tearDown() {
		rt.close();
	}

	private static List<IOrgitem> items(IOrganigram organigram) {
		// The items under the organigram's first child, the top children container.
		return organigram.getChildren().get(0).getChildren();
	}

	private static String label(IOrgitem item) {
		return item.getOrgnode().getLabel();
	}

	/**
	 * Returns the log lines from index from onward; the log itself keeps growing.
	 */
	private List<String> newLines(int from) {
		final List<String> out = rt.output();
		return out.subList(from, out.size());
	}

	@Test
	void buildRendersItemsOpenInTheModelWithTheirChildren() {
		// Path {1, 0} is B1, so only B1 renders as selected.
		model.addSelectionPath(new int[] { 1, 0 });
		final List<IOrgitem> top = items(ctrl.build());
		assertEquals("A", label(top.get(0)));
		// A has no children and so gets no children container at all.
		assertNull(top.get(0).getOrgchildren());
		final IOrgitem itemB = top.get(1);
		assertTrue(itemB.isOpen());
		final List<IOrgitem> underB = itemB.getOrgchildren().getChildren();
		assertEquals(List.of("B1", "B2"), underB.stream().map(IOrganigramControllerTest::label).toList());
		assertTrue(underB.get(0).isSelected());
		assertFalse(underB.get(1).isSelected());
		// B2 is closed: its children wait for the first open
		assertFalse(underB.get(1).isOpen());
		// A closed parent still gets a children container, only an empty one.
		assertEquals(List.of(), underB.get(1).getOrgchildren().getChildren());
	}

	@Test
	void clientOpenLoadsChildrenOnceAndKeepsTheOpenState() {
		final IOrgitem b2 = items(ctrl.build()).get(1).getOrgchildren().getChildren().get(1);
		// The extra map's loaded=false means B2's children are not on the client yet. The
		// controller opens path {1, 1} in the model and then sends the open flag, the rendered
		// children replacing slot 1, and the item's loaded and open flags.
		rt.action(b2, "onOpen", Map.of("open", true, "referencePath", List.of(1, 1)), Map.of("loaded", false));
		assertTrue(model.isPathOpened(new int[] { 1, 1 }));
		final List<String> out = rt.output();
		assertTrue(out.get(0).startsWith("smartUpdate #org > IOrgitem[1] > IOrgitem[1] open = true"), out.get(0));
		assertTrue(out.get(1).startsWith("replaceChild (IOrgitem) at 1: IOrgchildren{") && out.get(1).contains("label=B2a"),
			out.get(1));
		assertEquals(List.of("smartUpdate (IOrgitem) loaded = true", "smartUpdate (IOrgitem) open = true"),
			out.subList(2, 4));

		// Closing is written back to the model, and reopening with loaded=true sends no
		// replaceChild, so the children are loaded only once.
		rt.action(b2, "onOpen", Map.of("open", false, "referencePath", List.of(1, 1)), Map.of("loaded", true));
		assertFalse(model.isPathOpened(new int[] { 1, 1 }));
		rt.action(b2, "onOpen", Map.of("open", true, "referencePath", List.of(1, 1)), Map.of("loaded", true));
		assertTrue(newLines(4).stream().noneMatch(l -> l.startsWith("replaceChild")), newLines(4).toString());
	}

	@Test
	void clientSelectSelectsTheNode() {
		// selectionPaths holds tree paths: {1, 0} selects B1, and the selection is logged as one
		// smartUpdate.
		rt.action(ctrl.build(), "onSelect", Map.of("selectionPaths", List.of(List.of(1, 0))));
		assertEquals("B1", ctrl.getSelectedObject().getData());
		assertEquals(List.of("smartUpdate #org > IOrgitem[1] > IOrgitem[0] selected = true"), rt.output());
	}

	@Test
	void modelChangesReachTheClientAtTheirPaths() {
		ctrl.build();
		// Inserting under the open B is sent as an insertBefore at 0 into B's children container.
		b.insert(node("B0", node("B0x")), 0);
		final String inserted = rt.output().get(0);
		assertTrue(inserted.startsWith("insertBefore #org > IOrgitem[1] / IOrgchildren at 0: IOrgitem{"), inserted);
		// B0 is not open in the model even though its parent is
		assertTrue(inserted.contains("open=false") && !inserted.contains("B0x"), inserted);

		// Removing index 1 drops B1 and leaves B0 and B2, so path {1, 1, 0} is B2a, which is
		// renamed B2z next.
		b.remove(1);
		model.getChild(new int[] { 1, 1, 0 }).setData("B2z");
		ctrl.setSelectedObject(model.getChild(new int[] { 1, 1 }));
		model.removeOpenPath(new int[] { 1 });
		final List<String> out = newLines(1);
		// The removal, the data change, the selection and the closing of B each become one line,
		// in call order.
		assertEquals("remove #org > IOrgitem[1] / IOrgchildren / IOrgitem[1]", out.get(0));
		assertTrue(out.get(1).startsWith("replaceWith #org > IOrgitem[1] > IOrgitem[1] / IOrgchildren / IOrgitem[0]: ")
			&& out.get(1).contains("label=B2z"), out.get(1));
		assertEquals(List.of("smartUpdate #org > IOrgitem[1] > IOrgitem[1] selected = true",
			"smartUpdate #org > IOrgitem[1] open = false"), out.subList(2, 4));
		assertEquals("B2", ctrl.getSelectedObject().getData());
	}

	@Test
	@SuppressWarnings("unchecked")
	void modelAndRendererSwapsAndTheSelectableModelRule() {
		// A mocked TreeModel is refused by setModel.
		assertThrows(UiException.class, () -> ctrl.setModel(mock(TreeModel.class)));

		ctrl.build();
		final DefaultTreeNode<String> root2 = node("r2", node("X"));
		ctrl.setModel(new DefaultTreeModel<>(root2));
		// the client still shows the old tree until the next build
		root2.add(node("Y"));
		// Changes to the new model send nothing before it is built.
		assertEquals(List.of(), rt.output());
		// The renderer gets the node and its index, so X and Y render as "0:X" and "1:Y".
		ctrl.setRenderer((n, i) -> new IOrgitem.Builder().setOrgnode(IOrgnode.of(i + ":" + n)).build());
		assertEquals(List.of("0:X", "1:Y"), items(ctrl.build()).stream().map(IOrganigramControllerTest::label).toList());

		// The log then shows two removals of the top children container, followed by model false.
		ctrl.clear();
		ctrl.build();
		ctrl.setModel(null);
		assertEquals(List.of("remove #org / IOrgchildren", "remove #org / IOrgchildren",
			"smartUpdate #org model = false"), rt.output());
	}
}
