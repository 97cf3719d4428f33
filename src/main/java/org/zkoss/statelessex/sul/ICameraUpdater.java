/*
 * Collects camera property changes through chained setters and turns them into a map that holds
 * only the properties that were set. Each setter records its property name in an ordered key set
 * and passes the value to one shared ICamera builder. marshal then builds the component once and
 * reads each recorded name back from it by reflection. Keys are never cleared, so a second marshal
 * resends every earlier key along with any new ones.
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
 * The property updater of {@link ICamera}. The constraints map is not offered here, as map
 * properties never are. Building an ICamera reads the current execution, so marshal must run
 * inside one.
 */
class ICameraUpdater implements SmartUpdater {
    /**
     * Created once per updater and never reset; it holds the latest value of each set property and
     * the defaults for the rest.
     */
    private final ICamera.Builder builder = new ICamera.Builder();
    /**
     * Keeps the order of first calls and drops repeats. A setter called twice keeps one key,
     * and the builder holds the last value.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Each key string must name a readable property of the built ICamera, because marshal reads it
     * back by that name; a misspelt key fails only at marshal time, not here.
     */
    public ICamera.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // The cast holds only when this object is an ICamera.Updater, so instances must be
        // created through that subclass.
        return (ICamera.Updater) this;
    }

    public ICamera.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (ICamera.Updater) this;
    }

    /**
     * Takes a primitive int, so the key always carries a number; the setter does no range check.
     */
    public ICamera.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (ICamera.Updater) this;
    }

    /**
     * Unlike the int setters, this one takes a boxed Integer, so a null argument goes to the
     * builder as given.
     */
    public ICamera.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (ICamera.Updater) this;
    }

    /**
     * Only stored here; any check on the format happens when marshal builds the component.
     */
    public ICamera.Updater snapshotFormat(String snapshotFormat) {
        keys.add("snapshotFormat");
        builder.setSnapshotFormat(snapshotFormat);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater recordFormat(String recordFormat) {
        keys.add("recordFormat");
        builder.setRecordFormat(recordFormat);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater maxsize(int maxsize) {
        keys.add("maxsize");
        builder.setMaxsize(maxsize);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater audio(boolean audio) {
        keys.add("audio");
        builder.setAudio(audio);
        return (ICamera.Updater) this;
    }

    public ICamera.Updater previewRecord(boolean previewRecord) {
        keys.add("previewRecord");
        builder.setPreviewRecord(previewRecord);
        return (ICamera.Updater) this;
    }

    /**
     * No limit is applied in the setter; the value reaches the client as the build leaves it.
     */
    public ICamera.Updater lengthLimit(int lengthLimit) {
        keys.add("lengthLimit");
        builder.setLengthLimit(lengthLimit);
        return (ICamera.Updater) this;
    }

    /**
     * Builds a full component, so unset properties take their defaults and the build-time checks
     * run here rather than in the setters. Each recorded key is then read back by name from the
     * built component. With no setter called, the result is an empty map.
     */
    @Override
    public Map<String, Object> marshal() {
        // A failed build check throws out of marshal before any key is read, so the caller gets no
        // partial map.
        final IComponent icmp = builder.build();
        // Insertion order follows first calls: width("10px"), id("cam"), width("20px") gives the
        // keys width then id, with width mapped to "20px".
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            // Values come from the built component rather than the arguments, so any value the
            // build adjusts is sent in its adjusted form.
            for (String key : keys)
                map.put(key, Fields.get(icmp, key));
        } catch (NoSuchMethodException e) {
            // Wraps the checked reflection exception in the unchecked UiException; the loop stops
            // at the first unknown key.
            throw UiException.Aide.wrap(e);
        }
        return map;
    }
}
