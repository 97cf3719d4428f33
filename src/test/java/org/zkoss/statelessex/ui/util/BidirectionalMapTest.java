/*
 * Tests that BidirectionalMap keeps its reverse lookup, getKey, in step with put, remove, putAll
 * and clear, including a null value and a value moved from one key to another.
 */
package org.zkoss.statelessex.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BidirectionalMapTest {
	@Test
	void putGetRemoveAndClearKeepBothDirections() {
		final BidirectionalMap<String, Integer> map = new BidirectionalMap<>();
		map.put("x", 1);
		// put returns the old value 1, and replacing it drops 1 from the reverse side, so
		// getKey(1) is then null.
		assertEquals(1, map.put("x", 2));
		assertEquals(2, map.get("x"));
		assertEquals("x", map.getKey(2));
		assertNull(map.getKey(1));

		assertEquals(2, map.remove("x"));
		assertNull(map.getKey(2));
		map.put("n", null);
		assertNull(map.remove("absent"));
		assertEquals("n", map.getKey(null));
		map.putAll(Map.of("p", 3));
		assertEquals("p", map.getKey(3));

		map.clear();
		assertNull(map.getKey(null));
		assertEquals(0, map.size());
	}

	@Test
	void valueMovedToAnotherKeyStaysFoundAfterTheOldKeyIsRemoved() {
		final BidirectionalMap<String, Integer> map = new BidirectionalMap<>();
		map.put("x", 1);
		// Putting 1 under y moves its reverse entry to y; removing x afterward must leave that
		// entry in place.
		map.put("y", 1);
		assertEquals("y", map.getKey(1));
		map.remove("x");
		assertEquals("y", map.getKey(1));
	}
}
