package org.zkoss.statelessex.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zkmax.zul.Coachmark;

/**
 * Defines a coachmark, one step of a guided tour, whose children are its content. It is shown and
 * hidden through its visibility.
 */
@StatelessStyle
public interface ICoachmark<I extends IAnyGroup> extends IXulElement<ICoachmark<I>>, IChildable<ICoachmark<I>, I>,
		IAnyGroup<ICoachmark<I>> {

	@Value.Lazy
	default Class<Coachmark> getZKType() {
		return Coachmark.class;
	}

	default String getWidgetClass() {
		// Client-side widget class name for the server-side Coachmark type.
		return "zkmax.wgt.Coachmark";
	}

	/**
	 * Builder for {@link ICoachmark}.
	 */
	class Builder<I extends IAnyGroup> extends ImmutableICoachmark.Builder<I> {

	}
}
