package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.image.Image;
import org.zkoss.image.Images;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Lineitem;

/**
 * Defines an item of a line layout, holding up to two children.
 */
@StatelessStyle
public interface ILineitem<I extends IAnyGroup> extends IXulElement<ILineitem<I>>, IChildable<ILineitem<I>, I>,
		IAnyGroup<ILineitem<I>> {
	/**
	 * Shared instance built with no attributes set.
	 */
	ILineitem<IAnyGroup> DEFAULT = new Builder<>().build();

	@Value.Lazy
	default Class<Lineitem> getZKType() {
		return Lineitem.class;
	}

	default String getWidgetClass() {
		// Client-side widget class name for the server-side Lineitem type.
		return "zkmax.layout.Lineitem";
	}

	@Value.Check
	default void checkChildren() {
		// Runs on every build, including each with* copy. Zero, one or two children pass; a third
		// child is rejected with UiException.
		if (getChildren().size() > 2) {
			throw new UiException("Only support up to two children");
		}
	}

	/**
	 * Returns the point style.
	 */
	@Nullable
	String getPointStyle();

	/**
	 * Sets the point style.
	 * 
	 * @param pointStyle optional parameter.
	 */
	ILineitem<I> withPointStyle(@Nullable String pointStyle);

	/**
	 * Returns the point icon sclass.
	 */
	@Nullable
	String getPointIconSclass();

	/**
	 * Sets the point icon sclass.
	 * 
	 * @param pointIconSclass optional parameter.
	 */
	ILineitem<I> withPointIconSclass(@Nullable String pointIconSclass);

	/**
	 * Returns the front space.
	 */
	@Nullable
	String getFrontSpace();

	/**
	 * Sets the front space.
	 * 
	 * @param frontSpace optional parameter.
	 */
	ILineitem<I> withFrontSpace(@Nullable String frontSpace);

	/**
	 * Returns the back space.
	 */
	@Nullable
	String getBackSpace();

	/**
	 * Sets the back space.
	 * 
	 * @param backSpace optional parameter.
	 */
	ILineitem<I> withBackSpace(@Nullable String backSpace);

	/**
	 * Returns the point visible.
	 * <p>Default: true.
	 */
	default boolean isPointVisible() {
		// True is the default, so renderProperties writes pointVisible only when it is false.
		return true;
	}

	/**
	 * Sets the point visible.
	 */
	ILineitem<I> withPointVisible(boolean pointVisible);

	/**
	 * Returns the opposite.
	 * <p>
	 * set to true, lineitem's point label/icon will place in the opposite side
	 * <p>
	 * Default: false.
	 */
	default boolean isOpposite() {
		return false;
	}

	/**
	 * Sets the opposite.
	 */
	ILineitem<I> withOpposite(boolean opposite);

	/**
	 * Returns the point image source.
	 */
	@Nullable
	String getPointImageSrc();

	/**
	 * Sets the point image source.
	 * 
	 * @param pointImageSrc optional parameter.
	 */
	ILineitem<I> withPointImageSrc(@Nullable String pointImageSrc);

	/**
	 * Returns the point image content.
	 */
	@Nullable
	Image getPointImageContent();

	/**
	 * Sets the point image content.
	 * 
	 * @param pointImageContent optional parameter.
	 */
	ILineitem<I> withPointImageContent(@Nullable Image pointImageContent);

	/**
	 * Sets the point image content.
	 * 
	 * @param image optional parameter.
	 */
	@SuppressWarnings("unchecked")
	default ILineitem<I> withPointImageContent(@Nullable RenderedImage image) {
		try {
			// Null clears the content. Otherwise the image is encoded under the name "a.png", and
			// an encoding failure is rethrown as UiException.
			return withPointImageContent(image == null ? null : Images.encode("a.png", image));
		} catch (IOException ex) {
			throw new UiException(ex);
		}
	}

	/**
	 * Returns an {@link ILineitem} with the given children.
	 */
	static <I extends IAnyGroup> ILineitem<I> of(Iterable<? extends I> children) {
		// The children are checked at build, so passing more than two throws UiException here.
		return new Builder<I>().setChildren(children).build();
	}

	/**
	 * Returns an {@link ILineitem} with the given children.
	 */
	static <I extends IAnyGroup> ILineitem<I> of(I... children) {
		Objects.requireNonNull(children, "Children cannot be null");
		// A null array fails here with this message.
		return of(Arrays.asList(children));
	}

	/**
	 * Returns an {@link ILineitem} with the given pointIconSclass.
	 */
	static <I extends IAnyGroup> ILineitem<I> ofPointIconSclass(String pointIconSclass) {
		return new Builder<I>().setPointIconSclass(pointIconSclass).build();
	}

	/**
	 * Returns an {@link ILineitem} with the given pointImageSrc.
	 */
	static <I extends IAnyGroup> ILineitem<I> ofPointImageSrc(String src) {
		return new Builder<I>().setPointImageSrc(src).build();
	}

	/**
	 * Returns an {@link ILineitem} with the given id.
	 */
	static <I extends IAnyGroup> ILineitem<I> ofId(String id) {
		return new Builder<I>().setId(id).build();
	}

	/**
	 * Renders the line item properties.
	 * 
	 * @see IXulElement#renderProperties(ContentRenderer)
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		// Called before any property is written.
		org.zkoss.zkex.rt.Runtime.init(this);
		IXulElement.super.renderProperties(renderer);

		final boolean _pointVisible = isPointVisible();
		// Only the non-default value is sent.
		if (!_pointVisible)
			renderer.render("pointVisible", false);

		final String _pointStyle = getPointStyle();
		render(renderer, "pointStyle", _pointStyle);

		// Image content, when present, takes precedence over pointImageSrc; see
		// ILineitemCtrl.getEncodedSrc.
		render(renderer, "pointImageSrc", ILineitemCtrl.getEncodedSrc(this));

		render(renderer, "pointIconSclass", getPointIconSclass());

		render(renderer, "opposite", isOpposite());

		render(renderer, "frontSpace", getFrontSpace());

		render(renderer, "backSpace", getBackSpace());
	}

	/**
	 * Builder for {@link ILineitem}.
	 */
	class Builder<I extends IAnyGroup> extends ImmutableILineitem.Builder<I> {

	}

	/**
	 * An updater to update a {@link Lineitem} instance.
	 */
	class Updater extends ILineitemUpdater {
	}
}
