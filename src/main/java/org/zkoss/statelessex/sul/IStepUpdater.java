/*
 * Collects property changes for a step as fluent calls and turns them into a name-to-value map
 * through marshal. Each setter adds its property name to an ordered set of keys and passes the
 * value to one IStep builder. marshal builds that builder and reads each recorded name back from
 * the built step through Fields.get, which calls getX, or isX when no getX exists. Neither the
 * keys nor the builder is ever cleared, so calls after a marshal add to what the next marshal
 * returns.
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
 * Collects IStep property changes. Each setter records its property name and stores the value in a
 * builder, so marshal sends only the properties that were set.
 */
class IStepUpdater implements SmartUpdater {
    /**
     * Lives as long as the updater and is built on each marshal, so every marshal sees all values
     * set so far.
     */
    private final IStep.Builder builder = new IStep.Builder();
    /**
     * Keeps the order of first calls and drops repeats. A setter called twice keeps one key,
     * and the builder holds the last value.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Each key must be the getter name without its get or is prefix and with a lowercase first
     * letter, since marshal looks the getter up from it: "id" is read through getId.
     */
    public IStep.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // The cast holds only when this object is an IStep.Updater, so instances must be
        // created through that subclass.
        return (IStep.Updater) this;
    }

    public IStep.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IStep.Updater) this;
    }

    public IStep.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IStep.Updater) this;
    }

    public IStep.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IStep.Updater) this;
    }

    public IStep.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IStep.Updater) this;
    }

    /**
     * Fields.get capitalises only the first letter, so "zIndex" is read back through getZIndex and
     * must keep this exact casing.
     */
    public IStep.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IStep.Updater) this;
    }

    public IStep.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IStep.Updater) this;
    }

    public IStep.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IStep.Updater) this;
    }

    public IStep.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IStep.Updater) this;
    }

    public IStep.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IStep.Updater) this;
    }

    public IStep.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IStep.Updater) this;
    }

    public IStep.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IStep.Updater) this;
    }

    public IStep.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IStep.Updater) this;
    }

    /**
     * For this boolean key Fields.get tries getFocus first and falls back to isFocus.
     */
    public IStep.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IStep.Updater) this;
    }

    public IStep.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IStep.Updater) this;
    }

    public IStep.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IStep.Updater) this;
    }

    public IStep.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IStep.Updater) this;
    }

    public IStep.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IStep.Updater) this;
    }

    public IStep.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IStep.Updater) this;
    }

    /**
     * Takes a boxed Integer, so the value goes to the builder as passed, including null.
     */
    public IStep.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IStep.Updater) this;
    }

    public IStep.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IStep.Updater) this;
    }

    public IStep.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IStep.Updater) this;
    }

    public IStep.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IStep.Updater) this;
    }

    public IStep.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IStep.Updater) this;
    }

    public IStep.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IStep.Updater) this;
    }

    public IStep.Updater title(String title) {
        keys.add("title");
        builder.setTitle(title);
        return (IStep.Updater) this;
    }

    public IStep.Updater iconSclass(String iconSclass) {
        keys.add("iconSclass");
        builder.setIconSclass(iconSclass);
        return (IStep.Updater) this;
    }

    /**
     * As with focus, marshal reads this flag through getComplete or, failing that, isComplete.
     */
    public IStep.Updater complete(boolean complete) {
        keys.add("complete");
        builder.setComplete(complete);
        return (IStep.Updater) this;
    }

    /**
     * Read back through getError or isError, in that order.
     */
    public IStep.Updater error(boolean error) {
        keys.add("error");
        builder.setError(error);
        return (IStep.Updater) this;
    }

    /**
     * Builds a full component, so unset properties take their defaults and the build-time checks
     * run here rather than in the setters. Each recorded key is then read back by name from the
     * built component. With no setter called, the result is an empty map.
     */
    @Override
    public Map<String, Object> marshal() {
        // When build throws, keys are left as they were, so a later marshal tries the same
        // properties again.
        final IComponent icmp = builder.build();
        // Iterating the LinkedHashSet and filling a LinkedHashMap keeps the first-call order:
        // width, then id, then width again gives {width, id} with the last width value.
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            // Fields.get itself wraps failures thrown by a getter, so only a missing getter
            // reaches the catch below.
            for (String key : keys)
                map.put(key, Fields.get(icmp, key));
        } catch (NoSuchMethodException e) {
            // A key with neither a getX nor an isX getter on the built step ends up here and is
            // rethrown unchecked, so marshal declares no checked exception.
            throw UiException.Aide.wrap(e);
        }
        return map;
    }
}
