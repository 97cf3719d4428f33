/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.lang;

public class Objects {
	/** Null-safe equality. */
	public static boolean equals(Object a, Object b) {
		return java.util.Objects.equals(a, b);
	}
}
