/*
 * Collects a partial set of detail property changes and turns them into a name-to-value map. Each
 * fluent setter records the property name in insertion order and sets the value on a private
 * IDetail builder. marshal builds one IDetail and reads back, by reflection, only the recorded
 * names, so unset properties are left out. Children cannot be set here, so an update carries only
 * scalar and string properties.
 */
package org.zkoss.statelessex.sul;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zkoss.lang.reflect.Fields;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.zk.ui.UiException;

class IDetailUpdater implements SmartUpdater {
  /**
   * Uses the raw builder type because the updater does not track the child type parameter, and it
   * never sets children.
   */
  private final IDetail.Builder builder = new IDetail.Builder();
  /**
   * Insertion-ordered and duplicate-free: a repeated setter keeps the first position and the last
   * value.
   */
  private final Set<String> keys = new LinkedHashSet<>();

  /**
   * Each setter records the name, updates the builder, and returns this cast to IDetail.Updater.
   * That cast fails unless this object is the public subclass.
   */
  public IDetail.Updater id(String id) {
    keys.add("id");
    builder.setId(id);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater visible(boolean visible) {
    keys.add("visible");
    builder.setVisible(visible);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater mold(String mold) {
    keys.add("mold");
    builder.setMold(mold);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater left(String left) {
    keys.add("left");
    builder.setLeft(left);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater top(String top) {
    keys.add("top");
    builder.setTop(top);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater zIndex(int zIndex) {
    keys.add("zIndex");
    builder.setZIndex(zIndex);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater height(String height) {
    keys.add("height");
    builder.setHeight(height);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater width(String width) {
    keys.add("width");
    builder.setWidth(width);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater tooltiptext(String tooltiptext) {
    keys.add("tooltiptext");
    builder.setTooltiptext(tooltiptext);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater zclass(String zclass) {
    keys.add("zclass");
    builder.setZclass(zclass);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater sclass(String sclass) {
    keys.add("sclass");
    builder.setSclass(sclass);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater style(String style) {
    keys.add("style");
    builder.setStyle(style);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater draggable(String draggable) {
    keys.add("draggable");
    builder.setDraggable(draggable);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater focus(boolean focus) {
    keys.add("focus");
    builder.setFocus(focus);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater droppable(String droppable) {
    keys.add("droppable");
    builder.setDroppable(droppable);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater vflex(String vflex) {
    keys.add("vflex");
    builder.setVflex(vflex);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater hflex(String hflex) {
    keys.add("hflex");
    builder.setHflex(hflex);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater renderdefer(int renderdefer) {
    keys.add("renderdefer");
    builder.setRenderdefer(renderdefer);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater clientAction(String clientAction) {
    keys.add("clientAction");
    builder.setClientAction(clientAction);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater tabindex(Integer tabindex) {
    keys.add("tabindex");
    builder.setTabindex(tabindex);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater ctrlKeys(String ctrlKeys) {
    keys.add("ctrlKeys");
    builder.setCtrlKeys(ctrlKeys);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater context(String context) {
    keys.add("context");
    builder.setContext(context);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater popup(String popup) {
    keys.add("popup");
    builder.setPopup(popup);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater tooltip(String tooltip) {
    keys.add("tooltip");
    builder.setTooltip(tooltip);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater widgetClass(String widgetClass) {
    keys.add("widgetClass");
    builder.setWidgetClass(widgetClass);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater contentSclass(String contentSclass) {
    keys.add("contentSclass");
    builder.setContentSclass(contentSclass);
    return (IDetail.Updater) this;
  }

  public IDetail.Updater contentStyle(String contentStyle) {
    keys.add("contentStyle");
    builder.setContentStyle(contentStyle);
    return (IDetail.Updater) this;
  }

  /**
   * Recording open(false) still sends the key, even though false is the default.
   */
  public IDetail.Updater open(boolean open) {
    keys.add("open");
    builder.setOpen(open);
    return (IDetail.Updater) this;
  }

  /**
   * For example, open(true).contentStyle("a").open(false) marshals to {open=false,
   * contentStyle=a}.
   */
  public Map<String, Object> marshal() {
    // Builds a fresh immutable snapshot on each call. The builder keeps its values, so later
    // setters add to the earlier ones.
    final IComponent icmp = builder.build();
    final Map<String, Object> map =
        new LinkedHashMap<>(
            keys.size()); // create LinkedHashMap with initial size to avoid resize
    try {
      // Reads each recorded name reflectively from the built component, so names must match its
      // getter properties.
      for (String key : keys) {
        map.put(key, Fields.get(icmp, key));
      }
      return map;
    } catch (NoSuchMethodException e) {
      throw UiException.Aide.wrap(e);
    }
  }
}
