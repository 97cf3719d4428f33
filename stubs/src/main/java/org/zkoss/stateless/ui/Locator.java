/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.Scope;

/**
 * Addresses a client widget. A locator is a description, not resolved against a tree; its
 * {@link #toString()} is the text recorded in the client output:
 * <ul>
 * <li>{@code #lb}: the widget with id "lb" ({@link #of}, {@link #ofId}); a component without id
 * is written as its type in brackets, e.g. {@code (IOrgitem)};</li>
 * <li>{@code #lb > IListitem}: the nearest descendants of that type ({@link #find});</li>
 * <li>{@code #org / IOrgchildren}: the direct children of that type ({@link #findChild});</li>
 * <li>{@code [i]} after a step: the i-th of those ({@link #child}), e.g.
 * {@code #org / IOrgchildren / IOrgitem[1]}; without it, the first or only one.</li>
 * </ul>
 */
public interface Locator {
	/** Locates the given component by its id. */
	static Locator of(IComponent<?> component) {
		return LocatorPath.of(component);
	}

	/** Locates the widget with the given id. */
	static Locator ofId(String id) {
		return new LocatorPath("#" + id);
	}

	/** Selects the nearest descendants of the given type. */
	Locator find(Class<? extends IComponent> type);

	/** Selects the direct children of the given type. */
	Locator findChild(Class<? extends IComponent> type);

	/** Selects the index-th of the widgets selected by the last step. */
	Locator child(int index);

	/** Returns a server-side handle of the widget, e.g. for a client command. */
	Component toComponent();

	/**
	 * Returns a server-side handle of the widget; events posted to it are delivered to the
	 * listener later in the same execution.
	 */
	Component toComponent(CheckedConsumer2<? super Event, ? super Scope> listener);
}
