/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.util.List;

/**
 * A component that holds a list of children.
 *
 * @param <I> the type of the children
 */
public interface IChildable<R, I extends IComponent> {
	List<I> getChildren();

	R withChildren(Iterable<? extends I> children);
}
