/*
 * Checks that IRangesliderCtrl.from copies a Rangeslider mock, which also implements IRangeslider
 * and runs real code except the stubbed getMax and getChild.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zkex.zul.Rangeslider;

class IRangesliderCtrlTest {
	@Test
	void fromCopiesTheInstanceWithItsChildren() {
		final Rangeslider instance = mock(Rangeslider.class, withSettings().extraInterfaces(IRangeslider.class).defaultAnswer(CALLS_REAL_METHODS));
		when(((IRangeslider) instance).getMax()).thenReturn(50);
		when(((IRangeslider) instance).getChild()).thenReturn(new ISliderbuttons.Builder().setStartValue(10).build());
		final IRangeslider copy = IRangesliderCtrl.from(instance);
		// The copy keeps max 50 and the child's start 10, while the end value, never set on the
		// child, reads as 50, the max.
		assertEquals(List.of(50, 10, 50), List.of(copy.getMax(), copy.getStartValue(), copy.getEndValue()));
	}
}
