/*
 * Tests a listbox controller over list and groups models. The first build renders a window of rows
 * plus aux info such as totalSize and the model kind. Later model events become smartUpdates or a
 * single replaceWith per execution, and client events for loading, scrolling, sorting, selection
 * and paging feed back into the model. Runtimes are opened per step with try-with-resources;
 * handlesClientActions builds before any runtime exists and replays actions inside later ones.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IListbox;
import org.zkoss.stateless.sul.IListhead;
import org.zkoss.stateless.sul.IListheader;
import org.zkoss.stateless.sul.IListitem;
import org.zkoss.stateless.sul.IListitemBase;
import org.zkoss.stateless.sul.IPaging;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.IListgroup;
import org.zkoss.statelessex.sul.IListgroupfoot;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.SimpleGroupsModel;
import org.zkoss.zul.event.ListDataListener;

class IListboxControllerTest {
	/**
	 * Builds a model of n strings "i0" to "i(n-1)", so each label gives its starting index.
	 */
	private static ListModelList<String> model(int n) {
		final List<String> list = new ArrayList<>();
		for (int i = 0; i < n; i++)
			list.add("i" + i);
		return new ListModelList<>(list);
	}

	/** A listbox "lb" with one header sorting naturally, in the given direction. */
	private static IListbox sortable(boolean autosort, String dir) {
		final IListheader header = new IListheader.Builder().setLabel("h")
			.setSortAscending(Comparator.<String>naturalOrder())
			.setSortDescending(Comparator.<String>reverseOrder()).setSortDirection(dir).build();
		return new IListbox.Builder().setId("lb").setAutosort(autosort)
			.setListhead(new IListhead.Builder().addChildren(header).build()).build();
	}

	/**
	 * Two groups: a and b under G1/F1, and c under G2/F2. Rendered flat, this is head, a, b, foot,
	 * head, c, foot, which makes seven rows.
	 */
	private static SimpleGroupsModel<String, String, String> groups() {
		return new SimpleGroupsModel<>(List.of(List.of("a", "b"), List.of("c")), List.of("G1", "G2"),
			List.of("F1", "F2"));
	}

	/**
	 * Counts log lines with the given prefix, used to check that a burst of changes produced
	 * exactly one replaceWith.
	 */
	private static long count(List<String> out, String prefix) {
		return out.stream().filter(l -> l.startsWith(prefix)).count();
	}

	@Test
	void showsTheFirstWindowOfAModel() {
		try (HostRuntime rt = HostRuntime.start()) {
			final ListModelList<String> m = model(60);
			m.addToSelection("i2");
			final IListbox lb = IListboxController.of(new IListbox.Builder().setId("lb").build(), m).build();
			// Only the first 50 of 60 rows are rendered, while totalSize still reports 60.
			assertEquals(50, lb.getChildren().size());
			final String text = rt.render(lb);
			// The last rendered row is _index=49, and rows past the window are not rendered.
			assertTrue(text.contains("zul.sel.Listitem{_loaded=true, _index=2, label=i2, selected=true}"), text);
			assertTrue(text.contains("_index=49, label=i49}]"), text);
			assertEquals(60, lb.getAuxInfo().get("totalSize"));
			assertEquals(true, lb.getAuxInfo().get("model"));
		}
	}

	@Test
	void followsModelChangesWithOneReRender() {
		try (HostRuntime rt = HostRuntime.start()) {
			final ListModelList<String> m = model(60);
			final IListboxController<String, IListitem> c = IListboxController.of(sortable(false, "natural"), m);
			c.build();
			// Each intermediate state must be logged: selection at index 3, then -1, multiple
			// true, and sizes 62 then 61. The adds, the removal and the sort together cause only
			// one replaceWith.
			m.addToSelection("i3");
			m.clearSelection();
			m.addToSelection("i5");
			m.setMultiple(true);
			m.add("x");
			m.add("y");
			m.remove(0);
			// Sorting with ascending set to true shows up in the final render as
			// sortDirection=ascending.
			m.sort(Comparator.<String>naturalOrder(), true);
			final List<String> out = rt.output();
			assertTrue(out.containsAll(List.of("smartUpdate #lb selInView_ = 3", "smartUpdate #lb selectedIndex = 3",
				"smartUpdate #lb selectedIndex = -1", "smartUpdate #lb multiple = true",
				"smartUpdate #lb totalSize = 62", "smartUpdate #lb totalSize = 61")), out.toString());
			assertEquals(1, count(out, "replaceWith #lb"));
			// The last line is the single re-render, and it carries i5's index after the sort.
			final String render = out.get(out.size() - 1);
			assertTrue(render.contains("label=i1, selected=false") && render.contains("sortDirection=ascending")
				&& render.contains("selectedIndex=" + m.indexOf("i5") + ",") && render.contains("multiple=true"), render);
		}
	}

	@Test
	void handlesClientActions() {
		// 200 rows with multiple selection, built before any runtime. The actions below are
		// replayed against this built listbox.
		final ListModelList<String> m = model(200);
		m.setMultiple(true);
		final IListboxController<String, IListitem> c = IListboxController.of(sortable(false, "natural"), m);
		final IListbox lb = c.build();
		try (HostRuntime rt = HostRuntime.start()) {
			// onDataLoading with offset 100 sends the rows i100 to i159, a 60-row block although
			// limit is 10, plus scrollPads_ at offset 100.
			rt.action(lb, "onDataLoading", Map.of("offset", 100, "limit", 10));
			rt.action(lb, "onTopPad", Map.of("topPad", 300));
			rt.action(lb, "onScrollPos", Map.of("top", 7, "left", 8));
			rt.action(lb, "onAnchorPos", Map.of("top", 9, "left", 10));
			// A descending sort on header 0 reorders the model itself. Reverse string order puts
			// i99 first, because "i99" sorts after "i199".
			rt.action(lb.getListhead().getChildren().get(0), "onSort", Map.of("referenceIndex", 0, "ascending", false));
			final List<String> out = rt.output();
			assertTrue(out.get(0).startsWith("smartUpdate #lb itemsInvalid_ = [zul.sel.Listitem{_loaded=true, _index=100, label=i100"), out.get(0));
			assertTrue(out.get(0).contains("_index=159, label=i159") && !out.get(0).contains("_index=160"), out.get(0));
			assertTrue(out.contains("smartUpdate #lb scrollPads_ = {offset=100}"), out.toString());
			assertEquals("i99", m.get(0));
			// The final render carries the new sort direction, the client's pad, scroll and anchor
			// positions, and _offset back at 0.
			final String render = out.get(out.size() - 1);
			for (String part : List.of("sortDirection=descending", "_topPad=300", "_currentTop=7", "_currentLeft=8",
					"_anchorTop=9", "_anchorLeft=10", "_offset=0"))
				assertTrue(render.contains(part), part);
		}
		// A new runtime starts an empty log for the selection checks.
		try (HostRuntime rt = HostRuntime.start()) {
			// Item indexes refer to the sorted model, so 1 and 2 are i98 and i97. A later onSelect
			// replaces the selection with its own list. A range with clearFirst selects start
			// through end, where 4 and 5 are i95 and i94.
			rt.action(lb, "onSelect", Map.of("itemsIndex", List.of(1, 2)));
			assertEquals(Set.of("i98", "i97"), m.getSelection());
			rt.action(lb, "onSelect", Map.of("itemsIndex", List.of(1)));
			assertEquals(Set.of("i98"), m.getSelection());
			rt.action(lb, "onSelect", Map.of("itemsIndex", List.of(1, 3), "clearFirst", true));
			assertEquals(Set.of("i98", "i96"), m.getSelection());
			rt.action(lb, "onSelect", Map.of("itemsIndex", List.of(), "range", Map.of("start", 4, "end", 5), "clearFirst", true));
			assertEquals(Set.of("i95", "i94"), m.getSelection());
			assertEquals(List.of(), rt.output(), "the client's own selection is not echoed");
		}
	}

	@Test
	void selectionModelAndRendererApi() {
		try (HostRuntime rt = HostRuntime.start()) {
			final ListModelList<String> m = model(60);
			final IListboxController<String, IListitemBase> c = IListboxController.of(new IListbox.Builder().setId("lb").build(), m);
			// The index and object setters stay in step. -1 clears the selection, and an index
			// equal to the size, 60, throws.
			c.setSelectedIndex(4);
			assertEquals("i4", c.getSelectedObject());
			c.setSelectedObject("i7");
			assertEquals(7, c.getSelectedIndex());
			c.setSelectedIndex(-1);
			assertNull(c.getSelectedObject());
			assertThrows(UiException.class, () -> c.setSelectedIndex(60));

			// Each label is upper-cased by the renderer, so i0 becomes I0.
			c.setRenderer((d, i) -> IListitem.of(d.toUpperCase()));
			assertTrue(rt.render(c.build()).contains("label=I0"));
			m.setMultiple(true);
			c.clear();
			c.setModel(model(5));
			// The seven lines are the model's multiple flag followed by the updates from clear and
			// setModel, ending with totalSize 5 and model true.
			assertEquals(List.of("smartUpdate #lb multiple = true", "smartUpdate #lb itemsInvalid_ = []", "smartUpdate #lb _lastoffset = 0",
				"smartUpdate #lb resetDataLoader = true", "smartUpdate #lb itemsInvalid_ = []",
				"smartUpdate #lb totalSize = 5", "smartUpdate #lb model = true"), rt.output());

			c.setModel(groups());
			// The groups renderer picks a row type from info: type 0 renders a group head, type 1
			// a group foot, and anything else, including a null info, a plain item.
			c.setGroupsRenderer((d, i, info) -> info != null && info.getType() == 0
				? new IListgroup.Builder<>().setLabel("<" + d + ">").build() : info != null && info.getType() == 1 ? new IListgroupfoot.Builder<>().setLabel(d + "/").build() : IListitem.of(d));
			final IListbox lb = c.build();
			assertEquals("group", lb.getAuxInfo().get("model"));
			// A groups model reports model "group" and multiple false, and all seven rows count
			// toward totalSize.
			assertEquals(false, lb.getAuxInfo().get("multiple"));
			assertEquals(7, lb.getAuxInfo().get("totalSize"));
			assertEquals("<G2>", ((IListgroup<?>) lb.getChildren().get(4)).getLabel());
			assertEquals("F2/", ((IListgroupfoot<?>) lb.getChildren().get(6)).getLabel());
			// Switching back to a list model restores model true.
			c.setModel(m);
			assertEquals(true, c.build().getAuxInfo().get("model"));
		}
	}

	@Test
	void autosortSortsOnCreateAndAfterAnAdd() {
		try (HostRuntime rt = HostRuntime.start()) {
			final ListModelList<String> m = new ListModelList<>(List.of("b", "c", "a"));
			// With autosort, the model is sorted as soon as the controller is made, before any
			// build.
			final IListboxController<String, IListitem> c = IListboxController.of(sortable(true, "descending"), m);
			assertEquals(List.of("c", "b", "a"), m);
			c.build();
			// An added row is also sorted into place, again with a single replaceWith.
			m.add("d");
			assertEquals(List.of("d", "c", "b", "a"), m);
			final List<String> out = rt.output();
			assertEquals(1, count(out, "replaceWith #lb"));
			assertTrue(out.get(out.size() - 1).contains("index=0, loaded=true, widgetClass=zul.sel.Listitem, label=d,"), out.toString());
		}
	}

	@Test
	void pagingMoldRendersTheActivePageAndFollowsPaging() {
		// The model's page size of 5 and active page 1 override the paging child's size of 10. The
		// build therefore renders rows 5 to 9 and reports 45 rows in total.
		final ListModelList<String> m = model(45);
		m.setPageSize(5);
		m.setActivePage(1);
		m.setMultiple(true);
		// i0 sits on page 0, so a client select made on page 1 must leave it selected.
		m.setSelection(List.of("i0", "i6"));
		final IListboxController<String, IListitem> c = IListboxController.of(new IListbox.Builder().setId("lb")
			.setMold("paging").setPagingChild(new IPaging.Builder().setPageSize(10).build()).build(), m);
		final IListbox lb = c.build();
		assertEquals(List.of(5, 1, 45), List.of(lb.getPagingChild().getPageSize(), lb.getPagingChild().getActivePage(),
			lb.getPagingChild().getTotalSize()));
		assertEquals(5, lb.getChildren().size());
		assertEquals(5, lb.getChildren().get(0).getIndex());
		try (HostRuntime rt = HostRuntime.start()) {
			rt.action(lb, "onSelect", Map.of("itemsIndex", List.of(7)));
			assertEquals(Set.of("i0", "i7"), m.getSelection(), "rows of other pages stay selected");
			// Paging to page 2 re-renders once, starting at row 10.
			rt.action(lb.getPagingChild(), "onPaging", Map.of("activePage", 2));
			final List<String> out = rt.output();
			assertEquals(1, count(out, "replaceWith #lb"), out.toString());
			assertTrue(out.get(out.size() - 1).contains("children=[IListitem{id=null, visible=true"), out.toString());
			assertTrue(out.get(out.size() - 1).contains("index=10, loaded=true, widgetClass=zul.sel.Listitem, label=i10"));
			// At 25 rows per page, 45 rows fill only pages 0 and 1, so active page 2 falls back to
			// 1, whose first row is i25.
			rt.action(lb, "onPageSize", Map.of("pageSize", 25, "activePage", 2));
			assertEquals(List.of(25, 1), List.of(m.getPageSize(), m.getActivePage()), "no page 2 of 25 rows");
			final String last = rt.output().get(rt.output().size() - 1);
			assertTrue(last.contains("label=i25") && last.contains("activePage=1"), last);
		}
		try (HostRuntime rt = HostRuntime.start()) {
			// After setModel and a build, changes to the old model send nothing.
			c.setModel(model(3));
			c.build();
			final int before = rt.output().size();
			m.setActivePage(0);
			assertEquals(before, rt.output().size(), "the old model is no longer followed");
		}
	}

	@Test
	void groupingRendersHeadsFootsSelectionAndOpenState() {
		try (HostRuntime rt = HostRuntime.start()) {
			final SimpleGroupsModel<String, String, String> gm = groups();
			// Group 1, G2, is closed in the model and renders with open false.
			gm.setGroupOpened(1, false);
			final IListboxController<String, IListitemBase> c = IListboxController.of(new IListbox.Builder().setId("lb").build(), gm);
			// Selecting b before the build marks row 2 as selected. Rows count heads and foots, so
			// row 6 has index 6.
			c.setSelectedObject("b");
			final IListbox lb = c.build();
			final List<IListitemBase> rows = lb.getChildren();
			assertEquals("group", lb.getAuxInfo().get("model"));
			assertEquals("G1", ((IListgroup<?>) rows.get(0)).getLabel());
			assertTrue(((IListitem) rows.get(2)).isSelected());
			assertEquals("F1", ((IListgroupfoot<?>) rows.get(3)).getLabel());
			assertEquals(false, ((IListgroup<?>) rows.get(4)).isOpen());
			assertEquals(6, rows.get(6).getIndex());
			// Reopening a group after the build sends only the open flag of row 4.
			gm.setGroupOpened(1, true);
			assertEquals(List.of("smartUpdate #lb > IListitem[4] open = true"), rt.output());
			// With a null model, later events from the old model send nothing, and the build has
			// no rows and no selection.
			c.setModel((ListModel<String>) null);
			gm.setGroupOpened(1, false);
			assertEquals(List.of(), c.build().getChildren(), "no model, no rows");
			assertNull(c.getSelectedObject());
		}
	}

	@Test
	void refusesModelsThatAreNotSelectableOrSortable() {
		// A ListModel that does not implement Selectable is refused as soon as the controller is
		// made.
		final ListModel<String> plain = new ListModel<>() {
			public int getSize() {
				return 0;
			}

			public String getElementAt(int index) {
				return null;
			}

			public void addListDataListener(ListDataListener l) {
			}

			public void removeListDataListener(ListDataListener l) {
			}
		};
		final UiException selectable = assertThrows(UiException.class,
			() -> IListboxController.of(new IListbox.Builder().build(), plain));
		assertTrue(selectable.getMessage().contains("must implement interface org.zkoss.zul.ext.Selectable"));
		// A groups model builds, but a client sort on it fails with a message about Sortable.
		final IListbox lb = IListboxController.of(sortable(false, "natural"), groups()).build();
		try (HostRuntime rt = HostRuntime.start()) {
			final UiException sortable = assertThrows(UiException.class, () -> rt.action(
				lb.getListhead().getChildren().get(0), "onSort", Map.of("referenceIndex", 0, "ascending", true)));
			assertTrue(sortable.getMessage().contains("Sortable must be implemented"), sortable.getMessage());
		}
	}
}
