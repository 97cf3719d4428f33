/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.Scope;

/** The locator: its path text, in the form described in {@link Locator}. */
final class LocatorPath implements Self {
	private final String _path;

	LocatorPath(String path) {
		_path = path;
	}

	static LocatorPath of(IComponent<?> component) {
		final String id = component.getId();
		return new LocatorPath(id != null && !id.isEmpty() ? "#" + id
			: "(" + component.getClass().getSimpleName().replaceFirst("^Immutable", "") + ")");
	}

	@Override
	public Locator find(Class<? extends IComponent> type) {
		return new LocatorPath(_path + " > " + type.getSimpleName());
	}

	@Override
	public Locator findChild(Class<? extends IComponent> type) {
		return new LocatorPath(_path + " / " + type.getSimpleName());
	}

	@Override
	public Locator child(int index) {
		return new LocatorPath(_path + "[" + index + "]");
	}

	@Override
	public Component toComponent() {
		return new Handle(this, null);
	}

	@Override
	public Component toComponent(CheckedConsumer2<? super Event, ? super Scope> listener) {
		return new Handle(this, listener);
	}

	@Override
	public String toString() {
		return _path;
	}

	/** A server-side handle of a located widget, with the listener of events posted to it. */
	static final class Handle implements Component {
		final Locator locator;
		final CheckedConsumer2<? super Event, ? super Scope> listener;

		Handle(Locator locator, CheckedConsumer2<? super Event, ? super Scope> listener) {
			this.locator = locator;
			this.listener = listener;
		}

		@Override
		public String toString() {
			return locator.toString();
		}
	}
}
