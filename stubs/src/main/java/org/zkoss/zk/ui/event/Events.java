/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.event;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

/** Posts events. */
public class Events {
	/**
	 * Queues an event for the target; it is delivered after the current action, in the same
	 * execution, in the order posted. The data is not kept: no listener here reads it.
	 */
	public static void postEvent(String name, Component target, Object data) {
		Executions.getCurrent().postEvent(new Event(name, target));
	}
}
