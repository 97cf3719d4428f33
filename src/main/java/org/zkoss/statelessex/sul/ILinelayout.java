package org.zkoss.statelessex.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zkmax.zul.Linelayout;

/**
 * Defines a line layout, a line of {@link ILineitem} children.
 */
@StatelessStyle
public interface ILinelayout extends IXulElement<ILinelayout>, IChildable<ILinelayout, ILineitem<?>>,
		IAnyGroup<ILinelayout> {

	@Value.Lazy
	default Class<Linelayout> getZKType() {
		return Linelayout.class;
	}

	default String getWidgetClass() {
		// Client-side widget class name for the server-side Linelayout type.
		return "zkmax.layout.Linelayout";
	}

	/**
	 * Builder for {@link ILinelayout}.
	 */
	class Builder extends ImmutableILinelayout.Builder {

	}
}
