package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Anchornav;

/**
 * An immutable representation for {@link Anchornav}
 *
 * @param <I> the type of the child component of this component
 */
@StatelessStyle
@SuppressWarnings("checkstyle:MissingJavadocType")
public interface IAnchornav<I extends IAnyGroup>
        extends IXulElement<IAnchornav<I>>, IChildable<IAnchornav<I>, I>, IAnyGroup<IAnchornav<I>> {
    /**
     * The default value of the component
     */
    IAnchornav<IAnyGroup> DEFAULT = new Builder<>().build();

    @Value.Lazy
    @Override
    default Class<Anchornav> getZKType() {
        return Anchornav.class;
    }

    @Override
    default String getWidgetClass() {
        return "zkmax.nav.Anchornav";
    }

    /**
     * Returns the name of this component.
     */
    default String getName() {
        return "";
    }

    /**
     * Returns a copied {@link IAnchornav} with property {@link IAnchornav#getName()} updated
     */
    IAnchornav<I> withName(String name);

    /**
     * Returns if this component needs reposition when screen scrolling.
     */
    default boolean isPositionFixed() {
        return true;
    }

    /**
     * Returns a copied {@link IAnchornav} with property {@link IAnchornav#isPositionFixed()} updated
     */
    IAnchornav<I> withPositionFixed(boolean positionFixed);

    //static builders//
    static <I extends IAnyGroup> IAnchornav<I> of(Iterable<? extends I> children) {
        return new IAnchornav.Builder<I>()
                .setChildren(children)
                .build();
    }

    /**
     * A null array is rejected here with a clear message. A null element inside the array is not
     * checked here and goes into the list as is.
     */
    static <I extends IAnyGroup> IAnchornav<I> of(I... children) {
        Objects.requireNonNull(children, "Children cannot be null");
        return IAnchornav.<I>of(Arrays.asList(children));
    }

    static <I extends IAnyGroup> IAnchornav<I> ofId(String id) {
        return new Builder<I>().setId(id).build();
    }

    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        // Runs before any property is written, so if it throws, nothing of this component has been
        // rendered.
        org.zkoss.zkex.rt.Runtime.init(this);
        IXulElement.super.renderProperties(renderer);

        // The name is written on every render, even when it is the empty default.
        renderer.render("name", getName());

        boolean _positionFixed = isPositionFixed();
        // Only false is sent. True is the default returned by isPositionFixed and is left out.
        if (!_positionFixed)
            renderer.render("positionFixed", false);
    }

    /**
     * A builder class to build a customized {@link IAnchornav} component
     */
    class Builder<I extends IAnyGroup> extends ImmutableIAnchornav.Builder<I> {
    }

    /**
     * A updater class to map the update of {@link Anchornav} component to property
     * change request for the immutable {@link IAnchornav}.
     */
    class Updater extends IAnchornavUpdater {
    }
}
