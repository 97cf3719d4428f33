/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/** The data of a sort action. */
public class SortData implements ActionData {
	private int referenceIndex;
	private boolean ascending;

	/** Returns the index of the sorted header among its siblings. */
	public int getReferenceIndex() {
		return referenceIndex;
	}

	public boolean isAscending() {
		return ascending;
	}
}
