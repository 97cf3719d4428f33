/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.au;

import java.util.Map;

/** Reads values from request data. */
public class AuRequests {
	/** Returns the number under the key as an int, or def when there is none. */
	public static int getInt(Map<String, Object> data, String key, int def) {
		final Object value = data.get(key);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	/** Returns whether the value under the key is true; false when absent. */
	public static boolean getBoolean(Map<String, Object> data, String key) {
		return Boolean.TRUE.equals(data.get(key));
	}
}
