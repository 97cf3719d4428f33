/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import org.zkoss.zul.event.TreeDataListener;

/** Data in a tree. A path is the list of child indexes from the root down to a node. */
public interface TreeModel<E> {
	E getRoot();

	int getChildCount(E parent);

	E getChild(E parent, int index);

	/** The node at the path; the empty path gives the root. */
	E getChild(int[] path);

	/** The path of the node; the root, null and a node outside the tree give an empty array. */
	int[] getPath(E node);

	boolean isLeaf(E node);

	void addTreeDataListener(TreeDataListener l);

	void removeTreeDataListener(TreeDataListener l);
}
