/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.lang;

public class Strings {
	/** Returns whether the string is null or empty. */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
