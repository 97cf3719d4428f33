/*
 * Collects property changes for an Anchornav as a fluent chain and turns them into a map from
 * property name to value. Each setter method records its property name in keys and passes the
 * value to one shared IAnchornav builder, so these two fields together hold the pending update.
 * marshal is called after the setters: it builds one immutable IAnchornav from the builder and
 * copies out only the properties that were named, in the order they were first set.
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

@SuppressWarnings("checkstyle:MissingJavadocType")
class IAnchornavUpdater implements SmartUpdater {
    /**
     * Every setter writes into this one builder, and nothing ever clears it, so a second marshal
     * reports the same values plus any set since the first.
     */
    private final IAnchornav.Builder builder = new IAnchornav.Builder<>();
    /**
     * The set keeps insertion order. Setting a property twice keeps its key once, at its first
     * position, while the builder keeps the later value: id("a"), visible(false), id("b") marshals
     * to {id=b, visible=false}.
     */
    private final Set<String> keys = new LinkedHashSet<>();
    
    public IAnchornav.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // The cast to IAnchornav.Updater succeeds only when this object is that subclass, which
        // lets calls chain on the public type. A plain IAnchornavUpdater would throw
        // ClassCastException here.
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IAnchornav.Updater) this;
    }

    public IAnchornav.Updater name(String name) {
        keys.add("name");
        builder.setName(name);
        return (IAnchornav.Updater) this;
    }

    /**
     * Setting positionFixed to its default of true still adds the key, so the map then carries
     * positionFixed=true explicitly.
     */
    public IAnchornav.Updater positionFixed(boolean positionFixed) {
        keys.add("positionFixed");
        builder.setPositionFixed(positionFixed);
        return (IAnchornav.Updater) this;
    }

    public Map<String, Object> marshal(){
        // Each marshal builds a fresh component from the full builder state, so the values come
        // from the component's accessors rather than straight from the setter arguments.
        final IComponent icmp = builder.build();
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try{
            for(String key : keys){
                // Each key is read back by name from the built component through Fields.get, so
                // the key strings must match the component's property accessors. A key with no
                // accessor raises NoSuchMethodException.
                map.put(key, Fields.get(icmp, key));
            }
            return map;
        }catch(NoSuchMethodException e){
            // The checked reflection exception is rethrown unchecked as a UiException, so callers
            // of marshal need no throws clause.
            throw UiException.Aide.wrap(e);
        }
    }
}
