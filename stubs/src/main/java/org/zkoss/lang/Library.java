/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.lang;

/** Library properties, read from the system properties. */
public class Library {
	public static int getIntProperty(String key, int def) {
		return Integer.getInteger(key, def);
	}
}
