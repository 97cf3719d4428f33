/*
 * Describes an immutable grid-detail component with typed children, an open flag, and content
 * class and style strings, and renders these as widget properties. The type parameter fixes the
 * child type, and the factories build through the nested Builder. renderProperties writes the
 * inherited properties first and then the detail-specific ones.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IDetailChild;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Detail;

/**
 *
 * @see org.zkoss.zul.Detail
 */
@StatelessStyle
public interface IDetail<I extends IAnyGroup>
    extends IDetailChild<IDetail<I>>, IChildable<IDetail<I>, I> {

  /**
   * Built with no children, closed, and with null content class and style.
   */
  IDetail<IAnyGroup> DEFAULT = new Builder().build();

  @Value.Lazy
  @Override
  default Class<Detail> getZKType() {
    return Detail.class;
  }

  @Override
  default String getWidgetClass() {
    return "zkex.grid.Detail";
  }

  @Nullable
  String getContentSclass();

  IDetail<I> withContentSclass(@Nullable String contentSclass);

  @Nullable
  String getContentStyle();

  IDetail<I> withContentStyle(@Nullable String contentStyle);

  default boolean isOpen() {
    return false;
  }

  IDetail<I> withOpen(boolean open);

  static <I extends IAnyGroup> IDetail<I> of(Iterable<? extends I> children) {
    return new Builder<I>().setChildren(children).build();
  }

  /**
   * Rejects a null varargs array with a message, then wraps the elements in a list and delegates
   * to the Iterable factory.
   */
  static <I extends IAnyGroup> IDetail<I> of(@SuppressWarnings("unchecked") I... children) {
    Objects.requireNonNull(children, "Children cannot be null");
    return of(Arrays.asList(children));
  }

  static <I extends IAnyGroup> IDetail<I> ofId(String id) {
    return new Builder<I>().setId(id).build();
  }

  @Override
  default void renderProperties(ContentRenderer renderer) throws IOException {
    IDetailChild.super.renderProperties(renderer);

    // The open flag is always passed to render, even at its false default. Only the two strings
    // can be null.
    render(renderer, "open", isOpen());
    render(renderer, "contentSclass", getContentSclass());
    render(renderer, "contentStyle", getContentStyle());
  }

  class Builder<I extends IAnyGroup> extends ImmutableIDetail.Builder<I> {}

  class Updater extends IDetailUpdater {}
}
