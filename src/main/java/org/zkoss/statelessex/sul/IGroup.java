package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.lang.Strings;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IGroupChild;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Group;

/**
 * Defines a group, a grouping mechanism for rows.
 *
 * @see IGroupfoot
 */
@StatelessStyle
public interface IGroup<I extends IAnyGroup> extends IGroupChild<IGroup<I>>, IChildable<IGroup<I>, I> {
    /**
     * Shared instance built with no attributes set.
     */
    IGroup<IAnyGroup> DEFAULT = new Builder<>().build();

    @Value.Lazy
    default Class<Group> getZKType() {
        return Group.class;
    }

    default String getWidgetClass() {
        // Client-side widget class name paired with the server-side Group type above.
        return "zkex.grid.Group";
    }

    /**
     * Keeps the label in the first child, which must be an {@link ILabel}.
     */
    @Value.Check
    default IGroup<I> updateLabel() {
        // Runs on every build. A non-empty label must sit in a first child of type ILabel. A null
        // or empty label leaves the children untouched.
        var label = getLabel();
        if (!Strings.isEmpty(label)) {
            var children = getChildren();
            if (children == null || children.isEmpty()) {
                // With no children, a new ILabel child is added. The rebuilt value goes through
                // this check again.
                return new Builder<I>()
                    .from(this)
                    .addChildren((I) ILabel.of(label))
                    .build();
            }
            // Copy so the first element can be replaced without touching the current children.
            List newChildren = new ArrayList<>(children);
            var firstChild = children.get(0);
            if (firstChild instanceof ILabel) {
                if (!label.equals(((ILabel) firstChild).getValue())) {
                    newChildren.set(0, ((ILabel) firstChild).withValue(label));
                    return new Builder<I>()
                        .from(this)
                        .setChildren(newChildren)
                        .build();
                }
            } else {
                // A first child of any other type is rejected, since the label could not be stored
                // in it.
                throw new UiException("Unsupported child for setLabel: " + firstChild);
            }
        }
        return this;
    }

    /**
     * Returns the label.
     */
    @Nullable
    default String getLabel() {
        // Only a first child of type ILabel supplies the label. Any other first child, or none,
        // yields null.
        var children = getChildren();
        if (children != null && !children.isEmpty()) {
            final var firstChild = children.get(0);
            if (firstChild instanceof ILabel)
                return ((ILabel) children.get(0)).getValue();
        }
        return null;
    }

    /**
     * Sets the label.
     *
     * @param label optional parameter.
     */
    IGroup<I> withLabel(@Nullable String label);

    /**
     * Returns the open.
     * <p>The open status.
     * <p>Default: true.
     */
    default boolean isOpen() {
        // True is the default, so renderProperties sends "open" only when it is false.
        return true;
    }

    /**
     * Sets the open.
     */
    IGroup<I> withOpen(boolean open);

    /**
     * Returns an {@link IGroup} with the given label.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    static <I extends IAnyGroup> IGroup<I> of(String label) {
        // The label is added directly as the first child rather than through setLabel.
        return new Builder<I>()
            .addChildren((I) ILabel.of(label))
            .build();
    }

    /**
     * Returns an {@link IGroup} with the given children.
     */
    static <I extends IAnyGroup> IGroup<I> of(Iterable<? extends I> children) {
        return new Builder<I>()
            .setChildren(children)
            .build();
    }

    /**
     * Returns an {@link IGroup} with the given children.
     */
    static <I extends IAnyGroup> IGroup<I> of(I... children) {
        // A null array fails here with this message. An empty one gives a group with no children.
        Objects.requireNonNull(children, "Children cannot be null");
        return of(Arrays.asList(children));
    }

    /**
     * Returns an {@link IGroup} with the given id.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    static <I extends IAnyGroup> IGroup<I> ofId(String id) {
        return new Builder<I>()
            .setId(id)
            .build();
    }

    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IGroupChild.super.renderProperties(renderer);

        // Only the non-default value is written; true is left out of the output.
        final boolean _open = isOpen();
        if (!_open)
            renderer.render("open", false);
    }

    /**
     * Builder for {@link IGroup}.
     */
    class Builder<I extends IAnyGroup> extends ImmutableIGroup.Builder<I> {

    }

    /**
     * An updater to update a {@link Group} instance.
     */
    class Updater extends IGroupUpdater {
    }
}
