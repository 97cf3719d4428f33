/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

import java.util.concurrent.atomic.AtomicLong;

/** Generates ids that are unique for every call. */
public class Oid {
	private static final AtomicLong NEXT = new AtomicLong();

	/** Returns a new id for a component that has none. */
	public static String generate(Object component) {
		return "oid" + NEXT.incrementAndGet();
	}

	/** Returns a new id for an element shown inside the component with the given id. */
	public static String generate(Object element, String scope) {
		return scope + "_" + NEXT.incrementAndGet();
	}
}
