/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

import java.util.List;

/** The data of a tree selection action. */
public class SelectData implements ActionData {
	private List<List<Integer>> selectionPaths;

	/** Returns the tree paths of the selected items. */
	public List<List<Integer>> getSelectionPaths() {
		return selectionPaths;
	}
}
