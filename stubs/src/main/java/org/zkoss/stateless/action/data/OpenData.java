/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/** The data of an open or close action. */
public class OpenData implements ActionData {
	private boolean open;
	private int[] referencePath;

	public boolean isOpen() {
		return open;
	}

	/** Returns the tree path of the opened item. */
	public int[] getReferencePath() {
		return referencePath;
	}
}
