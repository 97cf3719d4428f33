package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IBarcodeTest {
	@Test
	void updaterMarshalsTheSetKeysInOrder() {
		Map<String, Object> map = new IBarcode.Updater().value("42").displayValue(true).marshal();
		assertEquals(List.of("value", "displayValue"), List.copyOf(map.keySet()));
		assertEquals("42", map.get("value"));
		assertEquals(true, map.get("displayValue"));
	}
}
