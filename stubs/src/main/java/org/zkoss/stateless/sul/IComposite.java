/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.util.List;

/**
 * A component made of parts of the given type.
 *
 * @param <I> the part type
 */
public interface IComposite<I> {
	/** Returns the parts, in client order. */
	List<I> getAllComponents();
}
