package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.lang.Strings;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IGroupfootChild;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.Groupfoot;

/**
 * Defines a footer of a group.
 *
 * @see IGroup
 */
@StatelessStyle
public interface IGroupfoot<I extends IAnyGroup> extends IGroupfootChild<IGroupfoot<I>>, IChildable<IGroupfoot<I>, I> {
    /**
     * Shared instance built with no attributes set.
     */
    IGroupfoot<IAnyGroup> DEFAULT = new Builder<>().build();

    @Value.Lazy
    default Class<Groupfoot> getZKType() {
        return Groupfoot.class;
    }

    default String getWidgetClass() {
        // Client-side widget class name for the server-side Groupfoot type.
        return "zkex.grid.Groupfoot";
    }

    /**
     * Keeps the label in the first child, which must be an {@link ILabel}.
     */
    @Value.Check
    default IGroupfoot<I> updateLabel() {
        // Runs on every build. A non-empty label must sit in a first child of type ILabel. A null
        // or empty label changes nothing.
        var label = getLabel();
        if (!Strings.isEmpty(label)) {
            var children = getChildren();
            if (children == null || children.isEmpty()) {
                // With no children yet, an ILabel is added, and the rebuilt value passes this
                // check again.
                return new Builder<I>()
                    .from(this)
                    .addChildren((I) ILabel.of(label))
                    .build();
            }
            // Copy so index 0 can be replaced while the current children stay as they are.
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
                // A first child of another type cannot hold the label, so it is rejected.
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
        // Only a first child of type ILabel supplies the label; otherwise this returns null.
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
    IGroupfoot<I> withLabel(@Nullable String label);

    /**
     * Returns an {@link IGroupfoot} with the given label.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    static <I extends IAnyGroup> IGroupfoot<I> of(String label) {
        // Unlike IGroup.of(String), this goes through setLabel rather than adding an ILabel child
        // itself.
        return new Builder<I>()
                .setLabel(label)
                .build();
    }

    /**
     * Returns an {@link IGroupfoot} with the given children.
     */
    static <I extends IAnyGroup> IGroupfoot<I> of(Iterable<? extends I> children) {
        return new Builder<I>()
                .setChildren(children)
                .build();
    }

    /**
     * Returns an {@link IGroupfoot} with the given children.
     */
    static <I extends IAnyGroup> IGroupfoot<I> of(I... children) {
        // A null array fails here with this message. An empty one gives a footer with no children.
        Objects.requireNonNull(children, "Children cannot be null");
        return of(Arrays.asList(children));
    }

    /**
     * Returns an {@link IGroupfoot} with the given id.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    static <I extends IAnyGroup> IGroupfoot<I> ofId(String id) {
        return new Builder<I>()
            .setId(id)
            .build();
    }

    /**
     * Builder for {@link IGroupfoot}.
     */
    class Builder<I extends IAnyGroup> extends ImmutableIGroupfoot.Builder<I> {

    }

    /**
     * An updater to update a {@link Groupfoot} instance.
     */
    class Updater extends IGroupfootUpdater {
    }
}
