/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

/**
 * A component made of parts of the given type.
 *
 * @param <I> the part type
 */
public interface IComposite<I> {
}
