/*
 * Immutable, stateless description of a range slider whose start and end values live in a single
 * ISliderbuttons child, with min, max, step and the other limits inherited from IRangesliderBase.
 * Building an instance runs two normalization checks: the first supplies ISliderbuttons.DEFAULT
 * when no child is set, and the second clamps the child's start and end into the min–max range.
 * The static factories and the with-methods all go through Builder, so each result passes through
 * those checks. The nested Updater collects property changes for later marshaling.
 */
package org.zkoss.statelessex.sul;

import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessOnly;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zkex.zul.Rangeslider;

/**
 * Stateless equivalent for {@link Rangeslider}.
 */
@StatelessStyle
public interface IRangeslider extends IRangesliderBase<IRangeslider> {

	/**
	 * Built with no properties set, so the child-presence check fills in ISliderbuttons.DEFAULT.
	 */
	IRangeslider DEFAULT = new Builder().build();

	@Value.Lazy
	default Class<Rangeslider> getZKType() {
		return Rangeslider.class;
	}

	default String getWidgetClass() {
		return "zkex.slider.Rangeslider";
	}

	/**
	 * Normalization check: if no child is set, it rebuilds this instance with
	 * ISliderbuttons.DEFAULT so that later code can read start and end values from a child.
	 */
	@Value.Check
	default IRangeslider checkSliderbuttons() {
		ISliderbuttons btns = getChild();
		if (btns == null) return new Builder().from(this).setChild(ISliderbuttons.DEFAULT).build();
		return this;
	}

	/**
	 * Normalization check that clamps start up to min and end down to max. With min 0 and max 100,
	 * start -5 and end 50 become 0 and 50. A clamped pair is applied only when end stays above
	 * start. With min 10 and max 20, start 30 and end 40 clamp to 30 and 20; since 20 is not above
	 * 30, the instance is returned unchanged.
	 */
	@Value.Check
	default IRangeslider checkMinAndMax() {
		ISliderbuttons btns = getChild();
		if (btns != null) {
			int startValue = btns.getStartValue();
			int endValue = btns.getEndValue();
			int min = getMin();
			int max = getMax();
			boolean hasChanged = false;
			final Builder builder = new Builder().from(this);
			if (startValue < min) {
				hasChanged = true;
				startValue = min;
			}
			if (endValue > max) {
				hasChanged = true;
				endValue = max;
			}
			// The builder is copied from this instance before the clamping, so every other
			// property carries over unchanged.
			if (hasChanged && endValue > startValue) {
				return builder.setChild(btns.withStartValue(startValue).withEndValue(endValue)).build();
			}
			return this;
		}
		return this;
	}

	/**
	 * Read-only view of the child's start value; it yields 0 when there is no child.
	 */
	@StatelessOnly
	@Value.Lazy
	default int getStartValue() {
		final ISliderbuttons btns = getChild();
		if (btns != null) return btns.getStartValue();
		return 0;
	}

	/**
	 * Throws NullPointerException with the given message when there is no child. Otherwise it
	 * replaces the child with a copy that has the new start value, and the result is checked again
	 * on build.
	 */
	default IRangeslider withStartValue(int startValue) {
		Objects.requireNonNull(getChild(), "Start value is set for this sliderbuttons.  sliderbuttons cannot be null.");
		return withChild(getChild().withStartValue(startValue));
	}

	@StatelessOnly
	@Value.Lazy
	default int getEndValue() {
		final ISliderbuttons btns = getChild();
		if (btns != null) return btns.getEndValue();
		return 0;
	}

	/**
	 * Mirrors withStartValue for the end value, with the same null-child failure.
	 */
	default IRangeslider withEndValue(int endValue) {
		Objects.requireNonNull(getChild(), "End value is set for this sliderbuttons.  sliderbuttons cannot be null.");
		return withChild(getChild().withEndValue(endValue));
	}

	/**
	 * Start and end go into a fresh child, so min 0 and max 100 apply. For example, of(-5, 50) is
	 * clamped to 0 and 50 when it is built.
	 */
	static IRangeslider of(int startValue, int endValue) {
		final ISliderbuttons child = new ISliderbuttons.Builder().setStartValue(startValue).setEndValue(endValue).build();
		return new Builder().setChild(child).build();
	}

	static IRangeslider ofId(String id) {
		return new Builder().setId(id).build();
	}

	static IRangeslider ofOrient(String orient) {
		return new Builder().setOrient(orient).build();
	}

	/**
	 * Passes the enum's string value; a null argument fails with NullPointerException when value
	 * is read.
	 */
	static IRangeslider ofOrient(Orient orient) {
		return new Builder().setOrient(orient.value).build();
	}

	/** Builder for {@link IRangeslider}. */
	class Builder extends ImmutableIRangeslider.Builder {}

	/**
	 * Concrete type returned by every setter in IRangesliderUpdater, which allows chained calls.
	 */
	class Updater extends IRangesliderUpdater {}
}
