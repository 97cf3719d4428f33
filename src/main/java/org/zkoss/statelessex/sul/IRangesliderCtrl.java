/*
 * Converts a live Rangeslider component into an immutable IRangeslider snapshot, keeping its child
 * as a proxied ISliderbuttons when one exists.
 */
package org.zkoss.statelessex.sul;

import org.zkoss.stateless.ui.util.Immutables;
import org.zkoss.zkex.zul.Rangeslider;

/**
 * The utility provides functions related to {@link org.zkoss.zkex.zul.Rangeslider}
 */
public interface IRangesliderCtrl {
	static IRangeslider from(Rangeslider instance) {
		// Casts the component to IRangeslider to copy its properties; a component that does not
		// implement it fails with ClassCastException.
		final ImmutableIRangeslider.Builder builder = new IRangeslider.Builder().from((IRangeslider) instance);
		final ISliderbuttons child = (ISliderbuttons) Immutables.proxyIChild(instance);
		// When no child is proxied, the builder is left without one, and the build check then
		// supplies ISliderbuttons.DEFAULT.
		if (child != null) builder.setChild(child);
		return builder.build();
	}
}
