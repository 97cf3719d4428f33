/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

/** A component that may sit in a grid row beside its detail. */
public interface IDetailChild<R> extends IXulElement<R> {
}
