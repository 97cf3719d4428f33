/*
 * Checks that the frozen columns must stay below the column count: 9 of 10 is kept, 10 throws a
 * UiException, and -1 throws an UnsupportedOperationException.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.UiException;

class IBiglistboxTest {
	@Test
	void frozenColsMustLieBeforeTheLastColumn() {
		assertEquals(9, IBiglistbox.ofId("big").withCols(10).withFrozenCols(9).getFrozenCols());
		assertThrows(UiException.class, () -> IBiglistbox.DEFAULT.withCols(10).withFrozenCols(10));
		assertThrows(UnsupportedOperationException.class, () -> IBiglistbox.DEFAULT.withFrozenCols(-1));
	}
}
