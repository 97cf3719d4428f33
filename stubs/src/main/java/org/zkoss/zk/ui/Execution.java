/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

import org.zkoss.zk.ui.event.Event;

/** One request being handled: its attributes, its desktop and its queue of posted events. */
public interface Execution {
	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void removeAttribute(String name);

	Desktop getDesktop();

	/** Returns the URL as the client should load it. */
	String encodeURL(String url);

	/** Host's part: queues an event, delivered after the current action of this execution. */
	void postEvent(Event event);
}
