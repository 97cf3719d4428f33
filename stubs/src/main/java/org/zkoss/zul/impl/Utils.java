/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.impl;

/** Helpers of the component implementations. */
public class Utils {
	/**
	 * Splits a comma-separated list into its trimmed items. A null or empty source gives
	 * defaultValue alone, or null when that is null.
	 */
	public static String[] stringToArray(String src, String defaultValue) {
		if (src == null || src.isEmpty())
			return defaultValue == null ? null : new String[] {defaultValue};
		final String[] items = src.split(",", -1);
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].trim();
		return items;
	}
}
