/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

import java.io.Serializable;

/** A reference to an action method of three parameters; see {@link ActionHandler#of(ActionHandler3)}. */
@FunctionalInterface
public interface ActionHandler3<A, B, C> extends Serializable {
	void apply(A a, B b, C c);
}
