/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.zkoss.stateless.sul.IComponent;

/**
 * Sends operations to the client for the current execution. Each one is recorded, in order, as
 * one line of text, worked out when the output is read (see {@link HostRuntime#output()}).
 */
public class UiAgent {
	private final List<Supplier<String>> _lines = new ArrayList<>();
	private final Map<String, Integer> _keyed = new HashMap<>();

	UiAgent() {
	}

	/** Returns the agent of the current execution, or null outside one. */
	public static UiAgent getCurrent() {
		final HostRuntime runtime = HostRuntime.current();
		return runtime != null ? runtime.agent() : null;
	}

	/** Replaces the widget with the given component: {@code replaceWith #lb: ...}. */
	public void replaceWith(Locator target, IComponent<?> component) {
		record(null, () -> "replaceWith " + target + ": " + HostRuntime.text(component));
	}

	/** Replaces all children of the widget: {@code replaceChildren #cb: [...]}. */
	public void replaceChildren(Locator target, IComponent<?>... children) {
		final List<IComponent<?>> list = Arrays.asList(children);
		record(null, () -> "replaceChildren " + target + ": " + HostRuntime.text(list));
	}

	/** Replaces the widget's child at the index: {@code replaceChild #x at 1: ...}. */
	public void replaceChild(Locator target, IComponent<?> child, int index) {
		record(null, () -> "replaceChild " + target + " at " + index + ": " + HostRuntime.text(child));
	}

	/** Inserts a child before the index: {@code insertBefore #x at 2: ...}. */
	public void insertBefore(Locator parent, IComponent<?> child, int index) {
		record(null, () -> "insertBefore " + parent + " at " + index + ": " + HostRuntime.text(child));
	}

	/** Removes the widget: {@code remove #x}. */
	public void remove(Locator target) {
		record(null, () -> "remove " + target);
	}

	/** Updates the properties collected in the updater: {@code smartUpdate #x {checked=true}}. */
	public void smartUpdate(Locator target, SmartUpdater updater) {
		final Map<String, Object> props = updater.marshal();
		record(null, () -> "smartUpdate " + target + " " + HostRuntime.text(props));
	}

	/** Adds a line; a keyed line replaces the earlier line of that key in place. */
	void record(String key, Supplier<String> line) {
		final Integer at = key != null ? _keyed.get(key) : null;
		if (at != null) {
			_lines.set(at, line);
		} else {
			if (key != null)
				_keyed.put(key, _lines.size());
			_lines.add(line);
		}
	}

	List<String> lines() {
		return _lines.stream().map(Supplier::get).collect(Collectors.toList());
	}
}
