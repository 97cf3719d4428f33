/*
 * Tests the card layout controller on a layout with three label cards. next and previous return
 * false at either end and send nothing there. setSelectedIndex rejects out-of-range values and
 * skips repeats. A client onChange updates the controller without echoing anything back. Changes
 * made before the first build only show up in the built aux info; later changes go out as
 * smartUpdate lines.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ICardlayout;
import org.zkoss.zk.ui.UiException;

class ICardlayoutControllerTest {
	private static ICardlayoutController cards() {
		return ICardlayoutController.of(new ICardlayout.Builder<IAnyGroup>().setId("cards")
			.addChildren(ILabel.of("a"), ILabel.of("b"), ILabel.of("c")).build());
	}

	@Test
	void nextAndPreviousStopAtTheEnds() {
		try (HostRuntime rt = HostRuntime.start()) {
			// Index 0 is selected at first, so cards run 0, 1 and 2.
			ICardlayoutController ctrl = cards();
			assertTrue(ctrl.next()); // before build: recorded, not sent
			assertEquals(1, ctrl.build().getAuxInfo().get("selectedIndex"));
			// After build, moves go out as updates: 1 to 2 is sent, then 2 has no next card, so
			// false is returned and nothing is output.
			assertTrue(ctrl.next());
			assertFalse(ctrl.next());
			assertTrue(ctrl.previous());
			assertTrue(ctrl.previous());
			assertFalse(ctrl.previous());
			assertEquals(List.of("smartUpdate #cards selectedIndex = 2", "smartUpdate #cards selectedIndex = 1",
				"smartUpdate #cards selectedIndex = 0"), rt.output());
			assertEquals(0, ctrl.getSelectedIndex());
		}
	}

	@Test
	void selectedIndexIsBoundedAndFollowsTheClient() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICardlayoutController ctrl = cards();
			ctrl.setSelectedIndex(1);
			ICardlayout built = ctrl.build();
			assertEquals(1, built.getAuxInfo().get("selectedIndex"));
			// Setting the current index again produces no second update, as the single output line
			// at the assertion below shows.
			ctrl.setSelectedIndex(2);
			ctrl.setSelectedIndex(2);
			// 3 and -1 fall outside 0..2 and throw without sending.
			assertThrows(UiException.class, () -> ctrl.setSelectedIndex(3));
			assertThrows(UiException.class, () -> ctrl.setSelectedIndex(-1));
			assertEquals(List.of("smartUpdate #cards selectedIndex = 2"), rt.output());
			// The client-driven change to 0 updates the getter and the next build, and the output
			// size stays at 1.
			rt.action(built, "onChange", Map.of("selectedIndex", 0));
			assertEquals(0, ctrl.getSelectedIndex());
			assertEquals(0, ctrl.build().getAuxInfo().get("selectedIndex"));
			assertEquals(1, rt.output().size());
		}
	}
}
