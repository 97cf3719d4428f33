/*
 * Gathers property changes for a group footer into an IGroupfoot builder while keeping, in call
 * order, the name of each property that was set, so that only changed properties are reported.
 * Setters are chained on an IGroupfoot.Updater and marshal then builds a single immutable
 * IGroupfoot and reads each recorded name from it by reflection into an ordered map. The builder
 * and the key set persist for the updater's lifetime, so a value set after a marshal call shows up
 * only in a later one.
 */
package org.zkoss.statelessex.sul;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zkoss.lang.reflect.Fields;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.zk.ui.UiException;

/**
 * Package-private base of IGroupfoot.Updater; the setters cast this to IGroupfoot.Updater, so they
 * chain only on an IGroupfoot.Updater instance, and a plain IGroupfootUpdater would fail the cast
 * with ClassCastException.
 */
class IGroupfootUpdater implements SmartUpdater {
    /**
     * Keeps the last value passed for each property; untouched properties keep builder defaults
     * yet never reach the map, since their names are not in keys.
     */
    private final IGroupfoot.Builder builder = new IGroupfoot.Builder();
    /**
     * Ordered set of touched names; setting a property twice keeps one key at its first position,
     * and the value marshal emits is what the builder holds when it builds.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Every setter first records its name and then stores the value; that name must equal the
     * accessor Fields.get looks up on the built IGroupfoot.
     */
    @SuppressWarnings("unchecked")
	public IGroupfoot.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // The cast gives the caller the IGroupfoot.Updater type for further chaining.
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater align(String align) {
        keys.add("align");
        builder.setAlign(align);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater valign(String valign) {
        keys.add("valign");
        builder.setValign(valign);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater nowrap(boolean nowrap) {
        keys.add("nowrap");
        builder.setNowrap(nowrap);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater loaded(boolean loaded) {
        keys.add("loaded");
        builder.setLoaded(loaded);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater index(int index) {
        keys.add("index");
        builder.setIndex(index);
        return (IGroupfoot.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IGroupfoot.Updater) this;
    }
    /**
     * A label reaches the map only through this setter; building with it set runs IGroupfoot's
     * updateLabel check during marshal.
     */
    @SuppressWarnings("unchecked")
    public IGroupfoot.Updater label(String label) {
        keys.add("label");
        builder.setLabel(label);
        return (IGroupfoot.Updater) this;
    }

    /**
     * Builds the IGroupfoot and returns only the recorded properties by name; after
     * label("Total").visible(false) the map is {label=Total, visible=false}, in that order.
     */
    public Map<String, Object> marshal() {
        // build() runs updateLabel, which can throw UiException when a label is present and the
        // first child is not an ILabel; that exception leaves marshal unwrapped.
        final var icmp = builder.build();
        // Presized to the key count, since exactly one entry is put per recorded key.
        final var map = new LinkedHashMap<String, Object>(keys.size());

        try {
            for (var key: keys) {
                // Reads from the built object rather than the builder, so values adjusted by the
                // build check are the ones reported.
                map.put(key, Fields.get(icmp, key));
            }
            return map;
        } catch (NoSuchMethodException e) {
            throw UiException.Aide.wrap(e);
        }
    }

}
