/*
 * Tests that a coachmark controller keeps its visible flag in step with server calls and client
 * events, and that controllers chained with setNext pass visibility down the chain. Each test
 * opens a HostRuntime whose output() records the updates sent to the client, and the assertions
 * compare that log with the visible flag of a freshly built coachmark.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ICoachmark;

class ICoachmarkControllerTest {
	/**
	 * Wraps a coachmark that has only an id and a starting visible flag; the id names the target
	 * of every logged update, as in "#c1".
	 */
	private static ICoachmarkController mark(String id, boolean visible) {
		return ICoachmarkController.of(new ICoachmark.Builder<IAnyGroup>().setId(id).setVisible(visible).build());
	}

	@Test
	void openAndCloseFollowTheServerAndTheClient() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICoachmarkController ctrl = mark("c1", false);
			// Kept as the target of the client onOpen event further down.
			ICoachmark built = ctrl.build();
			assertFalse(built.isVisible());
			ctrl.open();
			assertTrue(ctrl.build().isVisible());
			ctrl.close();
			// After a build, open and close each send exactly one smartUpdate of the visible
			// property, in call order.
			assertEquals(List.of("smartUpdate #c1 visible = true", "smartUpdate #c1 visible = false"), rt.output());
			// A client onOpen with open=true, arriving after the server's close, makes the
			// controller visible again.
			rt.action(built, "onOpen", Map.of("open", true));
			assertTrue(ctrl.build().isVisible());
		}
	}

	@Test
	void nextAndTargetClickHideThisAndShowTheNext() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICoachmarkController first = mark("c1", true);
			ICoachmarkController second = mark("c2", false);
			ICoachmarkController third = mark("c3", false);
			first.setNext(second);
			second.setNext(third);
			// Showing the next coachmark is logged as a full replaceWith carrying visible=true,
			// while hiding the current one is a smartUpdate. This holds for c2, which was built,
			// and for c3, which was not.
			first.build();
			ICoachmark secondBuilt = second.build();
			first.next();
			// onTargetClick on the second coachmark acts like next(): it hides c2 and shows c3.
			rt.action(secondBuilt, "onTargetClick", Map.of());
			third.next(); // the last one only closes
			List<String> out = rt.output();
			// The five lines are: hide c1, show c2, hide c2, show c3, and hide c3 with nothing
			// shown after it.
			assertEquals(5, out.size());
			assertEquals("smartUpdate #c1 visible = false", out.get(0));
			assertTrue(out.get(1).startsWith("replaceWith #c2: ") && out.get(1).contains("visible=true"), out.get(1));
			assertEquals("smartUpdate #c2 visible = false", out.get(2));
			assertTrue(out.get(3).startsWith("replaceWith #c3: ") && out.get(3).contains("visible=true"), out.get(3));
			assertEquals("smartUpdate #c3 visible = false", out.get(4));
			assertFalse(first.build().isVisible() || second.build().isVisible() || third.build().isVisible());
		}
	}
}
