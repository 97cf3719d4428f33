package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.stateless.ui.util.IComponentChecker;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Splitlayout;
import org.zkoss.zul.impl.Utils;

/**
 * A stateless component for Splitlayout.
 */
@StatelessStyle
public interface ISplitlayout<I extends IAnyGroup> extends IXulElement<ISplitlayout<I>>,
        IChildable<ISplitlayout<I>, I>,
        IAnyGroup<ISplitlayout<I>> {
    /**
     * Built with no children, the default vertical orient and the "none" collapse, so it passes
     * check.
     */
    ISplitlayout<IAnyGroup> DEFAULT = new Builder<>().build();

    @Value.Lazy
    default Class<Splitlayout> getZKType() {
        return Splitlayout.class;
    }

    default String getWidgetClass() {
        return "zkmax.layout.Splitlayout";
    }

    /**
     * Runs on every build, including DEFAULT, the factories and updater marshalling. Invalid
     * orient or collapse values, or too many children, throw instead of producing an instance.
     */
    @Value.Check
    default void check() {
        IComponentChecker.checkOrient(getOrient());
        final String collapse = getCollapse();
        IComponentChecker.checkValue(collapse, "Unknown collpase: " + collapse, new String[]{"none", "before", "after"});
        // Zero, one or two children pass. Three or more throw UiException.
        if (getChildren().size() > 2)
            throw new UiException("Only support two children in Splitlayout");
    }
    
    /**
     * Returns the width of children in pixel of a comma-separated string. For example, "50,300,200".
     */
    default String getWidths() {
        return "";
    }

    ISplitlayout<I> withWidths(String widths);
    
    /**
     * Returns the height of children in pixel of a comma-separated string. For example, "300,300".
     */
    default String getHeights() {
        return "";
    }

    ISplitlayout<I> withHeights(String heights);

    /**
     * Returns the minimum width of children in pixel of a comma-separated string. For example, "50,300,200".
     */
    default String getMinWidths() {
        return "";
    }

    ISplitlayout<I> withMinWidths(String minWidths);

    /**
     * Returns the minimum height of children in pixel of a comma-separated string. For example, "300,300".
     */
    default String getMinHeights() {
        return "";
    }

    ISplitlayout<I> withMinHeights(String minHeights);

    /**
     * Returns the orientation of Splitlayout ({@link Orient#HORIZONTAL} or {@link Orient#VERTICAL}).
     *
     * <p>Default: {@link Orient#VERTICAL}
     */
    default String getOrient() {
        return "vertical";
    }

    ISplitlayout<I> withOrient(String orient);

    /**
     * A null orient throws NullPointerException on orient.value. The same holds for
     * withCollapse(Collapse).
     */
    default ISplitlayout<I> withOrient(Orient orient) {
        return withOrient(orient.value);
    }

    /**
     * Returns the collapse direction of Splitlayout ({@link Collapse#none}, {@link Collapse#before} or {@link Collapse#after}).
     *
     * <p>Default: {@link Collapse#none}
     */
    default String getCollapse() {
        return "none";
    }

    ISplitlayout<I> withCollapse(String collapse);

    default ISplitlayout<I> withCollapse(Collapse collapse) {
        return withCollapse(collapse.value);
    }

    /**
     * Returns whether the Splitlayout is open.
     *
     * <p>Default: true
     */
    default boolean isOpen() {
        return true;
    }

    ISplitlayout<I> withOpen(boolean open);

    /**
     * Returns whether the splitbar is draggable to resize.
     *
     * <p>Default: true
     */
    default boolean isResizable() {
        return true;
    }

    ISplitlayout<I> withResizable(boolean resizable);

    static <I extends IAnyGroup> ISplitlayout<I> of(Iterable<? extends I> children) {
        return new Builder<I>().setChildren(children).build();
    }

    /**
     * A null varargs array fails at once with the given message. Null elements are not checked
     * here.
     */
    static <I extends IAnyGroup> ISplitlayout<I> of(I... children) {
        return of(Arrays.asList(Objects.requireNonNull(children, "Children cannot be null")));
    }

    static <I extends IAnyGroup> ISplitlayout<I> ofFlex(String hflex, String vflex) {
        return new Builder<I>().setHflex(hflex).setVflex(vflex).build();
    }

    static <I extends IAnyGroup> ISplitlayout<I> ofId(String id) {
        return new Builder<I>().setId(id).build();
    }

    /**
     * Renders this stateless component to output or Updater.
     *
     * @param renderer the renderer to generate properties.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        org.zkoss.zkex.rt.Runtime.init(this);
        IXulElement.super.renderProperties(renderer);

        // Only values that differ from the getters' defaults are rendered. The literals "vertical"
        // and "none" and the true defaults must stay in step with those getters.
        String _orient = getOrient();
        if (!_orient.equals("vertical"))
            renderer.render("orient", _orient);

        boolean _open = isOpen();
        if (!_open)
            renderer.render("open", false);

        boolean _resizable = isResizable();
        if (!_resizable)
            render(renderer, "resizable", _resizable);

        String _collapse = getCollapse();
        if (!"none".equals(_collapse))
            render(renderer, "collapse", _collapse);

        String widthsStr = getWidths();
        // Removes every "px", so "50px,300px" becomes "50,300". A null getter result becomes an
        // empty string before splitting.
        widthsStr = widthsStr != null ? widthsStr.replaceAll("px", "") : "";

        String[] _widths = Utils.stringToArray(widthsStr, null);
        // A null array skips the property entirely.
        if (_widths != null)
            render(renderer, "widths", _widths);

        String heightsStr = getHeights();
        heightsStr = heightsStr != null ? heightsStr.replaceAll("px", "") : "";

        String[] _heights = Utils.stringToArray(heightsStr, null);
        if (_heights != null)
            render(renderer, "heights", _heights);

        // Sent as the raw string, without "px" stripping or splitting. Because the default "" is
        // not null, this is passed to render even when unset.
        String _minWidths = getMinWidths();
        if (_minWidths != null)
            render(renderer, "minWidths", _minWidths);

        String _minHeights = getMinHeights();
        if (_minHeights != null)
            render(renderer, "minHeights", _minHeights);

    }

    class Builder<I extends IAnyGroup> extends ImmutableISplitlayout.Builder<I> {
    }

    class Updater extends ISplitlayoutUpdater {
    }

    /**
     * Orient for {@link ISplitlayout}
     */
    enum Orient {
        /**
         * This component orients horizontally
         */
        HORIZONTAL("horizontal"),
        /**
         * This component orients vertically
         */
        VERTICAL("vertical");

        final String value;

        Orient(String value) {
            this.value = value;
        }
    }

    /**
     * Collapse for {@link ISplitlayout}
     */
    enum Collapse {
        /**
         * Not able to collapse.
         */
        none("none"),
        /**
         * Collapse to the first element (before).
         */
        before("before"),
        /**
         * Collapse to the last element (after). 
         */
        after("after");

        final String value;

        Collapse(String value) {
            this.value = value;
        }
    }
}
