package org.zkoss.statelessex.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkex.zul.Sliderbuttons;

/**
 * Stateless equivalent for {@link Sliderbuttons}, the two buttons of an {@link IRangeslider}.
 */
@StatelessStyle
public interface ISliderbuttons extends IXulElement<ISliderbuttons> {

	/**
	 * Spans the whole default range of a range slider, 0..100.
	 */
	ISliderbuttons DEFAULT = new Builder().build();

	@Value.Lazy
	default Class<Sliderbuttons> getZKType() {
		return Sliderbuttons.class;
	}

	default String getWidgetClass() {
		return "zkex.slider.Sliderbuttons";
	}

	/**
	 * No range check here: the owning slider clamps the values to its own min and max, so
	 * start -5 and end 120 build as given.
	 */
	default int getStartValue() {
		return 0;
	}

	ISliderbuttons withStartValue(int startValue);

	default int getEndValue() {
		return 100;
	}

	ISliderbuttons withEndValue(int endValue);

	/**
	 * The defaults 0 and 100 are repeated here and skipped.
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "startValue", getStartValue());
		final int _endValue = getEndValue();
		if (_endValue != 100) renderer.render("endValue", _endValue);
	}

	/** Builder for {@link ISliderbuttons}. */
	class Builder extends ImmutableISliderbuttons.Builder {}

	class Updater extends ISliderbuttonsUpdater {}
}
