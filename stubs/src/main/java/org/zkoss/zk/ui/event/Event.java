/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.event;

import org.zkoss.zk.ui.Component;

/** An event sent to a component. */
public class Event {
	private final String _name;
	private final Component _target;

	public Event(String name, Component target) {
		_name = name;
		_target = target;
	}

	public String getName() {
		return _name;
	}

	public Component getTarget() {
		return _target;
	}
}
