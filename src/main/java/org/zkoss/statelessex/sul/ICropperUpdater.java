/*
 * Collects a partial set of cropper property changes and turns them into a name-to-value map. Each
 * fluent setter records the property name and stores the value in a private ICropper builder.
 * marshal then builds one immutable ICropper and reads back, by reflection, only the names that
 * were recorded. Properties that were never set stay out of the map. Calling a setter twice keeps
 * the name at its first position but uses the last value.
 */
package org.zkoss.statelessex.sul;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zkoss.image.Image;
import org.zkoss.lang.reflect.Fields;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.zk.ui.UiException;

/**
 * Package-private, so outside code uses the public subclass ICropper.Updater, and every fluent
 * method's cast depends on that.
 */
class ICropperUpdater implements SmartUpdater {
  /**
   * Accumulates values across calls and is never reset, so repeated marshal calls reflect every
   * setter call made so far.
   */
  private final ICropper.Builder builder = new ICropper.Builder();
  /**
   * An insertion-ordered set: it fixes the map order and ignores duplicate names.
   */
  private final Set<String> keys = new LinkedHashSet<>();

  /**
   * Every setter follows this pattern: record the name, set the builder value, and return this
   * cast to ICropper.Updater for chaining.
   */
  public ICropper.Updater id(String id) {
    keys.add("id");
    builder.setId(id);
    // Throws ClassCastException unless this object is an ICropper.Updater.
    return (ICropper.Updater) this;
  }

  public ICropper.Updater visible(boolean visible) {
    keys.add("visible");
    builder.setVisible(visible);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater mold(String mold) {
    keys.add("mold");
    builder.setMold(mold);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater left(String left) {
    keys.add("left");
    builder.setLeft(left);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater top(String top) {
    keys.add("top");
    builder.setTop(top);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater zIndex(int zIndex) {
    keys.add("zIndex");
    builder.setZIndex(zIndex);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater height(String height) {
    keys.add("height");
    builder.setHeight(height);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater width(String width) {
    keys.add("width");
    builder.setWidth(width);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater tooltiptext(String tooltiptext) {
    keys.add("tooltiptext");
    builder.setTooltiptext(tooltiptext);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater zclass(String zclass) {
    keys.add("zclass");
    builder.setZclass(zclass);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater sclass(String sclass) {
    keys.add("sclass");
    builder.setSclass(sclass);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater style(String style) {
    keys.add("style");
    builder.setStyle(style);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater draggable(String draggable) {
    keys.add("draggable");
    builder.setDraggable(draggable);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater focus(boolean focus) {
    keys.add("focus");
    builder.setFocus(focus);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater droppable(String droppable) {
    keys.add("droppable");
    builder.setDroppable(droppable);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater vflex(String vflex) {
    keys.add("vflex");
    builder.setVflex(vflex);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater hflex(String hflex) {
    keys.add("hflex");
    builder.setHflex(hflex);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater renderdefer(int renderdefer) {
    keys.add("renderdefer");
    builder.setRenderdefer(renderdefer);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater clientAction(String clientAction) {
    keys.add("clientAction");
    builder.setClientAction(clientAction);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater tabindex(Integer tabindex) {
    keys.add("tabindex");
    builder.setTabindex(tabindex);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater widgetClass(String widgetClass) {
    keys.add("widgetClass");
    builder.setWidgetClass(widgetClass);
    return (ICropper.Updater) this;
  }

  /**
   * Takes the raw attribute string. Unlike ICropper, there is no enum overload here.
   */
  public ICropper.Updater crossorigin(String crossorigin) {
    keys.add("crossorigin");
    builder.setCrossorigin(crossorigin);
    return (ICropper.Updater) this;
  }

  /**
   * Stores the Image as given. There is no RenderedImage overload, so encoding must happen before
   * this call.
   */
  public ICropper.Updater content(Image content) {
    keys.add("content");
    builder.setContent(content);
    return (ICropper.Updater) this;
  }

  /**
   * A value of 0 is recorded and marshalled like any other value, because the key is added no
   * matter what value is passed.
   */
  public ICropper.Updater aspectRatio(double aspectRatio) {
    keys.add("aspectRatio");
    builder.setAspectRatio(aspectRatio);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater minWidth(int minWidth) {
    keys.add("minWidth");
    builder.setMinWidth(minWidth);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater minHeight(int minHeight) {
    keys.add("minHeight");
    builder.setMinHeight(minHeight);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater maxWidth(int maxWidth) {
    keys.add("maxWidth");
    builder.setMaxWidth(maxWidth);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater maxHeight(int maxHeight) {
    keys.add("maxHeight");
    builder.setMaxHeight(maxHeight);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater x(int x) {
    keys.add("x");
    builder.setX(x);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater y(int y) {
    keys.add("y");
    builder.setY(y);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater w(int w) {
    keys.add("w");
    builder.setW(w);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater h(int h) {
    keys.add("h");
    builder.setH(h);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater toolbarVisible(boolean toolbarVisible) {
    keys.add("toolbarVisible");
    builder.setToolbarVisible(toolbarVisible);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater croppedFormat(String croppedFormat) {
    keys.add("croppedFormat");
    builder.setCroppedFormat(croppedFormat);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater instant(boolean instant) {
    keys.add("instant");
    builder.setInstant(instant);
    return (ICropper.Updater) this;
  }

  public ICropper.Updater src(String src) {
    keys.add("src");
    builder.setSrc(src);
    return (ICropper.Updater) this;
  }

  /**
   * For example, x(5).y(3).x(7) marshals to {x=7, y=3}, keyed by property name in first-call
   * order.
   */
  public Map<String, Object> marshal() {
    // Building runs the value check on all numeric properties, so an invalid value surfaces here
    // rather than in the setter.
    final IComponent icmp = builder.build();
    final Map<String, Object> map =
        new LinkedHashMap<>(
            keys.size()); // create LinkedHashMap with initial size to avoid resize
    try {
      // Each recorded name is looked up reflectively on the built component, so names must match
      // its getter properties exactly.
      for (String key : keys) {
        map.put(key, Fields.get(icmp, key));
      }
      return map;
    } catch (NoSuchMethodException e) {
      throw UiException.Aide.wrap(e);
    }
  }
}
