/*
 * Describes an immutable list group row whose label is stored as its first child, an ILabel,
 * rather than in a separate field. updateLabel runs as a check on each build and keeps that child
 * matching the label: it adds a label child when there are no children, replaces a label child
 * whose value differs, and rejects any other first child. getLabel reads the value back from that
 * child. When rendered, open is written only if it is false.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.immutables.value.Value;
import org.zkoss.lang.Strings;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.stateless.sul.IListitemBase;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Listgroup;

/**
 * Defines a list group, a grouping mechanism for the rows of a list box.
 *
 * @see IListgroupfoot
 */
@StatelessStyle
public interface IListgroup<I extends IAnyGroup> extends IListitemBase<IListgroup<I>>, IChildable<IListgroup<I>, I> {

    @Value.Lazy
    default Class<Listgroup> getZKType() {
        return Listgroup.class;
    }

    default String getWidgetClass() {
        // Client-side widget class name paired with the server-side Listgroup type above.
        return "zkex.sel.Listgroup";
    }

    /**
     * Keeps the label in the first child, which must be an {@link ILabel}.
     */
    @Value.Check
    default IListgroup<I> updateLabel() {
        var label = getLabel();
        // A null or empty label leaves the children untouched and returns this instance.
        if (!Strings.isEmpty(label)) {
            var children = getChildren();
            if (children.isEmpty()) {
                return new Builder<I>()
                    .from(this)
                    .addChildren((I) ILabel.of(label))
                    .build();
            }
            var firstChild = children.get(0);
            if (firstChild instanceof ILabel) {
                // Copies the children and swaps only the first one, so any later children keep
                // their order.
                if (!label.equals(((ILabel) firstChild).getValue())) {
                    List newChildren = new ArrayList<>(children);
                    newChildren.set(0, ((ILabel) firstChild).withValue(label));
                    return new Builder<I>()
                        .from(this)
                        .setChildren(newChildren)
                        .build();
                }
            } else {
                // A group whose first child is not a label cannot hold a non-empty label, so the
                // build fails.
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
        // Returns null when there are no children or the first child is not an ILabel.
        var children = getChildren();
        if (!children.isEmpty()) {
            final var firstChild = children.get(0);
            if (firstChild instanceof ILabel)
                return ((ILabel) firstChild).getValue();
        }
        return null;
    }

    /**
     * Returns the open.
     * <p>The open status.
     * <p>Default: true.
     */
    default boolean isOpen() {
        return true;
    }

    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IListitemBase.super.renderProperties(renderer);

        final boolean _open = isOpen();
        // The default, true, is never sent, so the client receives open only when it is false.
        if (!_open)
            renderer.render("open", false);
    }

    /**
     * Builder for {@link IListgroup}.
     */
    class Builder<I extends IAnyGroup> extends ImmutableIListgroup.Builder<I> {

    }
}
