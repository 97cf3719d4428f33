/*
 * Tests the chosenbox controller against a four-item ListModelList with multiple selection enabled
 * and banana preselected before each test. Two shapes of model are used: the list itself, and
 * plainModel, a proxy that exposes only ListModel and Selectable. With the list itself,
 * renderByServer is true and the built listContent is empty. With the proxy, all options are sent
 * in the aux info. newLines returns only the output added since its last call. The ids recorded by
 * build let opt write the expected option text.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.IChosenbox;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ext.Selectable;

class IChosenboxControllerTest {
	private HostRuntime rt;
	/**
	 * Count of output lines already handed out by newLines.
	 */
	private int seen;
	/**
	 * An instance field, so JUnit's default per-method instance gives each test a fresh list.
	 */
	private final ListModelList<String> model = new ListModelList<>(List.of("apple", "avocado", "banana", "azure"));
	private final Map<String, String> ids = new HashMap<>();

	@BeforeEach
	void start() {
		rt = HostRuntime.start();
		// Multiple selection must be on for the tests that hold several items at once.
		model.setMultiple(true);
		model.addToSelection("banana");
	}

	@AfterEach
	void close() {
		rt.close();
	}

	private List<String> newLines() {
		final List<String> all = rt.output();
		final List<String> lines = all.subList(seen, all.size());
		seen = all.size();
		return lines;
	}

	/** The model as a plain ListModel and Selectable, without the sub-model search. */
	@SuppressWarnings("unchecked")
	private ListModel<String> plainModel() {
		// Each call is forwarded to the list by reflection; InvocationTargetException is unwrapped
		// so the list's own exception reaches the caller.
		return (ListModel<String>) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {ListModel.class, Selectable.class}, (proxy, method, args) -> {
				try {
					return method.invoke(model, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			});
	}

	/** Builds, and records the option ids sent in the aux info by content. */
	@SuppressWarnings("unchecked")
	private IChosenbox build(IChosenboxController<String> ctrl) {
		final IChosenbox built = ctrl.build();
		for (Map<String, Object> opt : (List<Map<String, Object>>) built.getAuxInfo().get("listContent"))
			ids.put((String) opt.get("content"), (String) opt.get("id"));
		return built;
	}

	private String opt(String content) {
		// Mirrors the option map's string form, id before content.
		return "{id=" + ids.get(content) + ", content=" + content + "}";
	}

	private IChosenboxController<String> controller(ListModel<String> listModel) {
		return IChosenboxController.of(new IChosenbox.Builder().setId("ch").build(), listModel);
	}

	@Test
	void showsModel() {
		final IChosenboxController<String> ctrl = controller(plainModel());
		final Map<String, Object> aux = build(ctrl).getAuxInfo();
		assertEquals(4, ids.size());
		assertEquals(false, aux.get("renderByServer"));
		assertEquals("[" + opt("banana") + "]", aux.get("chgSel").toString());
		// Banana sits at index 2 in apple, avocado, banana, azure.
		assertEquals(2, ctrl.getSelectedIndex());

		// Passing the ListModelList itself makes the server render the options, so none are sent
		// at build.
		final Map<String, Object> subAux = controller(model).build().getAuxInfo();
		assertEquals(true, subAux.get("renderByServer"));
		assertEquals(List.of(), subAux.get("listContent"));
	}

	@Test
	void followsAddedAndRemovedItems() {
		build(controller(plainModel()));
		// Cherry is appended at index 4 and apple removed at index 0, giving one partial update
		// line for each change.
		model.add("cherry");
		model.remove(0);
		final List<String> lines = newLines();
		assertTrue(lines.get(0).matches(
			"smartUpdate #ch partialUpdateListContentData \\+= \\[\\[\\{id=ch_\\d+, content=cherry}], true, false, 4, 4]"));
		assertEquals("smartUpdate #ch partialUpdateListContentData += [null, true, true, 0, 0]", lines.get(1));
	}

	@Test
	void followsSelectionMadeOutside() {
		build(controller(plainModel()));
		// Selection made on the model is sent as chgSel, banana first, then apple.
		model.addToSelection("apple");
		assertEquals(List.of("smartUpdate #ch chgSel = [" + opt("banana") + ", " + opt("apple") + "]"), newLines());
	}

	@Test
	void clientSelectAndOpen() {
		final IChosenboxController<String> ctrl = controller(plainModel());
		final IChosenbox built = build(ctrl);
		// Apple (0) and azure (3) are selected, and selectedIndex reads 0.
		rt.action(built, "onSelect", Map.of("min", 0, "selectedUuids", List.of(ids.get("apple"), ids.get("azure"))));
		assertEquals(Set.of("apple", "azure"), ctrl.getSelectedObjects());
		assertEquals(0, ctrl.getSelectedIndex());
		rt.action(built, "onSelectSubModel", Map.of("itemUuid", ids.get("apple"), "select", false));
		rt.action(built, "onSelectSubModel", Map.of("itemUuid", ids.get("banana"), "select", true));
		assertEquals(Set.of("azure", "banana"), ctrl.getSelectedObjects());
		// After the per-item events, azure and banana are selected and selectedIndex reads 3.
		assertEquals(3, ctrl.getSelectedIndex());
		// Client-driven selection sends nothing back.
		assertTrue(newLines().isEmpty());
		rt.action(built, "onOpen", Map.of("open", true));
		assertEquals(true, ctrl.build().getAuxInfo().get("open"));
	}

	@Test
	void clientSearchThroughSubModel() {
		final IChosenbox built = controller(model).build();
		// Searching for a returns apple, avocado and azure, but not banana; an empty text sends an
		// empty list.
		rt.action(built, "onSearching", Map.of("text", "a"));
		rt.action(built, "onSearching", Map.of("text", ""));
		final List<String> lines = newLines();
		assertTrue(lines.get(0).matches("smartUpdate #ch listContent = \\[\\{id=ch_\\d+, content=apple}, "
			+ "\\{id=ch_\\d+, content=avocado}, \\{id=ch_\\d+, content=azure}]"));
		assertEquals("smartUpdate #ch listContent = []", lines.get(1));

		// With search text a still set, only ax is sent when ax and berry are inserted at index 2;
		// berry does not appear.
		rt.action(built, "onSearch", Map.of("text", "a"));
		model.addAll(2, List.of("ax", "berry"));
		assertTrue(newLines().get(0).matches(
			"smartUpdate #ch partialUpdateListContentData \\+= \\[\\[\\{id=ch_\\d+, content=ax}], true, false, 2, 2]"));
	}

	@Test
	void selectionGettersAndSetters() {
		final IChosenboxController<String> ctrl = controller(plainModel());
		build(ctrl);
		// One call sends both the index and the changed selection.
		ctrl.setSelectedIndex(1);
		assertEquals(List.of("smartUpdate #ch selectedIndex = 1", "smartUpdate #ch chgSel = [" + opt("avocado") + "]"),
			newLines());
		// Adding banana leaves the index at 1 (avocado); adding apple then moves it to 0.
		ctrl.addItemToSelection("banana");
		assertEquals(1, ctrl.getSelectedIndex());
		ctrl.addItemToSelection("apple");
		assertEquals(0, ctrl.getSelectedIndex());
		ctrl.removeItemFromSelection("apple");
		assertEquals(Set.of("avocado", "banana"), ctrl.getSelectedObjects());

		ctrl.setSelectedObjects(List.of("azure"));
		assertEquals(3, ctrl.getSelectedIndex());
		assertTrue(newLines().contains("smartUpdate #ch chgSel = [" + opt("azure") + "]"));
		// An unknown item throws, and the earlier selection and index 3 remain.
		assertThrows(UiException.class, () -> ctrl.setSelectedObjects(List.of("apple", "nope")));
		assertEquals(3, ctrl.getSelectedIndex());
		ctrl.clearSelection();
		assertEquals(-1, ctrl.getSelectedIndex());
		assertTrue(newLines().contains("smartUpdate #ch chgSel = []"));
		assertEquals(-1, build(ctrl).getAuxInfo().get("selectedIndex"));
	}

	@Test
	void modelRendererAndClear() {
		final IChosenboxController<String> ctrl = controller(plainModel());
		// The renderer's upper-cased text becomes the option content.
		ctrl.setRenderer((s, i) -> s.toUpperCase());
		assertTrue(build(ctrl).getAuxInfo().get("listContent").toString().contains("content=AZURE"));
		// Switching to the ListModelList sends renderByServer true.
		ctrl.setModel(model);
		assertEquals(List.of("smartUpdate #ch renderByServer = true"), newLines());
		ctrl.build();
		// clear and setModel(null) each send an empty replaceChildren.
		ctrl.clear();
		ctrl.setModel(null);
		assertEquals(List.of("replaceChildren #ch: []", "replaceChildren #ch: []"), newLines());
	}
}
