/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

/** Something shown a page at a time. Pages count from 0. */
public interface Pageable {
	/** The number of elements on a page; 0 or less means unset. */
	int getPageSize();

	void setPageSize(int size);

	int getActivePage();

	void setActivePage(int pg);

	/** At least 1. */
	int getPageCount();
}
