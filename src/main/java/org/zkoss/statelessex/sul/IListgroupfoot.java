/*
 * Describes an immutable list group footer whose label is stored as its first child, an ILabel.
 * updateLabel runs as a check on each build and keeps that child matching the label: it adds one
 * when there are no children, replaces one whose value differs, and fails on any other first
 * child. getLabel reads the value from that child.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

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
import org.zkoss.zul.Listgroupfoot;

/**
 * Defines a footer of a list group.
 *
 * @see IListgroup
 */
@StatelessStyle
public interface IListgroupfoot<I extends IAnyGroup> extends IListitemBase<IListgroupfoot<I>>,
        IChildable<IListgroupfoot<I>, I> {

    @Value.Lazy
    default Class<Listgroupfoot> getZKType() {
        return Listgroupfoot.class;
    }

    default String getWidgetClass() {
        // Client-side widget class name for the server-side Listgroupfoot type.
        return "zkex.sel.Listgroupfoot";
    }

    /**
     * Keeps the label in the first child, which must be an {@link ILabel}.
     */
    @Value.Check
    default IListgroupfoot<I> updateLabel() {
        var label = getLabel();
        // A null or empty label skips all child handling and keeps the instance as built.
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
                // An equal value needs no rebuild, so the check falls through and returns this.
                if (!label.equals(((ILabel) firstChild).getValue())) {
                    List newChildren = new ArrayList<>(children);
                    newChildren.set(0, ((ILabel) firstChild).withValue(label));
                    return new Builder<I>()
                        .from(this)
                        .setChildren(newChildren)
                        .build();
                }
            } else {
                // A non-label first child leaves nowhere to put the label, so the build fails.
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
     * Builder for {@link IListgroupfoot}.
     */
    class Builder<I extends IAnyGroup> extends ImmutableIListgroupfoot.Builder<I> {

    }
}
