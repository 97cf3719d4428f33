package org.zkoss.statelessex.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Stepbar;

/**
 * An immutable {@link Stepbar} builder, a bar of {@link IStep} children.
 */
@StatelessStyle
public interface IStepbar extends IXulElement<IStepbar>, IChildable<IStepbar, IStep>, IAnyGroup<IStepbar> {

    @Value.Lazy
    default Class<Stepbar> getZKType() {
        return Stepbar.class;
    }

    default String getWidgetClass() {
        return "zkmax.wgt.Stepbar";
    }

    /**
     * Returns the index of the active step.
     *
     * <p>Default: 0.
     */
    default int getActiveIndex() {
        return 0;
    }

    /**
     * Returns whether the steps are taken in order, every step before the active one being
     * complete.
     *
     * <p>Default: true.
     */
    default boolean isLinear() {
        return true;
    }

    /**
     * Renders this stateless component to output or Updater.
     *
     * @param renderer the renderer to generate properties.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);

        // Only non-default values are sent: an active index other than 0, and linear when false.
        render(renderer, "activeIndex", getActiveIndex());
        if (!isLinear()) {
            renderer.render("linear", false);
        }
    }

    class Builder extends ImmutableIStepbar.Builder {
    }
}
