/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import org.zkoss.zul.event.PagingListener;
import org.zkoss.zul.ext.Pageable;

/** A model that keeps its own paging state and tells listeners when it changes. */
public interface PageableModel extends Pageable {
	void addPagingEventListener(PagingListener l);

	void removePagingEventListener(PagingListener l);

	/** The number of all elements, over all pages. */
	int getTotalSize();
}
