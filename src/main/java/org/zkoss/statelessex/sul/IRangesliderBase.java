/*
 * Shared contract for range-slider descriptions: the bounds, step, orientation, tooltip flag,
 * marks map and mark scale, with defaults of 0, 100, 1, "horizontal", false and 20. On build,
 * checkValue rejects negative or inverted bounds, a non-positive step and a negative markScale
 * with WrongValueException. During rendering, only the values that differ from those defaults are
 * sent to the client, after the parent element's properties.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IDisable;
import org.zkoss.stateless.sul.ISingleChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.sys.ContentRenderer;

/**
 * The base for {@link IRangeslider} or any equivalent to {@link org.zkoss.zkex.zul.Rangeslider Rangeslider}.
 */
public interface IRangesliderBase<I extends IRangesliderBase> extends IXulElement<I>, IDisable<I>, IAnyGroup<I>,
		ISingleChildable<I, ISliderbuttons> {

	/**
	 * Optional labels keyed by position. When the map is non-empty it takes the place of markScale
	 * in rendering.
	 */
	@Nullable
	Map<Integer, String> getMarks();

	I withMarks(Map<Integer, ? extends String> marks);

	default int getMin() {
		return 0;
	}

	I withMin(int min);

	default int getMax() {
		return 100;
	}

	I withMax(int max);

	default int getStep() {
		return 1;
	}

	I withStep(int step);

	default String getOrient() {
		return "horizontal";
	}

	I withOrient(String orient);

	default I withOrient(Orient orient) {
		Objects.requireNonNull(orient);
		return withOrient(orient.value);
	}

	default boolean isTooltipVisible() {
		return false;
	}

	I withTooltipVisible(boolean tooltipVisible);

	default int getMarkScale() {
		return 20;
	}

	I withMarkScale(int markScale);

	/**
	 * Runs on every build; the first rule that fails throws. For example, min 5 with max 3 fails
	 * on the min-greater-than-max test before any max test is reached.
	 */
	@Value.Check
	default void checkValue() {
		final int min = getMin();
		if (min < 0) throw new WrongValueException("Negative min is not allowed: " + min);
		final int max = getMax();
		if (min > max)
			throw new WrongValueException("Min (" + min + ") should not be greater than max (" + max + ").");
		if (max < 0) throw new WrongValueException("Negative max is not allowed: " + max);
		if (max < min) throw new WrongValueException("Max (" + max + ") should not be less than min (" + min + ").");
		final int step = getStep();
		if (step <= 0) throw new WrongValueException("Non-positive step is not allowed: " + step);
		final int markScale = getMarkScale();
		if (markScale < 0) throw new WrongValueException("Negative markScale is not allowed: " + markScale);
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		// Called before any property is written, ahead of the inherited rendering.
		org.zkoss.zkex.rt.Runtime.init(this);

		IXulElement.super.renderProperties(renderer);
		final int _min = getMin();
		// The numeric properties are emitted only when they differ from the defaults declared
		// above, so a default instance adds nothing here.
		if (_min != 0) renderer.render("min", _min);
		final int _max = getMax();
		if (_max != 100) renderer.render("max", _max);
		final int _step = getStep();
		// checkValue forbids a step of 0 or below, so only the default step of 1 is skipped.
		if (_step > 1) renderer.render("step", _step);
		final Map<Integer, String> _marks = getMarks();
		final int _markScale = getMarkScale();
		// Both cases render under the same "marks" key. A non-empty map wins; otherwise the
		// markScale number is sent unless it is 0. With no marks and the default scale, "marks" is
		// rendered as 20.
		if (_marks != null && !_marks.isEmpty())
			renderer.render("marks", _marks);
		else if (_markScale != 0)
			renderer.render("marks", _markScale);

		if (isDisabled()) renderer.render("disabled", true);

		String _orient = getOrient();
		// Any orient other than "horizontal" is rendered, including a null one.
		if (!"horizontal".equals(_orient)) renderer.render("orient", _orient);
		final boolean _tooltipVisible = isTooltipVisible();
		if (_tooltipVisible) renderer.render("tooltipVisible", _tooltipVisible);
	}

	/**
	 * Typed choices for orient; value is the exact string passed to withOrient(String).
	 */
	enum Orient {
		HORIZONTAL("horizontal"), VERTICAL("vertical");
		final String value;

		Orient(String value) {
			this.value = value;
		}
	}

}
