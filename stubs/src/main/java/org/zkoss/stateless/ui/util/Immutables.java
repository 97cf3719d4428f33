/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui.util;

import java.util.Collections;
import java.util.List;

import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.ISingleChildable;

/**
 * Reads the children of a stateful component as immutable ones. The stateful classes here are
 * plain, so a host hands in an instance that is also the immutable interface.
 */
public class Immutables {
	/** Returns the owner's children when it holds a list of them, else an empty list. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> proxyIChildren(Object owner) {
		return owner instanceof IChildable ? (List<T>) ((IChildable<?, ?>) owner).getChildren()
			: Collections.emptyList();
	}

	/** Returns the owner's child when it holds a single one, else null. */
	public static Object proxyIChild(Object owner) {
		return owner instanceof ISingleChildable ? ((ISingleChildable<?, ?>) owner).getChild() : null;
	}
}
