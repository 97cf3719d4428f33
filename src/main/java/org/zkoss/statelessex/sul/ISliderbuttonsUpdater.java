/*
 * Collects property changes for a slider-buttons component and turns only those changes into a
 * name-to-value map. Each chained setter records the property name in an ordered set and passes
 * the value to a shared builder. It then returns this object cast to ISliderbuttons.Updater, and
 * that cast holds only when the instance is that subclass. marshal() builds one component and
 * reads back, by reflection, just the properties that were set.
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

/**
 * Holds mutable state, so one instance serves one run of setter calls followed by marshal().
 * Setters called after marshal() add to the same keys and values.
 */
class ISliderbuttonsUpdater implements SmartUpdater {
    /**
     * Receives every value; a property that is never set is not reported, because its name is
     * absent from keys.
     */
    private final ISliderbuttons.Builder builder = new ISliderbuttons.Builder();
    /**
     * Insertion-ordered and duplicate-free: id("a"), style("x"), id("b") leaves [id, style], and
     * marshal() then yields {id=b, style=x}. The builder keeps the last value, while the set keeps
     * the first position.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Each setter adds its key as well as the value, because a value without its key is never
     * marshalled.
     */
    public ISliderbuttons.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (ISliderbuttons.Updater) this;
    }
    /**
     * startValue and endValue are recorded independently, and this class never compares them.
     */
    public ISliderbuttons.Updater startValue(int startValue) {
        keys.add("startValue");
        builder.setStartValue(startValue);
        return (ISliderbuttons.Updater) this;
    }
    public ISliderbuttons.Updater endValue(int endValue) {
        keys.add("endValue");
        builder.setEndValue(endValue);
        return (ISliderbuttons.Updater) this;
    }

    /**
     * Returns a fresh map on each call, with keys in first-set order and values read from the
     * built component rather than from the arguments.
     */
    public Map<String, Object> marshal()  {
        // Building here, not in the setters, means any validation the component runs at
        // construction is thrown from marshal().
        final IComponent icmp = builder.build();
        // Sized to the recorded keys; if no setter was called, the loop is skipped and an empty
        // map is returned.
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            for (String key: keys) {
                // Fields.get resolves each key by name, so every key string must name a readable
                // property of the built component.
                map.put(key, Fields.get(icmp, key));
            }
        } catch (NoSuchMethodException e) {
            // A key with no matching getter stops marshalling, and the checked
            // NoSuchMethodException is rethrown unchecked as a UiException.
            throw UiException.Aide.wrap(e);
        }
        return map;
    }
}
