package org.zkoss.statelessex.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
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
	 * Renders the line layout properties.
	 *
	 * @see IXulElement#renderProperties(ContentRenderer)
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		// Called before any property is written.
		org.zkoss.zkex.rt.Runtime.init(this);
		IXulElement.super.renderProperties(renderer);
	}

	/**
	 * Builder for {@link ILinelayout}.
	 */
	class Builder extends ImmutableILinelayout.Builder {

	}
}
