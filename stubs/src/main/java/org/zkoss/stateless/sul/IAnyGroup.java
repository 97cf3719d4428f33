/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

/** Marks a component that may be the child of any container. */
public interface IAnyGroup<R> extends IComponent<R> {
}
