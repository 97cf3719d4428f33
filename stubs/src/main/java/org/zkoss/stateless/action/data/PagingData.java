/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/** The data of a paging action. */
public class PagingData implements ActionData {
	private int activePage;
	private int pageSize;

	public int getActivePage() {
		return activePage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
