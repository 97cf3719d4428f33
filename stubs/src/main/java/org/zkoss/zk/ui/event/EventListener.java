/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.event;

/** Listens to events. */
public interface EventListener<T extends Event> {
	void onEvent(T event) throws Exception;
}
