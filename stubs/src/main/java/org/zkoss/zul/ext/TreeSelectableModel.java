/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

/** A tree model that keeps which nodes are selected, addressed by path. */
public interface TreeSelectableModel {
	/** Selects the node at the path; when not multiple, it replaces the selection. */
	void addSelectionPath(int[] path);

	void addSelectionPaths(int[][] paths);

	/** The path of the node selected last. */
	int[] getSelectionPath();

	boolean isPathSelected(int[] path);

	boolean isSelectionEmpty();

	void clearSelection();
}
