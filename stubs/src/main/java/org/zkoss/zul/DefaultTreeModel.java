/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zkoss.zul.event.TreeDataEvent;
import org.zkoss.zul.event.TreeDataListener;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.ext.SelectionControl;
import org.zkoss.zul.ext.TreeOpenableModel;
import org.zkoss.zul.ext.TreeSelectableModel;

/**
 * A tree model over {@link DefaultTreeNode}s, keeping which nodes are selected (single unless
 * {@link #setMultiple} is called) and which are open. Each node whose selected or open state
 * really changes is reported with its own path (SELECTION_CHANGED or OPEN_CHANGED); changes of
 * the nodes themselves are reported as {@link DefaultTreeNode} describes.
 */
public class DefaultTreeModel<E> implements TreeModel<DefaultTreeNode<E>>, TreeSelectableModel,
		TreeOpenableModel<DefaultTreeNode<E>>, Selectable<DefaultTreeNode<E>> {
	private final DefaultTreeNode<E> _root;
	private final List<TreeDataListener> _listeners = new ArrayList<>();
	private final Set<DefaultTreeNode<E>> _selection = new LinkedHashSet<>();
	private final Set<DefaultTreeNode<E>> _opens = new LinkedHashSet<>();
	private boolean _multiple;

	/** The root is not shown; its children are the top-level nodes. */
	public DefaultTreeModel(DefaultTreeNode<E> root) {
		_root = root;
		root._model = this;
	}

	// ---- TreeModel ----
	@Override
	public DefaultTreeNode<E> getRoot() {
		return _root;
	}

	@Override
	public int getChildCount(DefaultTreeNode<E> parent) {
		return parent.getChildCount();
	}

	@Override
	public DefaultTreeNode<E> getChild(DefaultTreeNode<E> parent, int index) {
		return parent.getChildAt(index);
	}

	@Override
	public DefaultTreeNode<E> getChild(int[] path) {
		DefaultTreeNode<E> node = _root;
		for (int index : path)
			node = node.getChildAt(index);
		return node;
	}

	@Override
	public int[] getPath(DefaultTreeNode<E> node) {
		final List<Integer> indexes = new ArrayList<>();
		for (DefaultTreeNode<E> n = node; n != _root; n = n.getParent()) {
			if (n == null || n.getParent() == null)
				return new int[0];
			indexes.add(0, n.getParent().indexOf(n));
		}
		return indexes.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public boolean isLeaf(DefaultTreeNode<E> node) {
		return node.isLeaf();
	}

	@Override
	public void addTreeDataListener(TreeDataListener l) {
		_listeners.add(l);
	}

	@Override
	public void removeTreeDataListener(TreeDataListener l) {
		_listeners.remove(l);
	}

	/** Tells every listener; a listener may change the model or the listeners meanwhile. */
	void fireEvent(int type, int[] path, int from, int to) {
		final TreeDataEvent event = new TreeDataEvent(type, path, from, to);
		for (TreeDataListener l : new ArrayList<>(_listeners))
			l.onChange(event);
	}

	private void fireNode(int type, DefaultTreeNode<E> node) {
		fireEvent(type, getPath(node), -1, -1);
	}

	/** Drops the nodes no longer in the tree from the selection and the open set, silently. */
	void forgetDetached() {
		_selection.removeIf(n -> !isInTree(n));
		_opens.removeIf(n -> !isInTree(n));
	}

	private boolean isInTree(DefaultTreeNode<E> node) {
		DefaultTreeNode<E> n = node;
		while (n.getParent() != null)
			n = n.getParent();
		return n == _root;
	}

	// ---- selection ----
	/** Selects the node; when not multiple, the nodes selected before are deselected first. */
	@Override
	public void addToSelection(DefaultTreeNode<E> node) {
		if (_selection.contains(node))
			return;
		final List<DefaultTreeNode<E>> dropped = new ArrayList<>();
		if (!_multiple) {
			dropped.addAll(_selection);
			_selection.clear();
		}
		_selection.add(node);
		for (DefaultTreeNode<E> d : dropped)
			fireNode(TreeDataEvent.SELECTION_CHANGED, d);
		fireNode(TreeDataEvent.SELECTION_CHANGED, node);
	}

	@Override
	public void addSelectionPath(int[] path) {
		addToSelection(getChild(path));
	}

	@Override
	public void addSelectionPaths(int[][] paths) {
		for (int[] path : paths)
			addSelectionPath(path);
	}

	/** The path of the node selected last, or null when none is. */
	@Override
	public int[] getSelectionPath() {
		DefaultTreeNode<E> last = null;
		for (DefaultTreeNode<E> n : _selection)
			last = n;
		return last != null ? getPath(last) : null;
	}

	@Override
	public boolean isPathSelected(int[] path) {
		return _selection.contains(getChild(path));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removeFromSelection(Object node) {
		if (_selection.remove(node))
			fireNode(TreeDataEvent.SELECTION_CHANGED, (DefaultTreeNode<E>) node);
	}

	@Override
	public void setSelection(Collection<? extends DefaultTreeNode<E>> selection) {
		final Set<DefaultTreeNode<E>> sel = new LinkedHashSet<>();
		for (DefaultTreeNode<E> n : selection) {
			sel.add(n);
			if (!_multiple)
				break;
		}
		if (sel.equals(_selection))
			return;
		final List<DefaultTreeNode<E>> changed = new ArrayList<>(_selection);
		changed.removeAll(sel);
		for (DefaultTreeNode<E> n : sel)
			if (!_selection.contains(n))
				changed.add(n);
		_selection.clear();
		_selection.addAll(sel);
		for (DefaultTreeNode<E> n : changed)
			fireNode(TreeDataEvent.SELECTION_CHANGED, n);
	}

	@Override
	public void clearSelection() {
		final List<DefaultTreeNode<E>> dropped = new ArrayList<>(_selection);
		_selection.clear();
		for (DefaultTreeNode<E> d : dropped)
			fireNode(TreeDataEvent.SELECTION_CHANGED, d);
	}

	@Override
	public Set<DefaultTreeNode<E>> getSelection() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(_selection));
	}

	@Override
	public boolean isSelected(Object node) {
		return _selection.contains(node);
	}

	@Override
	public boolean isSelectionEmpty() {
		return _selection.isEmpty();
	}

	@Override
	public boolean isMultiple() {
		return _multiple;
	}

	/** Going to single keeps the first selected node and reports the others. */
	@Override
	public void setMultiple(boolean multiple) {
		if (_multiple == multiple)
			return;
		_multiple = multiple;
		if (!multiple && _selection.size() > 1) {
			final List<DefaultTreeNode<E>> dropped = new ArrayList<>(_selection);
			final DefaultTreeNode<E> kept = dropped.remove(0);
			_selection.clear();
			_selection.add(kept);
			for (DefaultTreeNode<E> d : dropped)
				fireNode(TreeDataEvent.SELECTION_CHANGED, d);
		}
	}

	/** Every node may be selected. */
	@Override
	public SelectionControl<DefaultTreeNode<E>> getSelectionControl() {
		return n -> true;
	}

	// ---- open state ----
	@Override
	public void addOpenPath(int[] path) {
		if (_opens.add(getChild(path)))
			fireEvent(TreeDataEvent.OPEN_CHANGED, path, -1, -1);
	}

	@Override
	public void removeOpenPath(int[] path) {
		if (_opens.remove(getChild(path)))
			fireEvent(TreeDataEvent.OPEN_CHANGED, path, -1, -1);
	}

	@Override
	public boolean isPathOpened(int[] path) {
		return _opens.contains(getChild(path));
	}

	@Override
	public boolean isOpenEmpty() {
		return _opens.isEmpty();
	}
}
