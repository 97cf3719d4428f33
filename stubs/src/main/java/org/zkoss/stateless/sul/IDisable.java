/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

/** A component that can be disabled. */
public interface IDisable<R> {
	default boolean isDisabled() {
		return false;
	}

	R withDisabled(boolean disabled);
}
