/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import jakarta.annotation.Nullable;

/**
 * A component that holds at most one child.
 *
 * @param <I> the type of the child
 */
public interface ISingleChildable<R, I> {
	@Nullable
	I getChild();

	R withChild(@Nullable I child);
}
