/*
 * Tests IStepbarController over a DefaultStepModel of titles, where each title becomes an IStep
 * child of the bar. In a linear bar, the steps before the active one are rendered complete. Moving
 * the active step re-sends the steps with replaceChild and ends with a smartUpdate of activeIndex.
 * Steps added or removed in the model reach the client as insertBefore and remove operations, and
 * the active index shifts so it stays on the same step. setUp opens a fresh HostRuntime and a
 * four-step model a to d for each test.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.IStep;
import org.zkoss.statelessex.sul.IStepbar;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zkmax.zul.DefaultStepModel;

class IStepbarControllerTest {
	private HostRuntime rt;
	private DefaultStepModel<String> model;
	private IStepbarController<String> ctrl;

	@BeforeEach
	void setUp() {
		rt = HostRuntime.start();
		model = new DefaultStepModel<>(List.of("a", "b", "c", "d"));
		ctrl = IStepbarController.of(new IStepbar.Builder().setId("sb").build(), model);
	}

	@AfterEach
	void tearDown() {
		rt.close();
	}

	/**
	 * Lists each child's title with "+" when complete, for example "a+".
	 */
	private static List<String> steps(IStepbar bar) {
		return bar.getChildren().stream().map(s -> s.getTitle() + (s.isComplete() ? "+" : "")).toList();
	}

	/** The client operations as short text: a step is written as its title, "+" when complete. */
	private List<String> out() {
		// The regex keeps only the title and complete flag of an IStep description, so
		// "replaceChild #sb at 0: IStep{...title=a...complete=true...}" becomes "replaceChild #sb
		// at 0: a+", while other lines pass through unchanged.
		return rt.output().stream()
			.map(l -> l.replaceAll("IStep\\{.*title=(\\w+).*complete=(\\w+).*", "$1$2")
				.replace("true", "+").replace("false", ""))
			.toList();
	}

	@Test
	void buildShowsTheActiveStepWithEarlierStepsComplete() {
		IStepbar built = ctrl.build();
		assertEquals(0, built.getActiveIndex());
		assertEquals(List.of("a", "b", "c", "d"), steps(built));

		// Changing the model's active index directly shows up in the next build, with "a" and "b"
		// complete.
		model.setActiveIndex(2);
		built = ctrl.build();
		assertEquals(2, built.getActiveIndex());
		assertEquals(List.of("a+", "b+", "c", "d"), steps(built));
	}

	@Test
	void navigationMovesTheActiveStepAndRefusesOutOfBounds() {
		ctrl.build();
		ctrl.next();
		assertEquals(1, ctrl.getActiveIndex());
		// One step forward re-sends all four steps, "a" now complete, before the activeIndex
		// update.
		assertEquals(List.of("replaceChild #sb at 0: a+", "replaceChild #sb at 1: b", "replaceChild #sb at 2: c",
			"replaceChild #sb at 3: d", "smartUpdate #sb activeIndex = 1"), out());
		ctrl.setActiveIndex(3);
		ctrl.back();
		assertEquals(2, ctrl.getActiveIndex());
		// Each move writes five lines, so the lines at 0 to 4 belong to next, 5 to 9 to
		// setActiveIndex(3), and the line at 14 is the last line of back.
		assertEquals("smartUpdate #sb activeIndex = 2", out().get(14));
		// 4 is past the last step and -1 is below the first; both are refused and the active index
		// stays at 2.
		assertThrows(UiException.class, () -> ctrl.setActiveIndex(4));
		assertThrows(UiException.class, () -> ctrl.setActiveIndex(-1));
		assertEquals(2, ctrl.getActiveIndex());
	}

	@Test
	void clientChangeMovesTheActiveStep() {
		// The client's change to 2 re-renders the earlier steps, so the second line is "b" marked
		// complete.
		rt.action(ctrl.build(), "onChange", Map.of("activeIndex", 2));
		assertEquals(2, ctrl.getActiveIndex());
		assertEquals("replaceChild #sb at 1: b+", out().get(1));
	}

	@Test
	void stepsAddedOrRemovedReachTheClientInOrderAndTheActiveIndexFollows() {
		ctrl.build();
		ctrl.next();
		final int from = out().size();
		// Inserting "x" and "y" before the active "b" at index 1 shifts it to 3; the insertions
		// come first and the activeIndex update comes last.
		model.getSteps().addAll(0, List.of("x", "y"));
		assertEquals(3, ctrl.getActiveIndex());
		List<String> out = out().subList(from, out().size());
		assertEquals(List.of("insertBefore #sb at 0: x", "insertBefore #sb at 1: y"), out.subList(0, 2));
		assertEquals("smartUpdate #sb activeIndex = 3", out.get(out.size() - 1));

		// After x, y, a, b, c and d, the appended "e" lands at index 6.
		model.getSteps().add("e");
		assertEquals("insertBefore #sb at 6: e", out().get(out().size() - 1));

		final int before = out().size();
		// Removing "x" and "y" is sent from the highest index down, then "a" is re-sent complete
		// because "b" is active at index 1.
		model.getSteps().subList(0, 2).clear();
		assertEquals(1, ctrl.getActiveIndex());
		out = out().subList(before, out().size());
		assertEquals(List.of("remove #sb / IStep[1]", "remove #sb / IStep[0]", "replaceChild #sb at 0: a+"),
			out.subList(0, 3));
		assertEquals("smartUpdate #sb activeIndex = 1", out.get(out.size() - 1));

		// the active first step removed: the next one becomes active
		ctrl.back();
		// Trace: back makes "a" active at 0, and removing it leaves "b" at 0 as the active step.
		model.getSteps().remove(0);
		assertEquals(0, ctrl.getActiveIndex());
		assertEquals("smartUpdate #sb activeIndex = 0", out().get(out().size() - 1));

		// with every step removed no step is active; steps added then move nothing
		model.getSteps().clear();
		assertEquals(-1, ctrl.getActiveIndex());
		assertEquals("smartUpdate #sb activeIndex = -1", out().get(out().size() - 1));
		model.getSteps().addAll(List.of("x", "y"));
		assertEquals(List.of("insertBefore #sb at 0: x", "insertBefore #sb at 1: y"), out().subList(out().size() - 2, out().size()));
		assertEquals(-1, ctrl.getActiveIndex());
		// Once steps exist again, an explicit setActiveIndex can select one.
		ctrl.setActiveIndex(0);
		assertEquals("smartUpdate #sb activeIndex = 0", out().get(out().size() - 1));
	}

	@Test
	void stepsAddedToAnEmptyBarLeaveNoStepActive() {
		// An empty model builds with activeIndex -1, and adding a step sends its insertion without
		// making it active.
		model = new DefaultStepModel<>(List.of());
		ctrl = IStepbarController.of(new IStepbar.Builder().setId("e").build(), model);
		assertEquals(-1, ctrl.build().getActiveIndex());
		model.getSteps().add("x");
		assertEquals(List.of("insertBefore #e at 0: x"), out());
		assertEquals(-1, ctrl.getActiveIndex());
	}

	@Test
	void nonLinearBarsKeepTheRenderedCompleteFlags() {
		// In a non-linear bar, moving forward sends only the activeIndex update, with no
		// replaceChild of the steps.
		ctrl = IStepbarController.of(new IStepbar.Builder().setId("nl").setLinear(false).build(),
			new DefaultStepModel<>(List.of("a", "b")));
		ctrl.build();
		ctrl.next();
		assertEquals(List.of("smartUpdate #nl activeIndex = 1"), out());
	}

	@Test
	void modelAndRendererSwapsAndClear() {
		ctrl.build();
		// A null model is sent as an empty replaceChildren.
		ctrl.setModel(null);
		assertEquals(List.of("replaceChildren #sb: []"), out());

		final DefaultStepModel<String> pq = new DefaultStepModel<>(List.of("p", "q"));
		ctrl.setModel(pq);
		// not sent before the next build, which holds it
		pq.getSteps().add("r");
		// Only the earlier replaceChildren exists, so neither the new model nor the added "r" has
		// been sent.
		assertEquals(1, out().size());
		// The renderer receives the item and its index, so "p" at 0 becomes the title "0p".
		ctrl.setRenderer((s, i) -> IStep.ofTitle(i + s));
		assertEquals(List.of("0p", "1q", "2r"), steps(ctrl.build()));
		// After a build, clear is sent as an empty replaceChildren, the second line of this test.
		ctrl.clear();
		assertEquals("replaceChildren #sb: []", out().get(1));
	}
}
