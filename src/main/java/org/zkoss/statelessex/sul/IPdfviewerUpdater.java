/*
 * Collects a partial set of PDF viewer properties for an update. Each fluent setter writes its
 * value into a private IPdfviewer.Builder and records the property name in an ordered set. marshal
 * then builds a component from that builder and reads back, by name, only the recorded properties,
 * giving a name-to-value map in first-set order. Properties never set are left out of the map.
 * Setters may be called in any order and any number of times before marshal.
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

class IPdfviewerUpdater implements SmartUpdater {
	/**
	 * Holds every value passed to the setters and is the only source of values for marshal; it is
	 * never reset, so setters called after one marshal also affect the next one.
	 */
	private final IPdfviewer.Builder builder = new IPdfviewer.Builder();
	/**
	 * Names of the properties set so far; a LinkedHashSet keeps first-call order and drops
	 * repeats, so calling zoom twice records "zoom" once while the builder keeps the second value.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	public IPdfviewer.Updater id(String id) {
		keys.add("id");
		this.builder.setId(id);
		// The cast only succeeds when this object is an IPdfviewer.Updater, so instances have to
		// be created through that subclass rather than as plain IPdfviewerUpdater objects.
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater visible(boolean visible) {
		keys.add("visible");
		this.builder.setVisible(visible);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater mold(String mold) {
		keys.add("mold");
		this.builder.setMold(mold);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater left(String left) {
		keys.add("left");
		this.builder.setLeft(left);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater top(String top) {
		keys.add("top");
		this.builder.setTop(top);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		this.builder.setZIndex(zIndex);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater height(String height) {
		keys.add("height");
		this.builder.setHeight(height);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater width(String width) {
		keys.add("width");
		this.builder.setWidth(width);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		this.builder.setTooltiptext(tooltiptext);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater zclass(String zclass) {
		keys.add("zclass");
		this.builder.setZclass(zclass);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater sclass(String sclass) {
		keys.add("sclass");
		this.builder.setSclass(sclass);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater style(String style) {
		keys.add("style");
		this.builder.setStyle(style);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater draggable(String draggable) {
		keys.add("draggable");
		this.builder.setDraggable(draggable);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater focus(boolean focus) {
		keys.add("focus");
		this.builder.setFocus(focus);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater droppable(String droppable) {
		keys.add("droppable");
		this.builder.setDroppable(droppable);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater vflex(String vflex) {
		keys.add("vflex");
		this.builder.setVflex(vflex);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater hflex(String hflex) {
		keys.add("hflex");
		this.builder.setHflex(hflex);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		this.builder.setRenderdefer(renderdefer);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		this.builder.setClientAction(clientAction);
		return (IPdfviewer.Updater) this;
	}

	/**
	 * Takes a boxed Integer, unlike zIndex and renderdefer, so a null argument reaches the builder
	 * setter unchanged.
	 */
	public IPdfviewer.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		this.builder.setTabindex(tabindex);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		this.builder.setCtrlKeys(ctrlKeys);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater context(String context) {
		keys.add("context");
		this.builder.setContext(context);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater popup(String popup) {
		keys.add("popup");
		this.builder.setPopup(popup);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		this.builder.setTooltip(tooltip);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		this.builder.setWidgetClass(widgetClass);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater src(String src) {
		keys.add("src");
		this.builder.setSrc(src);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater zoom(double zoom) {
		keys.add("zoom");
		this.builder.setZoom(zoom);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater zoomMode(IPdfviewer.ZoomMode zoomMode) {
		keys.add("zoomMode");
		this.builder.setZoomMode(zoomMode);
		return (IPdfviewer.Updater) this;
	}

	public IPdfviewer.Updater rotation(int rotation) {
		keys.add("rotation");
		this.builder.setRotation(rotation);
		return (IPdfviewer.Updater) this;
	}

	@Override
	public Map<String, Object> marshal() {
		// Each call builds a new component from the builder's current state, so a value the
		// component's construction rejects surfaces here rather than at the setter that stored it.
		IComponent icmp = builder.build();
		// Sized to the number of recorded keys; the LinkedHashMap follows the order of keys, e.g.
		// calling src then zoom gives a map with "src" before "zoom".
		Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			// Each value is read back from the built component by property name through
			// reflection, so a recorded name with no matching readable property raises
			// NoSuchMethodException.
			for (String key : keys)
				map.put(key, Fields.get(icmp, key));
			return map;
		} catch (NoSuchMethodException e) {
			// The checked reflection failure is rethrown through UiException.Aide.wrap, which is
			// why marshal declares no checked exception.
			throw UiException.Aide.wrap(e);
		}
	}
}
