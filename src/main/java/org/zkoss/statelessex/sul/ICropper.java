/*
 * Describes a stateless, immutable image-cropper component and turns its property values into
 * client-side widget properties. Each getter with a body supplies the default for an unset
 * property, each with* method returns a changed copy, and the Builder and Updater nested classes
 * expose the immutable builder and the partial updater under this interface's name. When the
 * component renders, renderProperties first renders the inherited properties and then sends only
 * the cropper values that differ from those defaults. The image source is resolved through
 * ICropperCtrl.getEncodedSrc, so uploaded content takes priority over a src path.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.awt.image.RenderedImage;
import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.image.Image;
import org.zkoss.image.Images;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IHtmlBasedComponent;
import org.zkoss.stateless.ui.util.IComponentChecker;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Cropper;

/**
 *
 * @see org.zkoss.zkmax.zul.Cropper
 */
@StatelessStyle
public interface ICropper extends IHtmlBasedComponent<ICropper>, IAnyGroup<ICropper> {

  /**
   * Built from an empty builder, so every property has its default: numeric values 0, toolbar
   * visible, not instant, PNG output, and null src, content and crossorigin.
   */
  ICropper DEFAULT = new Builder().build();

  /**
   * Lazy means the value is computed on first access and then cached in the built instance.
   */
  @Value.Lazy
  @Override
  default Class<Cropper> getZKType() {
    return Cropper.class;
  }

  @Override
  default String getWidgetClass() {
    return "zkmax.med.Cropper";
  }

  /**
   * Runs as a check on every built instance, so each numeric property is passed to
   * IComponentChecker.checkValue whenever a builder or a with* call produces a new value.
   */
  @Value.Check
  default void checkValue() {
    IComponentChecker.checkValue(getAspectRatio());
    IComponentChecker.checkValue(getMinWidth());
    IComponentChecker.checkValue(getMinHeight());
    IComponentChecker.checkValue(getMaxWidth());
    IComponentChecker.checkValue(getMaxHeight());
    IComponentChecker.checkValue(getX());
    IComponentChecker.checkValue(getY());
    IComponentChecker.checkValue(getW());
    IComponentChecker.checkValue(getH());
  }

  @Nullable
  String getCrossorigin();

  ICropper withCrossorigin(@Nullable String crossorigin);

  /**
   * Maps the enum to its attribute string before delegating, so
   * withCrossorigin(Crossorigin.USE_CREDENTIALS) stores "use-credentials", and a null enum clears
   * the value instead of throwing.
   */
  default ICropper withCrossorigin(@Nullable Crossorigin crossorigin) {
    if (crossorigin == null) {
      return withCrossorigin((String) null);
    }
    return withCrossorigin(crossorigin.value);
  }

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getContent
   */
  @Nullable
  Image getContent();

  ICropper withContent(@Nullable Image content);

  /**
   * Encodes the given image as PNG and uses it as the content.
   */
  default ICropper withContent(@Nullable RenderedImage image) {
    try {
      // A null image clears the content. The file name given to Images.encode only names the
      // encoded media, and the encoding is PNG as the Javadoc states.
      return withContent(image == null ? null : Images.encode("a.png", image));
    } catch (IOException ex) {
      // Wraps the checked encoding failure so callers of this fluent method do not have to declare
      // IOException.
      throw new UiException(ex);
    }
  }

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getAspectRatio
   */
  default double getAspectRatio() {
    // Zero is the unset value: renderProperties skips aspectRatio, the min/max sizes, and getW and
    // getH when they are 0.
    return 0;
  }

  ICropper withAspectRatio(double aspectRatio);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getMinWidth
   */
  default int getMinWidth() {
    return 0;
  }

  ICropper withMinWidth(int minWidth);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getMinHeight
   */
  default int getMinHeight() {
    return 0;
  }

  ICropper withMinHeight(int minHeight);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getMaxWidth
   */
  default int getMaxWidth() {
    return 0;
  }

  ICropper withMaxWidth(int maxWidth);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getMaxHeight
   */
  default int getMaxHeight() {
    return 0;
  }

  ICropper withMaxHeight(int maxHeight);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getX
   */
  default int getX() {
    return 0;
  }

  ICropper withX(int x);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getY
   */
  default int getY() {
    return 0;
  }

  ICropper withY(int y);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getW
   */
  default int getW() {
    return 0;
  }

  ICropper withW(int w);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getH
   */
  default int getH() {
    return 0;
  }

  ICropper withH(int h);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#isToolbarVisible
   */
  default boolean isToolbarVisible() {
    // The default is true, so renderProperties sends toolbarVisible only when it is false.
    return true;
  }

  ICropper withToolbarVisible(boolean toolbarVisible);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getCroppedFormat
   */
  default String getCroppedFormat() {
    // renderProperties compares this default case-insensitively and omits the format when it
    // matches.
    return "image/png";
  }

  ICropper withCroppedFormat(String croppedFormat);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#isInstant
   */
  default boolean isInstant() {
    return false;
  }

  ICropper withInstant(boolean instant);

  /**
   * @see org.zkoss.zkmax.zul.Cropper#getSrc
   */
  @Nullable
  String getSrc();

  ICropper withSrc(@Nullable String src);

  /**
   * Factories that fill only the named properties and leave every other property at its default,
   * including x and y at 0 when they are not passed.
   */
  static ICropper of(String src) {
    return new Builder().setSrc(src).build();
  }

  static ICropper of(String src, int x, int y, int w, int h) {
    return new Builder().setSrc(src).setX(x).setY(y).setW(w).setH(h).build();
  }

  static ICropper ofSize(int x, int y, int w, int h) {
    return new Builder().setX(x).setY(y).setW(w).setH(h).build();
  }

  static ICropper ofId(String id) {
    return new Builder().setId(id).build();
  }

  /**
   * Calls the inherited renderer first so shared HTML properties are written before the
   * cropper-specific ones.
   */
  @Override
  default void renderProperties(ContentRenderer renderer) throws IOException {
    IHtmlBasedComponent.super.renderProperties(renderer);
    org.zkoss.zkex.rt.Runtime.init(this);

    double _aspectRatio;
    int _minWidth;
    int _minHeight;
    int _maxWidth;
    int _maxHeight;
    int _w;
    int _h;
    boolean _toolbarVisible;
    boolean _instant;
    String _croppedFormat;
    // Each value is read once into a local variable and sent only if it differs from its getter
    // default, which keeps the client's own defaults in place for unset values.
    if ((_aspectRatio = getAspectRatio()) != 0)
      render(
          renderer,
          "aspectRatio",
          Double.valueOf(_aspectRatio)); // Valid type is Double
    if ((_minWidth = getMinWidth()) != 0)
      render(
          renderer,
          "minWidth",
          Integer.valueOf(_minWidth)); // Valid type is Integer
    if ((_minHeight = getMinHeight()) != 0)
      render(
          renderer,
          "minHeight",
          Integer.valueOf(_minHeight)); // Valid type is Integer
    if ((_maxWidth = getMaxWidth()) != 0)
      render(
          renderer,
          "maxWidth",
          Integer.valueOf(_maxWidth)); // Valid type is Integer
    if ((_maxHeight = getMaxHeight()) != 0)
      render(
          renderer,
          "maxHeight",
          Integer.valueOf(_maxHeight)); // Valid type is Integer
    // Unlike the other numeric values, x and y are sent unconditionally, even when they are 0.
    render(renderer, "x", Integer.valueOf(getX()));
    render(renderer, "y", Integer.valueOf(getY()));
    if ((_w = getW()) != 0)
      render(
          renderer,
          "w",
          Integer.valueOf(_w)); // Valid type is Integer
    if ((_h = getH()) != 0)
      render(
          renderer,
          "h",
          Integer.valueOf(_h)); // Valid type is Integer
    // Boolean flags are written with renderer.render directly. The instant flag and the cropped
    // format are sent under underscore-prefixed names.
    if ((_toolbarVisible = isToolbarVisible()) != true)
      renderer.render( // Valid type is Boolean
          "toolbarVisible", _toolbarVisible);
    if ((_instant = isInstant()) != false)
      renderer.render("_instant", _instant); // Valid type is Boolean
    // For example, "IMAGE/PNG" is treated as the default and not sent, while "image/jpeg" is sent
    // as _croppedFormat.
    if (!"image/png".equalsIgnoreCase(_croppedFormat = getCroppedFormat()))
      render(
          renderer,
          "_croppedFormat",
          _croppedFormat); // Valid type is String
    render(renderer, "crossOrigin", getCrossorigin());
    // Sends the result of getEncodedSrc, which is content as an object URL, the encoded src, or a
    // fixed placeholder, depending on which values are set.
    render(renderer, "src", ICropperCtrl.getEncodedSrc(this));
  }

  /**
   * Holds the two allowed crossorigin attribute strings. The value field is what
   * withCrossorigin(Crossorigin) stores.
   */
  enum Crossorigin {
    ANONYMOUS("anonymous"),
    USE_CREDENTIALS("use-credentials");
    final String value;

    Crossorigin(String value) {
      this.value = value;
    }
  }

  /**
   * Exposes the immutable builder under the interface's own name. The factory methods and DEFAULT
   * build through it.
   */
  class Builder extends ImmutableICropper.Builder {}

  /**
   * Public entry point for partial updates. The casts in ICropperUpdater's fluent methods rely on
   * the instance being of this type.
   */
  class Updater extends ICropperUpdater {}
}
