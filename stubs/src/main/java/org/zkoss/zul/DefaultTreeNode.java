/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.zkoss.zul.event.TreeDataEvent;

/**
 * A node of a {@link DefaultTreeModel}, holding a piece of data and its child nodes. A node
 * without children is a leaf. Once the node is in a model's tree, changing its data or its
 * children is reported to the model's listeners: the path is this node's parent's (for data) or
 * this node's (for children), with the child index as the range.
 */
public class DefaultTreeNode<E> {
	private E _data;
	private DefaultTreeNode<E> _parent;
	private final List<DefaultTreeNode<E>> _children = new ArrayList<>();
	/** Set on the root only. */
	DefaultTreeModel<E> _model;

	/** The children must not belong to another node. */
	@SafeVarargs
	public DefaultTreeNode(E data, DefaultTreeNode<E>... children) {
		_data = data;
		for (DefaultTreeNode<E> child : children) {
			child._parent = this;
			_children.add(child);
		}
	}

	public E getData() {
		return _data;
	}

	/** Reports CONTENTS_CHANGED when the data differs (by equals) and the node has a parent. */
	public void setData(E data) {
		if (Objects.equals(_data, data))
			return;
		_data = data;
		if (_parent != null) {
			final int index = _parent.indexOf(this);
			_parent.fire(TreeDataEvent.CONTENTS_CHANGED, index, index);
		}
	}

	public DefaultTreeNode<E> getParent() {
		return _parent;
	}

	public int getChildCount() {
		return _children.size();
	}

	public DefaultTreeNode<E> getChildAt(int index) {
		return _children.get(index);
	}

	public boolean isLeaf() {
		return _children.isEmpty();
	}

	/** Appends the child, which must not belong to another node. */
	public void add(DefaultTreeNode<E> child) {
		insert(child, _children.size());
	}

	/** Inserts the child at the index; it must not belong to another node. */
	public void insert(DefaultTreeNode<E> child, int index) {
		_children.add(index, child);
		child._parent = this;
		fire(TreeDataEvent.INTERVAL_ADDED, index, index);
	}

	/** Removes the child at the index; it and its descendants leave the model's selection and open set. */
	public DefaultTreeNode<E> remove(int index) {
		final DefaultTreeNode<E> child = _children.remove(index);
		child._parent = null;
		final DefaultTreeModel<E> model = getModel();
		if (model != null)
			model.forgetDetached();
		fire(TreeDataEvent.INTERVAL_REMOVED, index, index);
		return child;
	}

	/** The model whose tree holds this node, or null. */
	public DefaultTreeModel<E> getModel() {
		return _parent != null ? _parent.getModel() : _model;
	}

	int indexOf(DefaultTreeNode<E> child) {
		for (int i = 0; i < _children.size(); i++)
			if (_children.get(i) == child)
				return i;
		return -1;
	}

	/** Reports a change of this node's children from..to. */
	private void fire(int type, int from, int to) {
		final DefaultTreeModel<E> model = getModel();
		if (model != null)
			model.fireEvent(type, model.getPath(this), from, to);
	}

	/** The data's text. */
	@Override
	public String toString() {
		return String.valueOf(_data);
	}
}
