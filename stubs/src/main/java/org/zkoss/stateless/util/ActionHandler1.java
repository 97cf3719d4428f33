/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

import java.io.Serializable;

/** A reference to an action method of one parameter; see {@link ActionHandler#of(ActionHandler1)}. */
@FunctionalInterface
public interface ActionHandler1<A> extends Serializable {
	void apply(A a);
}
