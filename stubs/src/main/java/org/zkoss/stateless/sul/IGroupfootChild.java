/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

/** A group foot-like component of a grid: the attributes of {@link IGroupChild}. */
public interface IGroupfootChild<R> extends IGroupChild<R> {
}
