/*
 * Collects a partial set of barcode scanner property changes and turns them into a name-to-value
 * map. Each fluent setter first records the property name in an insertion-ordered set, then passes
 * the value to a private immutable builder. marshal builds the component once and reads back, by
 * reflection, only the properties whose setters were called. Unset properties therefore never
 * appear, even though the built component carries defaults for them. Setters return this cast to
 * IBarcodescanner.Updater, so instances must be created through that subclass or the first setter
 * call fails with ClassCastException.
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
 * The property updater of {@link org.zkoss.statelessex.sul.IBarcodescanner}.
 */
/*package*/ class IBarcodescannerUpdater implements SmartUpdater {
    /**
     * Holds every value passed to the setters and is built only in marshal, so a setter called
     * twice keeps just its last value.
     */
    private final IBarcodescanner.Builder builder = new IBarcodescanner.Builder();
    /**
     * Names of the properties that were set, in the order of each name's first setter call. The
     * set drops repeats, so calling style twice yields one "style" entry at its first position.
     * Each string must be a property name that Fields.get can resolve on the built component, or
     * marshal fails.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Like every setter below, records the key before storing the value and returns this, allowing
     * chains such as id("s1").visible(false) on one updater.
     */
    public IBarcodescanner.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IBarcodescanner.Updater) this;
    }

    /**
     * Takes a boxed Integer rather than int, so the caller can pass null through to setTabindex.
     */
    public IBarcodescanner.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater type(String type) {
        keys.add("type");
        builder.setType(type);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater interval(double interval) {
        keys.add("interval");
        builder.setInterval(interval);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater consistencyBufferSize(int consistencyBufferSize) {
        keys.add("consistencyBufferSize");
        builder.setConsistencyBufferSize(consistencyBufferSize);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater consistencyThreshold(int consistencyThreshold) {
        keys.add("consistencyThreshold");
        builder.setConsistencyThreshold(consistencyThreshold);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater errorAcceptance(double errorAcceptance) {
        keys.add("errorAcceptance");
        builder.setErrorAcceptance(errorAcceptance);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater continuous(boolean continuous) {
        keys.add("continuous");
        builder.setContinuous(continuous);
        return (IBarcodescanner.Updater) this;
    }

    public IBarcodescanner.Updater enable(boolean enable) {
        keys.add("enable");
        builder.setEnable(enable);
        return (IBarcodescanner.Updater) this;
    }

    /**
     * Maps each recorded key to the value the built component reports for it, in key order. For
     * example, calling visible(false) and then id("s1") gives {visible=false, id=s1}. With no
     * setter called, the map is empty, but the builder is still built.
     */
    public Map<String, Object> marshal() {
        // Building here also runs any validation the component type declares, so an invalid
        // combination of values surfaces from marshal rather than from the setter that supplied
        // it.
        IComponent icmp = builder.build();
        // Sized to the number of keys; the linked map keeps the order of the key set.
        Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            // Reads each property by name from the built component rather than from the setter
            // arguments, so the values are the ones the builder finally kept.
            for (String key : keys)
                map.put(key, Fields.get(icmp, key));
            return map;
        } catch (NoSuchMethodException e) {
            // A key with no matching accessor raises NoSuchMethodException, which is rethrown as
            // the unchecked UiException.
            throw UiException.Aide.wrap(e);
        }
    }
}
