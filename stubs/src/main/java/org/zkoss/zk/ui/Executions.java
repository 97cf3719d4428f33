/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

/** Gives the execution of the current thread. */
public class Executions {
	private static final ThreadLocal<Execution> CURRENT = new ThreadLocal<>();

	/** Returns the current execution, or null outside one. */
	public static Execution getCurrent() {
		return CURRENT.get();
	}

	/** Host's part: makes the given execution current, or ends it with null. */
	public static void setCurrent(Execution execution) {
		CURRENT.set(execution);
	}
}
