/*
 * Records a batch of Barcode property changes and turns them into an ordered map from name to
 * value. Each fluent setter adds its property name to keys and stores the value in a shared
 * IBarcode builder. These two fields are the only state, and they only grow. marshal then builds
 * an IBarcode once and reads back just the recorded properties, so the map lists what the caller
 * touched and nothing else, whatever the component's defaults are.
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
class IBarcodeUpdater implements SmartUpdater {
    /**
     * This single builder receives every setter's value and is never reset. An updater therefore
     * describes one growing batch, and each marshal reflects everything set so far.
     */
    private final IBarcode.Builder builder = new IBarcode.Builder();
    /**
     * Ordered by first insertion, with duplicates dropped. For example, value("123"),
     * fontSize(12), value("456") yields keys [value, fontSize] and marshals to {value=456,
     * fontSize=12}, because the builder keeps only the last value.
     */
    private final Set<String> keys = new LinkedHashSet<>();
    
    public IBarcode.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        // Returning this as IBarcode.Updater lets chains continue on the public nested type. The
        // cast holds only because IBarcode.Updater extends this class; an instance of this class
        // alone would fail with ClassCastException.
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater type(String type) {
        keys.add("type");
        builder.setType(type);
        return (IBarcode.Updater) this;
    }

    /**
     * The key "displayValue" has to match an accessor on the built IBarcode, here getDisplayValue,
     * for marshal to read it back.
     */
    public IBarcode.Updater displayValue(boolean displayValue) {
        keys.add("displayValue");
        builder.setDisplayValue(displayValue);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater value(String value) {
        keys.add("value");
        builder.setValue(value);
        return (IBarcode.Updater) this;
    }

    /**
     * A value equal to the default, such as fontSize(10), is still recorded and marshalled. This
     * differs from IBarcode.renderProperties, which skips a fontSize of 10.
     */
    public IBarcode.Updater fontSize(int fontSize) {
        keys.add("fontSize");
        builder.setFontSize(fontSize);
        return (IBarcode.Updater) this;
    }

    public IBarcode.Updater barWidth(int barWidth) {
        keys.add("barWidth");
        builder.setBarWidth(barWidth);
        return (IBarcode.Updater) this;
    }

    public Map<String, Object> marshal(){
        // The builder is turned into an immutable IBarcode so that every recorded key can be read
        // through the component's own accessors.
        final IComponent icmp = builder.build();
        final Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try{
            for(String key : keys){
                // Fields.get looks up each property by its key on the built component. The map is
                // sized to the key count and keeps the order of the keys set.
                map.put(key, Fields.get(icmp, key));
            }
            return map;
        }catch(NoSuchMethodException e){
            // A key that matches no accessor surfaces as NoSuchMethodException. It is wrapped into
            // the unchecked UiException so that marshal declares no checked exceptions.
            throw UiException.Aide.wrap(e);
        }
    }
}
