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
 * The updater of {@link IOrgitem}. The orgnode and orgchildren parts are not offered here; each
 * setter records its key and stores the value in a builder, so marshal sends only the properties
 * that were set.
 */
class IOrgitemUpdater implements SmartUpdater {
	private final IOrgitem.Builder builder = new IOrgitem.Builder();
	/**
	 * Keeps the order of first calls and drops repeats. A setter called twice keeps one key,
	 * and the builder holds the last value.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	public IOrgitem.Updater id(String id) {
		keys.add("id");
		builder.setId(id);
		// The cast holds only when this object is an IOrgitem.Updater, so instances must be
		// created through that subclass.
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater visible(boolean visible) {
		keys.add("visible");
		builder.setVisible(visible);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater mold(String mold) {
		keys.add("mold");
		builder.setMold(mold);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater left(String left) {
		keys.add("left");
		builder.setLeft(left);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater top(String top) {
		keys.add("top");
		builder.setTop(top);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		builder.setZIndex(zIndex);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater height(String height) {
		keys.add("height");
		builder.setHeight(height);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater width(String width) {
		keys.add("width");
		builder.setWidth(width);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		builder.setTooltiptext(tooltiptext);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater zclass(String zclass) {
		keys.add("zclass");
		builder.setZclass(zclass);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater sclass(String sclass) {
		keys.add("sclass");
		builder.setSclass(sclass);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater style(String style) {
		keys.add("style");
		builder.setStyle(style);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater draggable(String draggable) {
		keys.add("draggable");
		builder.setDraggable(draggable);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater focus(boolean focus) {
		keys.add("focus");
		builder.setFocus(focus);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater droppable(String droppable) {
		keys.add("droppable");
		builder.setDroppable(droppable);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater vflex(String vflex) {
		keys.add("vflex");
		builder.setVflex(vflex);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater hflex(String hflex) {
		keys.add("hflex");
		builder.setHflex(hflex);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		builder.setRenderdefer(renderdefer);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		builder.setClientAction(clientAction);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		builder.setTabindex(tabindex);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		builder.setCtrlKeys(ctrlKeys);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater context(String context) {
		keys.add("context");
		builder.setContext(context);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater popup(String popup) {
		keys.add("popup");
		builder.setPopup(popup);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		builder.setTooltip(tooltip);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater disabled(boolean disabled) {
		keys.add("disabled");
		builder.setDisabled(disabled);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		builder.setWidgetClass(widgetClass);
		return (IOrgitem.Updater) this;
	}

	/**
	 * The build moves a non-empty label into the orgnode; see IOrgitem.checkLabel.
	 */
	public IOrgitem.Updater label(String label) {
		keys.add("label");
		builder.setLabel(label);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater image(String image) {
		keys.add("image");
		builder.setImage(image);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater selectable(boolean selectable) {
		keys.add("selectable");
		builder.setSelectable(selectable);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater rendered(boolean rendered) {
		keys.add("rendered");
		builder.setRendered(rendered);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater loaded(boolean loaded) {
		keys.add("loaded");
		builder.setLoaded(loaded);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater open(boolean open) {
		keys.add("open");
		builder.setOpen(open);
		return (IOrgitem.Updater) this;
	}

	public IOrgitem.Updater selected(boolean selected) {
		keys.add("selected");
		builder.setSelected(selected);
		return (IOrgitem.Updater) this;
	}

	/**
	 * Builds a full component, so unset properties take their defaults and the build-time checks
	 * run here rather than in the setters. Each recorded key is then read back by name from the
	 * built component. With no setter called, the result is an empty map.
	 */
	@Override
	public Map<String, Object> marshal() {
		final IComponent icmp = builder.build();
		final Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			for (String key : keys)
				map.put(key, Fields.get(icmp, key));
		} catch (NoSuchMethodException e) {
			// A key with no matching accessor surfaces as an unchecked UiException.
			throw UiException.Aide.wrap(e);
		}
		return map;
	}
}
