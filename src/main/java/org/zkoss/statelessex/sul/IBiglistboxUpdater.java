/*
 * Records partial big listbox property changes and converts them to a name-to-value map. Setters
 * append the property name to an ordered set and forward the value to a private immutable builder.
 * marshal builds once and reads back, through reflection, exactly the recorded names. Building
 * runs the component's check, so frozenCols and cols given to the updater are validated together
 * in marshal, and any of them left unset takes its default. Setters cast this to
 * IBiglistbox.Updater, so only instances of that subclass can use them.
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
 * The property updater of {@link IBiglistbox}.
 */
/*package*/ class IBiglistboxUpdater implements SmartUpdater {
    /**
     * Holds the latest value for each property; a repeated setter call overwrites the earlier
     * value.
     */
    private final IBiglistbox.Builder builder = new IBiglistbox.Builder();
    /**
     * Insertion-ordered with no repeats, so the first call for a property fixes its position in
     * the result. Each string must name a property that Fields.get can find on IBiglistbox.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Each setter returns this for chaining; the setters differ only in the key they record and
     * the builder method they call.
     */
    public IBiglistbox.Updater id(String id) {
        keys.add("id");
        builder.setId(id);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater visible(boolean visible) {
        keys.add("visible");
        builder.setVisible(visible);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater mold(String mold) {
        keys.add("mold");
        builder.setMold(mold);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater left(String left) {
        keys.add("left");
        builder.setLeft(left);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater top(String top) {
        keys.add("top");
        builder.setTop(top);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater zIndex(int zIndex) {
        keys.add("zIndex");
        builder.setZIndex(zIndex);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater height(String height) {
        keys.add("height");
        builder.setHeight(height);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater width(String width) {
        keys.add("width");
        builder.setWidth(width);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater tooltiptext(String tooltiptext) {
        keys.add("tooltiptext");
        builder.setTooltiptext(tooltiptext);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater zclass(String zclass) {
        keys.add("zclass");
        builder.setZclass(zclass);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater sclass(String sclass) {
        keys.add("sclass");
        builder.setSclass(sclass);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater style(String style) {
        keys.add("style");
        builder.setStyle(style);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater draggable(String draggable) {
        keys.add("draggable");
        builder.setDraggable(draggable);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater focus(boolean focus) {
        keys.add("focus");
        builder.setFocus(focus);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater droppable(String droppable) {
        keys.add("droppable");
        builder.setDroppable(droppable);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater vflex(String vflex) {
        keys.add("vflex");
        builder.setVflex(vflex);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater hflex(String hflex) {
        keys.add("hflex");
        builder.setHflex(hflex);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater renderdefer(int renderdefer) {
        keys.add("renderdefer");
        builder.setRenderdefer(renderdefer);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater clientAction(String clientAction) {
        keys.add("clientAction");
        builder.setClientAction(clientAction);
        return (IBiglistbox.Updater) this;
    }

    /**
     * Boxed Integer, so unlike the int setters it accepts null.
     */
    public IBiglistbox.Updater tabindex(Integer tabindex) {
        keys.add("tabindex");
        builder.setTabindex(tabindex);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater ctrlKeys(String ctrlKeys) {
        keys.add("ctrlKeys");
        builder.setCtrlKeys(ctrlKeys);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater context(String context) {
        keys.add("context");
        builder.setContext(context);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater popup(String popup) {
        keys.add("popup");
        builder.setPopup(popup);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater tooltip(String tooltip) {
        keys.add("tooltip");
        builder.setTooltip(tooltip);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater widgetClass(String widgetClass) {
        keys.add("widgetClass");
        builder.setWidgetClass(widgetClass);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater autoCols(boolean autoCols) {
        keys.add("autoCols");
        builder.setAutoCols(autoCols);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater autoRows(boolean autoRows) {
        keys.add("autoRows");
        builder.setAutoRows(autoRows);
        return (IBiglistbox.Updater) this;
    }

    /**
     * Validated only in marshal, against cols if that was set or the default 30 otherwise.
     * frozenCols(30) alone makes marshal throw UiException, while frozenCols(30).cols(40) passes;
     * a negative value throws UnsupportedOperationException.
     */
    public IBiglistbox.Updater frozenCols(int frozenCols) {
        keys.add("frozenCols");
        builder.setFrozenCols(frozenCols);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater fixFrozenCols(boolean fixFrozenCols) {
        keys.add("fixFrozenCols");
        builder.setFixFrozenCols(fixFrozenCols);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater oddRowSclass(String oddRowSclass) {
        keys.add("oddRowSclass");
        builder.setOddRowSclass(oddRowSclass);
        return (IBiglistbox.Updater) this;
    }

    /**
     * The builder value replaces the library-property default that getPreloadSize would otherwise
     * compute.
     */
    public IBiglistbox.Updater preloadSize(int preloadSize) {
        keys.add("preloadSize");
        builder.setPreloadSize(preloadSize);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater rows(int rows) {
        keys.add("rows");
        builder.setRows(rows);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater cols(int cols) {
        keys.add("cols");
        builder.setCols(cols);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater rowHeight(String rowHeight) {
        keys.add("rowHeight");
        builder.setRowHeight(rowHeight);
        return (IBiglistbox.Updater) this;
    }

    public IBiglistbox.Updater colWidth(String colWidth) {
        keys.add("colWidth");
        builder.setColWidth(colWidth);
        return (IBiglistbox.Updater) this;
    }

    /**
     * Returns only the recorded properties, in first-set order. For example,
     * rows(50).autoRows(false) gives {rows=50, autoRows=false}; with no setter called, the result
     * is an empty map.
     */
    public Map<String, Object> marshal() {
        // Building triggers check, so invalid frozenCols and cols combinations are reported here
        // rather than by the setters.
        IComponent icmp = builder.build();
        Map<String, Object> map = new LinkedHashMap<>(keys.size());
        try {
            // Values come from the built component, that is, whatever the builder kept after all
            // the setter calls.
            for (String key : keys)
                map.put(key, Fields.get(icmp, key));
            return map;
        } catch (NoSuchMethodException e) {
            // A recorded key with no matching accessor becomes an unchecked UiException.
            throw UiException.Aide.wrap(e);
        }
    }
}
