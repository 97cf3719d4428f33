/*
 * Collects property changes for a group footer in an IGroupfoot builder and records, in call
 * order, the name of each property touched, so that only those properties are sent. Callers chain
 * the fluent setters on an IGroupfoot.Updater, then call marshal, which builds one immutable
 * IGroupfoot and reads each recorded name back by reflection into an ordered map. The builder and
 * the key set are the shared state, so each setter call must come before the marshal call whose
 * map should contain it.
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
 * Package-private base of IGroup.Updater; each setter casts this to IGroup.Updater, so chaining
 * works only on an IGroup.Updater instance, and a bare IGroupUpdater would fail that cast with
 * ClassCastException.
 */
class IGroupUpdater implements SmartUpdater {
    /**
     * Holds the latest value given for each property; properties never set are left to the
     * builder's defaults but are not emitted, because their names never enter keys.
     */
    private final IGroup.Builder builder = new IGroup.Builder();
    /**
     * Insertion-ordered set of touched names; a repeated setter adds no second entry, so
     * visible(false) then visible(true) leaves one "visible" key at its first position, and
     * marshal reads whatever the builder holds at build time.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Each setter records the property name and then hands the value to the builder; the recorded
     * string must match the accessor that Fields.get resolves on the built IGroup in marshal.
     */
    @SuppressWarnings("unchecked")
	public IGroup.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // Returns the subclass type so the next setter can be chained.
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater align(String align) {
        keys.add("align");
        builder.setAlign(align);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater valign(String valign) {
        keys.add("valign");
        builder.setValign(valign);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater nowrap(boolean nowrap) {
        keys.add("nowrap");
        builder.setNowrap(nowrap);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater loaded(boolean loaded) {
        keys.add("loaded");
        builder.setLoaded(loaded);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater index(int index) {
        keys.add("index");
        builder.setIndex(index);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IGroup.Updater) this;
    }
    @SuppressWarnings("unchecked")
    public IGroup.Updater label(String label) {
        keys.add("label");
        builder.setLabel(label);
        return (IGroup.Updater) this;
    }
    /**
     * Only an explicit open(...) call puts "open" into the map; without it the key is absent and
     * no open value is sent.
     */
    @SuppressWarnings("unchecked")
    public IGroup.Updater open(boolean open) {
        keys.add("open");
        builder.setOpen(open);
        return (IGroup.Updater) this;
    }

    /**
     * Builds the IGroup and copies only the recorded properties into a map keyed by name; after
     * id("g1").open(false) the result is {id=g1, open=false}, in that order.
     */
    public Map<String, Object> marshal() {
        // build() runs IGroup's updateLabel check, whose UiException passes out of marshal
        // unwrapped and leaves no map.
        final var icmp = builder.build();
        final var map = new LinkedHashMap<String, Object>(keys.size());

        try {
            for (var key: keys) {
                // The value comes from the built object, not the builder, so any change made by
                // the build check is what gets sent.
                map.put(key, Fields.get(icmp, key));
            }
            return map;
        } catch (NoSuchMethodException e) {
            throw UiException.Aide.wrap(e);
        }
    }

}
