/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

/** What a row of a grouped list is. */
public interface GroupingInfo {
	int GROUP = 0;
	int GROUPFOOT = 1;
	int ITEM = 2;

	/** {@link #GROUP}, {@link #GROUPFOOT} or {@link #ITEM}. */
	int getType();

	/** Whether the row's group is open. */
	boolean isOpen();
}
