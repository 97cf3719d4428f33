/*
 * Records property changes for a Splitlayout and marshals only those properties into an ordered
 * name-to-value map. Each setter adds its property name to an insertion-ordered set and its value
 * to a shared ISplitlayout builder. It then returns this object as ISplitlayout.Updater, which
 * extends this class. marshal() builds one ISplitlayout, which runs its check() validation, and
 * then reads each recorded property back by reflection.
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
 * Mutable and meant for one update: calling a setter again overwrites the value but keeps the
 * key's first position.
 */
class ISplitlayoutUpdater implements SmartUpdater {
    /**
     * Raw-typed builder that never receives children, so the two-children limit in
     * ISplitlayout.check() is always met here. An orient or collapse value that check() rejects
     * surfaces from build() in marshal(), not from the setter.
     */
    private final ISplitlayout.Builder builder = new ISplitlayout.Builder<>();
    /**
     * Ordered, duplicate-free record of which properties were set; only these names reach the
     * marshalled map.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    public ISplitlayout.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (ISplitlayout.Updater) this;
    }
    /**
     * Stores the string exactly as given, e.g. "50px,300px". The px removal and comma splitting
     * happen only in ISplitlayout.renderProperties, so marshal() reports the unstripped text.
     */
    public ISplitlayout.Updater widths(String widths) {
        keys.add("widths");
        builder.setWidths(widths);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater heights(String heights) {
        keys.add("heights");
        builder.setHeights(heights);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater minWidths(String minWidths) {
        keys.add("minWidths");
        builder.setMinWidths(minWidths);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater minHeights(String minHeights) {
        keys.add("minHeights");
        builder.setMinHeights(minHeights);
        return (ISplitlayout.Updater) this;
    }
    /**
     * Takes the raw string; the Orient enum overload exists only on ISplitlayout, so callers pass
     * "horizontal" or "vertical" themselves. Leaving it unset means orient is not reported at all.
     */
    public ISplitlayout.Updater orient(String orient) {
        keys.add("orient");
        builder.setOrient(orient);
        return (ISplitlayout.Updater) this;
    }
    /**
     * check() lists "none", "before" and "after" as the allowed values, and that check runs only
     * when marshal() builds.
     */
    public ISplitlayout.Updater collapse(String collapse) {
        keys.add("collapse");
        builder.setCollapse(collapse);
        return (ISplitlayout.Updater) this;
    }
    /**
     * Recorded even when the value equals the default true, so open(true) still puts open=true in
     * the map. renderProperties, by contrast, emits open only when it is false.
     */
    public ISplitlayout.Updater open(boolean open) {
        keys.add("open");
        builder.setOpen(open);
        return (ISplitlayout.Updater) this;
    }
    public ISplitlayout.Updater resizable(boolean resizable) {
        keys.add("resizable");
        builder.setResizable(resizable);
        return (ISplitlayout.Updater) this;
    }

    /**
     * Builds once, then copies each recorded property from the built component in key order; if no
     * setter was called, it returns an empty map.
     */
    public Map<String, Object> marshal()  {
        final IComponent icmp = builder.build();
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            for (String key: keys) {
                // Each key must name a readable property of ISplitlayout; a key without a matching
                // getter raises NoSuchMethodException.
                map.put(key, Fields.get(icmp, key));
            }
        } catch (NoSuchMethodException e) {
            // Rethrown as an unchecked UiException, so marshal() declares no checked exceptions.
            throw UiException.Aide.wrap(e);
        }
        return map;
    }
}
