/*
 * Describes an immutable node of an org chart for the stateless UI layer. It is tied to the
 * Orgnode ZK type and its client widget class. It holds an optional label and image, which are
 * rendered after the inherited element properties. Its children are limited to the type parameter
 * I. Instances come from the nested Builder, which extends the Immutables builder; the of and
 * ofImage factories set one of the two properties and leave the other unset.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Orgnode;

/**
 * An immutable struct class to represent {@link Orgnode} component, the visible node of an
 * {@link IOrgitem}.
 */
@StatelessStyle
public interface IOrgnode<I extends IAnyGroup> extends IXulElement<IOrgnode<I>>, IChildable<IOrgnode<I>, I>,
		IOrgitemComposite<IOrgnode<I>> {

	/**
	 * With Immutables, a lazy attribute is computed on first access and then cached by the
	 * immutable implementation.
	 */
	@Value.Lazy
	@Override
	default Class<Orgnode> getZKType() {
		return Orgnode.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Orgnode";
	}

	@Nullable
	String getLabel();

	IOrgnode<I> withLabel(@Nullable String label);

	@Nullable
	String getImage();

	IOrgnode<I> withImage(@Nullable String image);

	/**
	 * Only the label is set, so getImage returns null on the result.
	 */
	static <I extends IAnyGroup> IOrgnode<I> of(String label) {
		return new Builder<I>().setLabel(label).build();
	}

	static <I extends IAnyGroup> IOrgnode<I> ofImage(String image) {
		return new Builder<I>().setImage(image).build();
	}

	/**
	 * Inherited element properties are written first, then label and image, in that order.
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "label", getLabel());
		render(renderer, "image", getImage());
	}

	class Builder<I extends IAnyGroup> extends ImmutableIOrgnode.Builder<I> {

	}
}
