/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/** Listens to the paging changes of a pageable model; it receives {@link PagingEvent}s. */
public interface PagingListener extends EventListener<Event> {
}
