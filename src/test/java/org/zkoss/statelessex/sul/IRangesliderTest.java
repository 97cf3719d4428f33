/*
 * Tests IRangeslider: its min, max, step and mark scale checks, and its start and end values,
 * which live in an ISliderbuttons child and are clamped to min and max.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.WrongValueException;

class IRangesliderTest {
	private static List<Integer> range(IRangeslider slider) {
		return List.of(slider.getStartValue(), slider.getEndValue());
	}

	@Test
	void minMaxStepAndMarkScaleAreChecked() {
		final IRangeslider slider = IRangeslider.ofOrient(IRangeslider.Orient.VERTICAL).withMin(5)
			.withMax(5).withStep(2).withMarkScale(0);
		assertEquals(List.of(5, 5, 2, 0), List.of(slider.getMin(), slider.getMax(), slider.getStep(),
			slider.getMarkScale()));
		// Min -1 and 101, step 0 and mark scale -1 each throw WrongValueException, while min equal
		// to max and mark scale 0 passed above.
		assertThrows(WrongValueException.class, () -> IRangeslider.DEFAULT.withMin(-1));
		assertThrows(WrongValueException.class, () -> IRangeslider.DEFAULT.withMin(101));
		assertThrows(WrongValueException.class, () -> IRangeslider.DEFAULT.withStep(0));
		assertThrows(WrongValueException.class, () -> IRangeslider.DEFAULT.withMarkScale(-1));
	}

	@Test
	void theSliderbuttonsChildHoldsTheRangeClampedToMinAndMax() {
		// With no values given, the range spans 0 to 100.
		assertEquals(List.of(0, 100), range(IRangeslider.ofId("rs")));
		assertEquals(List.of(10, 20), range(IRangeslider.of(10, 20)));
		// Start 10 rises to the new min 15, and end 40 drops to the later max 30.
		assertEquals(List.of(15, 30), range(IRangeslider.of(10, 20).withMin(15).withEndValue(40).withMax(30)));
		assertEquals(List.of(5, 20), range(IRangeslider.of(10, 20).withStartValue(5)));
	}
}
