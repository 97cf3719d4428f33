package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Cardlayout;

/**
 * Defines a card layout, showing one of its children at a time. The selected index comes from its
 * controller through the aux info.
 */
@StatelessStyle
public interface ICardlayout<I extends IAnyGroup> extends IXulElement<ICardlayout<I>>, IChildable<ICardlayout<I>, I>,
		IAnyGroup<ICardlayout<I>> {

	@Value.Lazy
	default Class<Cardlayout> getZKType() {
		return Cardlayout.class;
	}

	default String getWidgetClass() {
		// Client-side widget class name for the server-side Cardlayout type.
		return "zkmax.layout.Cardlayout";
	}

	/**
	 * Renders the card layout properties. The aux info entries are rendered as-is as client
	 * properties, after all the others.
	 *
	 * @see IXulElement#renderProperties(ContentRenderer)
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);

		final Map<String, Object> map = getAuxInfo();
		if (!map.isEmpty())
			for (Map.Entry<String, ?> entry : map.entrySet())
				renderer.render(entry.getKey(), entry.getValue());
	}

	/**
	 * Builder for {@link ICardlayout}.
	 */
	class Builder<I extends IAnyGroup> extends ImmutableICardlayout.Builder<I> {

	}
}
