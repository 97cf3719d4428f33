/*
 * Checks that withMaximizedMode and withOrient take enum constants, stored as lower-case strings
 * such as "whole" and "horizontal", and throw UiException for an unknown string like "row" or
 * "diagonal".
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.UiException;

class IPortallayoutTest {
	@Test
	void modeAndOrientMustBeKnown() {
		final IPortallayout layout = IPortallayout.of(IPortalchildren.ofSize("50%", "100%"))
			.withMaximizedMode(IPortallayout.MaximizedMode.whole).withOrient(IPortallayout.Orient.HORIZONTAL);
		assertEquals(List.of("whole", "horizontal"), List.of(layout.getMaximizedMode(), layout.getOrient()));
		assertThrows(UiException.class, () -> layout.withMaximizedMode("row"));
		assertThrows(UiException.class, () -> layout.withOrient("diagonal"));
	}
}
