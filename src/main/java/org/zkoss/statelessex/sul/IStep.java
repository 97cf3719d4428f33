package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Step;

@StatelessStyle
public interface IStep extends IXulElement<IStep>, IAnyGroup<IStep> {
    /**
     * Title and iconSclass are null here, and complete and error are false.
     */
    IStep DEFAULT = new Builder().build();

    @Value.Lazy
    default Class<Step> getZKType() {
        return Step.class;
    }

    default String getWidgetClass() {
        return "zkmax.wgt.Step";
    }

    /**
     * Returns title of the Step.
     */
    @Nullable
    String getTitle();

    IStep withTitle(@Nullable String title);

    /**
     * Returns icon sclass of the Step.
     */
    @Nullable
    String getIconSclass();

    IStep withIconSclass(@Nullable String iconSclass);

    /**
     * Returns whether the step is {@code complete}.
     *
     * <p>Default: false.
     */
    default boolean isComplete() {
        return false;
    }

    IStep withComplete(boolean complete);

    /**
     * Returns whether the step is {@code error}.
     *
     * <p>Default: false.
     */
    default boolean isError() {
        return false;
    }

    IStep withError(boolean error);

    /**
     * Title is nullable, so null is accepted and gives a step without a title.
     */
    static IStep ofTitle(String title) {
        return new Builder().setTitle(title).build();
    }

    static IStep ofId(String id) {
        return new Builder().setId(id).build();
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

        // All four properties are rendered every time, even when null or false. Null handling is
        // left to render.
        render(renderer, "title", getTitle());
        render(renderer, "iconSclass", getIconSclass());
        render(renderer, "complete", isComplete());
        render(renderer, "error", isError());
    }

    class Builder extends ImmutableIStep.Builder {
    }

    class Updater extends IStepUpdater {
    }
}
