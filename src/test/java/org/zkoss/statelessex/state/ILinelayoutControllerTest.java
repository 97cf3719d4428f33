/*
 * Tests a line-layout controller that renders each model element as a line item holding one label.
 * Model changes made after a build are batched into a single re-render per execution, and model
 * and renderer swaps are handled. setUp gives every test a fresh runtime and a two-element model.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ILineitem;
import org.zkoss.statelessex.sul.ILinelayout;
import org.zkoss.zul.ListModelList;

class ILinelayoutControllerTest {
	private HostRuntime rt;
	private ListModelList<String> model;
	private ILinelayoutController<String> ctrl;

	@BeforeEach
	void setUp() {
		rt = HostRuntime.start();
		model = new ListModelList<>(List.of("a", "b"));
		ctrl = ILinelayoutController.of(new ILinelayout.Builder().setId("ll").build(), model);
	}

	@AfterEach
	void tearDown() {
		rt.close();
	}

	private static List<String> labels(ILinelayout layout) {
		// Reads the value of the first child label of each line item.
		return layout.getChildren().stream().map(item -> ((ILabel) item.getChildren().get(0)).getValue()).toList();
	}

	@Test
	void buildShowsALabelPerItem() {
		assertEquals(List.of("a", "b"), labels(ctrl.build()));
	}

	@Test
	void listChangesRerenderOncePerExecution() {
		// Model changes made before the first build send nothing.
		model.add("before build");
		model.remove(2);
		assertEquals(List.of(), rt.output());

		ctrl.build();
		// After a build, an add, a removal and a selection change produce a single itemsInvalid_
		// update holding the whole current list, with "c" present and "a" gone.
		model.add("c");
		model.remove(0);
		model.addToSelection("b");
		final List<String> out = rt.output();
		assertEquals(1, out.size());
		assertTrue(out.get(0).startsWith("smartUpdate #ll itemsInvalid_ = ILinelayout{id=ll"), out.get(0));
		assertTrue(out.get(0).contains("value=c") && !out.get(0).contains("value=a"), out.get(0));
	}

	@Test
	void modelAndRendererSwapsAndClear() {
		ctrl.build();
		// A null model clears the client's children.
		ctrl.setModel(null);
		assertEquals(List.of("replaceChildren #ll: []"), rt.output());

		ctrl.setModel(new ListModelList<>(List.of("p")));
		// The renderer gets the element and its index, so "p" at index 0 renders as "0p".
		ctrl.setRenderer((s, i) -> ILineitem.of(ILabel.of(i + s)));
		assertEquals(List.of("0p"), labels(ctrl.build()));
		ctrl.clear();
		// The log keeps growing: index 0 is still the earlier null-model replaceChildren, so the
		// clear's line is at index 1. The new model and the renderer swap sent nothing.
		assertEquals("replaceChildren #ll: []", rt.output().get(1));
	}
}
