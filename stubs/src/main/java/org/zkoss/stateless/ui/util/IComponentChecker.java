/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui.util;

import java.util.Arrays;

import org.zkoss.zk.ui.UiException;

/** Checks attribute values when a component is built; a bad value throws UiException. */
public class IComponentChecker {
	/** Accepts zero and positive numbers. */
	public static void checkValue(double value) {
		if (value < 0)
			throw new UiException("Negative value not allowed: " + value);
	}

	/** Accepts only the allowed values; otherwise throws with the given message. */
	public static void checkValue(String value, String message, String[] allowed) {
		if (!Arrays.asList(allowed).contains(value))
			throw new UiException(message);
	}

	/** Accepts only the allowed modes. */
	public static void checkMode(String mode, String[] allowed) {
		checkValue(mode, "Unknown mode: " + mode, allowed);
	}

	/** Accepts "horizontal" and "vertical". */
	public static void checkOrient(String orient) {
		checkValue(orient, "Unknown orient: " + orient, new String[] {"horizontal", "vertical"});
	}
}
