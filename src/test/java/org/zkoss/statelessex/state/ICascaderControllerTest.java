/*
 * Tests the cascader controller against a DefaultTreeModel that is rebuilt before each test inside
 * a fresh HostRuntime. Build flattens the tree depth-first into item maps with content, id and
 * parentId. It joins the selected path with slashes into the label and lists the ids of the
 * selected node and its ancestors as selectedUuids. The tests cover client onSelect, server-side
 * selection and the item converter. They also cover a re-render after structure changes, swapping
 * model and renderer, and the rule that the model must be selectable.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ICascader;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.DefaultTreeModel;
import org.zkoss.zul.DefaultTreeNode;
import org.zkoss.zul.TreeModel;

class ICascaderControllerTest {
	private HostRuntime rt;
	/**
	 * Kept so a test can change B's children after build.
	 */
	private DefaultTreeNode<String> b;
	private DefaultTreeModel<String> model;
	private ICascaderController<DefaultTreeNode<String>> ctrl;

	@SafeVarargs
	private static DefaultTreeNode<String> node(String data, DefaultTreeNode<String>... children) {
		return new DefaultTreeNode<>(data, children);
	}

	/** root: A, B(B1, B2(B2a)) */
	@BeforeEach
	void setUp() {
		rt = HostRuntime.start();
		b = node("B", node("B1"), node("B2", node("B2a")));
		model = new DefaultTreeModel<>(node("root", node("A"), b));
		ctrl = ICascaderController.of(new ICascader.Builder().setId("cas").build(), model);
	}

	@AfterEach
	void tearDown() {
		rt.close();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> items(ICascader cascader) {
		// The aux info is untyped, so the items list is cast unchecked.
		return (List<Map<String, String>>) cascader.getAuxInfo().get("items");
	}

	/**
	 * Throws NoSuchElementException when no item has that content.
	 */
	private static String idOf(List<Map<String, String>> items, String content) {
		return items.stream().filter(m -> content.equals(m.get("content"))).findFirst().orElseThrow().get("id");
	}

	/**
	 * Assumes at least one line was output; an empty output makes the index -1 and throws.
	 */
	private String lastLine() {
		final List<String> out = rt.output();
		return out.get(out.size() - 1);
	}

	@Test
	void buildEmitsFlatItemsLabelAndSelectedIds() {
		// Path {1, 1, 0}: root child 1 is B, B's child 1 is B2, and B2's child 0 is B2a.
		model.addSelectionPath(new int[] { 1, 1, 0 });
		final ICascader built = ctrl.build();
		final List<Map<String, String>> items = items(built);
		assertEquals(List.of("A", "B", "B1", "B2", "B2a"), items.stream().map(m -> m.get("content")).toList());
		// Item 1 is B, a top-level node without parentId; item 4 is B2a, whose parent is B2.
		assertNull(items.get(1).get("parentId"));
		assertEquals(idOf(items, "B2"), items.get(4).get("parentId"));
		assertEquals("B/B2/B2a", built.getAuxInfo().get("label"));
		assertEquals(List.of(idOf(items, "B"), idOf(items, "B2"), idOf(items, "B2a")),
			built.getAuxInfo().get("selectedUuids"));
		// Building alone sends nothing to the client.
		assertEquals(List.of(), rt.output());
	}

	@Test
	void clientSelectSelectsNodeWithItsAncestors() {
		final ICascader built = ctrl.build();
		rt.action(built, "onSelect", Map.of("selectedUuid", idOf(items(built), "B1")));
		assertEquals("B1", ctrl.getSelectedObject().getData());
		// Selecting B1 also selects its ancestor B.
		assertEquals("[B, B1]", ctrl.getSelectedObjects().toString());
		assertEquals(List.of("smartUpdate #cas label = B/B1"), rt.output());

		// An empty id clears the selection, and the label is sent as empty.
		rt.action(built, "onSelect", Map.of("selectedUuid", ""));
		assertNull(ctrl.getSelectedObject());
		assertEquals("smartUpdate #cas label = ", lastLine());
	}

	@Test
	void setSelectedObjectAndConverterUpdateTheClient() {
		final List<Map<String, String>> items = items(ctrl.build());
		// The ids taken from the earlier build still hold, since the tree structure has not
		// changed.
		ctrl.setSelectedObject(model.getChild(new int[] { 1, 1, 0 }));
		assertEquals("[B, B2, B2a]", ctrl.getSelectedObjects().toString());
		assertEquals("smartUpdate #cas selectedUuids = " + List.of(idOf(items, "B"), idOf(items, "B2"),
			idOf(items, "B2a")), lastLine());

		// The converter receives the chain of selected nodes, here 3 of them, and the new label is
		// sent at once.
		ctrl.setItemConverter(chain -> chain.size() + " levels");
		assertEquals("smartUpdate #cas label = 3 levels", lastLine());
	}

	@Test
	void structureChangesRerenderOncePerExecutionWithFreshIds() {
		// Path {1, 0} selects B/B1.
		model.addSelectionPath(new int[] { 1, 0 });
		ctrl.build();
		// After the add, B's children are B1, B2 and B3, so remove(1) drops B2; both changes in
		// one execution produce a single replaceWith line.
		b.add(node("B3"));
		b.remove(1);
		final List<String> replaced = rt.output().stream().filter(l -> l.startsWith("replaceWith #cas")).toList();
		assertEquals(1, replaced.size());
		final String line = replaced.get(0);
		assertTrue(line.contains("content=B3") && !line.contains("content=B2"), line);
		// the selected ids sent with the re-render are those of the new items
		final Matcher bId = Pattern.compile("content=B, id=(\\w+)").matcher(line);
		final Matcher b1Id = Pattern.compile("content=B1, id=(\\w+)").matcher(line);
		assertTrue(bId.find() && b1Id.find(), line);
		assertTrue(line.contains("selectedUuids=[" + bId.group(1) + ", " + b1Id.group(1) + "]"), line);
	}

	@Test
	@SuppressWarnings("unchecked")
	void modelAndRendererSwapsAndTheSelectableModelRule() {
		// A plain mocked TreeModel is not selectable, so setModel rejects it.
		final TreeModel<DefaultTreeNode<String>> plain = mock(TreeModel.class);
		assertThrows(UiException.class, () -> ctrl.setModel(plain));

		ctrl.build();
		// Clearing the model after build sends an empty replaceChildren, and later builds have no
		// items.
		ctrl.setModel(null);
		assertEquals(List.of("replaceChildren #cas: []"), rt.output());
		assertEquals(List.of(), items(ctrl.build()));

		ctrl.setModel(new DefaultTreeModel<>(node("r", node("X"))));
		// The renderer gets the node and its index, giving content 0:X for the first node.
		ctrl.setRenderer((n, i) -> i + ":" + n);
		assertEquals("0:X", items(ctrl.build()).get(0).get("content"));
	}
}
