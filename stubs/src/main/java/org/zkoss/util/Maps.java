/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map helpers. */
public class Maps {
	/** Returns a map of the given key and value pairs, in order. */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> of(Object... keyValues) {
		final Map<K, V> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put((K) keyValues[i], (V) keyValues[i + 1]);
		return map;
	}
}
