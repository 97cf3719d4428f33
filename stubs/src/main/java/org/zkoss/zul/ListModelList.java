/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.event.PagingEvent;
import org.zkoss.zul.event.PagingListener;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.ext.SelectionControl;
import org.zkoss.zul.ext.Sortable;

/**
 * A list that is also a model: every change is reported to the listeners right after it is made.
 * Single selection unless {@link #setMultiple} is called. Elements are told apart by equals.
 */
public class ListModelList<E> extends AbstractList<E>
		implements ListModel<E>, Selectable<E>, Sortable<E>, ListSubModel<E>, PageableModel {
	private final List<E> _list;
	private final Set<E> _selection = new LinkedHashSet<>();
	private boolean _multiple;
	private final List<ListDataListener> _listeners = new ArrayList<>();
	private final List<PagingListener> _pagingListeners = new ArrayList<>();
	private Comparator<E> _sorting;
	private boolean _ascending;
	private int _pageSize, _activePage;

	/** A model holding the elements of the collection, in its order. */
	public ListModelList(Collection<? extends E> c) {
		_list = new ArrayList<>(c);
	}

	// ---- List ----
	@Override
	public E get(int index) {
		return _list.get(index);
	}

	@Override
	public int size() {
		return _list.size();
	}

	@Override
	public void add(int index, E element) {
		_list.add(index, element);
		modCount++;
		fireEvent(ListDataEvent.INTERVAL_ADDED, index, index);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return addAll(_list.size(), c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		final int n = c.size();
		if (n == 0)
			return false;
		_list.addAll(index, c);
		modCount++;
		fireEvent(ListDataEvent.INTERVAL_ADDED, index, index + n - 1);
		return true;
	}

	@Override
	public E remove(int index) {
		final E old = _list.remove(index);
		modCount++;
		forget(old);
		fireEvent(ListDataEvent.INTERVAL_REMOVED, index, index);
		return old;
	}

	/** Used by clear() and subList(..).clear(): one event for the whole range. */
	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		if (fromIndex >= toIndex)
			return;
		final List<E> range = _list.subList(fromIndex, toIndex);
		final List<E> removed = new ArrayList<>(range);
		range.clear();
		modCount++;
		for (E e : removed)
			forget(e);
		fireEvent(ListDataEvent.INTERVAL_REMOVED, fromIndex, toIndex - 1);
	}

	/** A removed element leaves the selection once no equal element is left in the list. */
	private void forget(E e) {
		if (!_list.contains(e))
			_selection.remove(e);
	}

	// ---- ListModel ----
	@Override
	public int getSize() {
		return _list.size();
	}

	@Override
	public E getElementAt(int index) {
		return _list.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		_listeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		_listeners.remove(l);
	}

	/** Tells every listener; a listener may change the model or the listeners meanwhile. */
	private void fireEvent(int type, int index0, int index1) {
		final ListDataEvent event = new ListDataEvent(this, type, index0, index1);
		for (ListDataListener l : new ArrayList<>(_listeners))
			l.onChange(event);
	}

	// ---- Selectable ----
	@Override
	public Set<E> getSelection() {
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
	public void addToSelection(E obj) {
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
	public void setSelection(Collection<? extends E> selection) {
		final Set<E> sel = new LinkedHashSet<>();
		for (E e : selection) {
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

	/** SELECTION_CHANGED with the element's index, -1 when it is not in the list. */
	private void fireSelection(Object obj) {
		final int index = obj != null ? _list.indexOf(obj) : -1;
		fireEvent(ListDataEvent.SELECTION_CHANGED, index, index);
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
		E kept = null;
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

	/** Every element may be selected. */
	@Override
	public SelectionControl<E> getSelectionControl() {
		return e -> true;
	}

	// ---- Sortable ----
	@Override
	public void sort(Comparator<E> cmpr, boolean ascending) {
		_list.sort(cmpr);
		modCount++;
		_sorting = cmpr;
		_ascending = ascending;
		fireEvent(ListDataEvent.STRUCTURE_CHANGED, -1, -1);
	}

	@Override
	public String getSortDirection(Comparator<E> cmpr) {
		if (cmpr != null && Objects.equals(cmpr, _sorting))
			return _ascending ? "ascending" : "descending";
		return "natural";
	}

	// ---- ListSubModel ----
	/**
	 * A new model with the same element objects whose text starts with the value's text, ignoring
	 * case. Null and "" match every element.
	 */
	@Override
	public ListModel<E> getSubModel(Object value, int nRows) {
		final String prefix = value == null ? "" : String.valueOf(value).toLowerCase(Locale.ENGLISH);
		final List<E> found = new ArrayList<>();
		for (E e : _list) {
			if (nRows >= 0 && found.size() >= nRows)
				break;
			if (String.valueOf(e).toLowerCase(Locale.ENGLISH).startsWith(prefix))
				found.add(e);
		}
		return new ListModelList<>(found);
	}

	// ---- PageableModel ----
	@Override
	public int getPageSize() {
		return _pageSize;
	}

	@Override
	public void setPageSize(int size) {
		if (_pageSize == size)
			return;
		_pageSize = size;
		firePaging();
	}

	@Override
	public int getActivePage() {
		return _activePage;
	}

	@Override
	public void setActivePage(int pg) {
		if (_activePage == pg)
			return;
		_activePage = pg;
		firePaging();
	}

	@Override
	public int getPageCount() {
		if (_pageSize <= 0)
			return 1;
		return Math.max(1, (_list.size() + _pageSize - 1) / _pageSize);
	}

	@Override
	public int getTotalSize() {
		return _list.size();
	}

	@Override
	public void addPagingEventListener(PagingListener l) {
		_pagingListeners.add(l);
	}

	@Override
	public void removePagingEventListener(PagingListener l) {
		_pagingListeners.remove(l);
	}

	private void firePaging() {
		final PagingEvent event = new PagingEvent("internalModelEvent", null, this, _activePage);
		for (PagingListener l : new ArrayList<>(_pagingListeners)) {
			try {
				l.onEvent(event);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw UiException.Aide.wrap(e);
			}
		}
	}
}
