/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import java.util.Collection;
import java.util.stream.Collectors;

import org.zkoss.stateless.sul.IComponent;
import org.zkoss.zk.au.AuResponse;

/** Low-level client operations of the current execution, recorded like {@link UiAgent}'s. */
public class UiAgentCtrl {
	/** Sets a widget property: {@code smartUpdate #lb _topPad = -1}. */
	public static void smartUpdate(Locator target, String name, Object value) {
		smartUpdate(target, name, value, false);
	}

	/**
	 * Sets a widget property; with append, the value is added to the earlier ones of the same
	 * name: {@code smartUpdate #ch name += value}.
	 */
	public static void smartUpdate(Locator target, String name, Object value, boolean append) {
		UiAgent.getCurrent().record(null,
			() -> "smartUpdate " + target + " " + name + (append ? " += " : " = ") + HostRuntime.text(value));
	}

	/** Sends a command: {@code response invoke #sig undo}. */
	public static void response(AuResponse response) {
		UiAgent.getCurrent().record(null, () -> "response " + response);
	}

	/** Sends a command that replaces the earlier one of the same key: {@code response[ctrl] ...}. */
	public static void response(String key, AuResponse response) {
		UiAgent.getCurrent().record(key, () -> "response[" + key + "] " + response);
	}

	/** Returns the client rendering of the items, as the host's render text of each. */
	public static Object redraw(Locator target, Collection<? extends IComponent> items) {
		return items.stream().map(HostRuntime::draw).collect(Collectors.joining(", ", "[", "]"));
	}
}
