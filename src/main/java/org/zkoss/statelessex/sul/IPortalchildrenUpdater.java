/*
 * Accumulates changed properties of a portal column for a partial update. Every setter stores its
 * argument in the private IPortalchildren.Builder and adds the property name to an
 * insertion-ordered set. marshal later builds the component and copies only those named properties
 * into a map. No setter here supplies children, so the built component has none, and its
 * draggable-normalizing check returns it as is. The map therefore holds the recorded properties
 * alone, in the order they were first set.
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

class IPortalchildrenUpdater implements SmartUpdater {
	/**
	 * Keeps the last value passed for each property; marshal reads values only from the component
	 * this builder produces.
	 */
	private final IPortalchildren.Builder builder = new IPortalchildren.Builder();
	/**
	 * Each name appears once no matter how often its setter runs; e.g. title("A"),
	 * counterVisible(false), title("B") leaves [title, counterVisible], and marshal reports title
	 * as "B".
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	public IPortalchildren.Updater id(String id) {
		keys.add("id");
		this.builder.setId(id);
		// This downcast depends on the object actually being an IPortalchildren.Updater, the empty
		// subclass declared on IPortalchildren; a plain IPortalchildrenUpdater would throw
		// ClassCastException here.
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater visible(boolean visible) {
		keys.add("visible");
		this.builder.setVisible(visible);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater mold(String mold) {
		keys.add("mold");
		this.builder.setMold(mold);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater left(String left) {
		keys.add("left");
		this.builder.setLeft(left);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater top(String top) {
		keys.add("top");
		this.builder.setTop(top);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		this.builder.setZIndex(zIndex);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater height(String height) {
		keys.add("height");
		this.builder.setHeight(height);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater width(String width) {
		keys.add("width");
		this.builder.setWidth(width);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		this.builder.setTooltiptext(tooltiptext);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater zclass(String zclass) {
		keys.add("zclass");
		this.builder.setZclass(zclass);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater sclass(String sclass) {
		keys.add("sclass");
		this.builder.setSclass(sclass);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater style(String style) {
		keys.add("style");
		this.builder.setStyle(style);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater draggable(String draggable) {
		keys.add("draggable");
		this.builder.setDraggable(draggable);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater focus(boolean focus) {
		keys.add("focus");
		this.builder.setFocus(focus);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater droppable(String droppable) {
		keys.add("droppable");
		this.builder.setDroppable(droppable);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater vflex(String vflex) {
		keys.add("vflex");
		this.builder.setVflex(vflex);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater hflex(String hflex) {
		keys.add("hflex");
		this.builder.setHflex(hflex);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		this.builder.setRenderdefer(renderdefer);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		this.builder.setClientAction(clientAction);
		return (IPortalchildren.Updater) this;
	}

	/**
	 * Accepts a nullable Integer where zIndex and renderdefer take int, so null is passed straight
	 * to the builder.
	 */
	public IPortalchildren.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		this.builder.setTabindex(tabindex);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		this.builder.setCtrlKeys(ctrlKeys);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater context(String context) {
		keys.add("context");
		this.builder.setContext(context);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater popup(String popup) {
		keys.add("popup");
		this.builder.setPopup(popup);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		this.builder.setTooltip(tooltip);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		this.builder.setWidgetClass(widgetClass);
		return (IPortalchildren.Updater) this;
	}

	public IPortalchildren.Updater title(String title) {
		keys.add("title");
		this.builder.setTitle(title);
		return (IPortalchildren.Updater) this;
	}

	/**
	 * Recorded even when set to true, the default, so marshal still includes counterVisible in the
	 * map; only renderProperties skips the default.
	 */
	public IPortalchildren.Updater counterVisible(boolean counterVisible) {
		keys.add("counterVisible");
		this.builder.setCounterVisible(counterVisible);
		return (IPortalchildren.Updater) this;
	}

	@Override
	public Map<String, Object> marshal() {
		// Each marshal call builds a new component from the builder's current state, so setters
		// called after one marshal show up in the next.
		IComponent icmp = builder.build();
		Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			// Values are fetched by reflection using the recorded name, which must match a
			// readable property of the built component; otherwise NoSuchMethodException ends the
			// loop.
			for (String key : keys)
				map.put(key, Fields.get(icmp, key));
			return map;
		} catch (NoSuchMethodException e) {
			// Wrapping turns the checked exception into one that can be thrown without a throws
			// clause, since marshal declares none.
			throw UiException.Aide.wrap(e);
		}
	}
}
