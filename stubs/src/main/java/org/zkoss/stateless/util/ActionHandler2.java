/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

import java.io.Serializable;

/** A reference to an action method of two parameters; see {@link ActionHandler#of(ActionHandler2)}. */
@FunctionalInterface
public interface ActionHandler2<A, B> extends Serializable {
	void apply(A a, B b);
}
