/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.zkoss.zul.GroupsModel;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.event.GroupsDataEvent;
import org.zkoss.zul.event.GroupsDataListener;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.GroupingInfo;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.ext.SelectionControl;

/**
 * A groups model seen as one flat list: for each group its head, its children, then its foot if
 * any. Closed groups keep their child rows. It keeps its own selection of rows (single unless
 * {@link #setMultiple} is called). A change of the groups model other than opening or closing a
 * group is reported as a structure change (-1, -1).
 */
public class GroupsListModel<D, G, F> implements ListModel<Object>, Selectable<Object> {
	private final GroupsModel<D, G, F> _model;
	private final GroupsDataListener _internal;
	private final List<ListDataListener> _listeners = new ArrayList<>();
	private final Set<Object> _selection = new LinkedHashSet<>();
	private boolean _multiple;

	protected GroupsListModel(GroupsModel<D, G, F> model) {
		_model = model;
		_internal = event -> {
			if (event.getType() != GroupsDataEvent.GROUP_OPENED)
				fireEvent(ListDataEvent.STRUCTURE_CHANGED, -1, -1);
		};
		model.addGroupsDataListener(_internal);
	}

	/** A new flat view of the groups model, listening to it until {@link #cleanInternalListener}. */
	public static <D, G, F> GroupsListModel<D, G, F> toListModel(GroupsModel<D, G, F> model) {
		return new GroupsListModel<>(model);
	}

	public GroupsModel<D, G, F> getGroupsModel() {
		return _model;
	}

	/** Stops listening to the groups model. */
	public void cleanInternalListener() {
		_model.removeGroupsDataListener(_internal);
	}

	private int rowCount(int g) {
		return 1 + _model.getChildCount(g) + (_model.hasGroupfoot(g) ? 1 : 0);
	}

	/** The flat index of the group's head row. */
	public int getGroupOffset(int groupIndex) {
		int offset = 0;
		for (int g = 0; g < groupIndex; g++)
			offset += rowCount(g);
		return offset;
	}

	/** {group, row type, child index} of the row. */
	private int[] locate(int index) {
		int rest = index;
		for (int g = 0, n = _model.getGroupCount(); g < n; g++) {
			if (rest == 0)
				return new int[] {g, GroupingInfo.GROUP, -1};
			rest--;
			final int cc = _model.getChildCount(g);
			if (rest < cc)
				return new int[] {g, GroupingInfo.ITEM, rest};
			rest -= cc;
			if (_model.hasGroupfoot(g)) {
				if (rest == 0)
					return new int[] {g, GroupingInfo.GROUPFOOT, -1};
				rest--;
			}
		}
		throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + getSize());
	}

	/** What the row is, and whether its group is open. */
	public GroupingInfo getDataInfo(int index) {
		final int[] loc = locate(index);
		return new GroupingInfo() {
			public int getType() {
				return loc[1];
			}

			public boolean isOpen() {
				return _model.isGroupOpened(loc[0]);
			}
		};
	}

	// ---- ListModel ----
	@Override
	public int getSize() {
		int size = 0;
		for (int g = 0, n = _model.getGroupCount(); g < n; g++)
			size += rowCount(g);
		return size;
	}

	@Override
	public Object getElementAt(int index) {
		final int[] loc = locate(index);
		switch (loc[1]) {
			case GroupingInfo.GROUP:
				return _model.getGroup(loc[0]);
			case GroupingInfo.GROUPFOOT:
				return _model.getGroupfoot(loc[0]);
			default:
				return _model.getChild(loc[0], loc[2]);
		}
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		_listeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		_listeners.remove(l);
	}

	private void fireEvent(int type, int index0, int index1) {
		final ListDataEvent event = new ListDataEvent(this, type, index0, index1);
		for (ListDataListener l : new ArrayList<>(_listeners))
			l.onChange(event);
	}

	/** SELECTION_CHANGED with the first row holding the element, -1 when none does. */
	private void fireSelection(Object obj) {
		int index = -1;
		if (obj != null) {
			for (int i = 0, n = getSize(); i < n; i++) {
				if (Objects.equals(obj, getElementAt(i))) {
					index = i;
					break;
				}
			}
		}
		fireEvent(ListDataEvent.SELECTION_CHANGED, index, index);
	}

	// ---- Selectable ----
	@Override
	public Set<Object> getSelection() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(_selection));
	}

	@Override
	public boolean isSelected(Object obj) {
		return _selection.contains(obj);
	}

	@Override
	public boolean isSelectionEmpty() {
		return _selection.isEmpty();
	}

	@Override
	public void addToSelection(Object obj) {
		if (_selection.contains(obj))
			return;
		if (!_multiple)
			_selection.clear();
		_selection.add(obj);
		fireSelection(obj);
	}

	@Override
	public void removeFromSelection(Object obj) {
		if (_selection.remove(obj))
			fireSelection(obj);
	}

	@Override
	public void setSelection(Collection<?> selection) {
		final Set<Object> sel = new LinkedHashSet<>();
		for (Object e : selection) {
			sel.add(e);
			if (!_multiple)
				break;
		}
		if (sel.equals(_selection))
			return;
		_selection.clear();
		_selection.addAll(sel);
		fireSelection(sel.isEmpty() ? null : sel.iterator().next());
	}

	@Override
	public void clearSelection() {
		if (_selection.isEmpty())
			return;
		_selection.clear();
		fireEvent(ListDataEvent.SELECTION_CHANGED, -1, -1);
	}

	@Override
	public boolean isMultiple() {
		return _multiple;
	}

	/** Reports MULTIPLE_CHANGED, then SELECTION_CHANGED when the selection was trimmed. */
	@Override
	public void setMultiple(boolean multiple) {
		if (_multiple == multiple)
			return;
		_multiple = multiple;
		Object kept = null;
		final boolean trimmed = !multiple && _selection.size() > 1;
		if (trimmed) {
			kept = _selection.iterator().next();
			_selection.clear();
			_selection.add(kept);
		}
		fireEvent(ListDataEvent.MULTIPLE_CHANGED, -1, -1);
		if (trimmed)
			fireSelection(kept);
	}

	/** Every row may be selected. */
	@Override
	public SelectionControl<Object> getSelectionControl() {
		return e -> true;
	}
}
