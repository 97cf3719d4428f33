/*
 * Records a partial update of a portal layout's properties. Each setter writes into a private
 * IPortallayout.Builder and notes the property name in an ordered set. marshal builds the layout,
 * which runs its mode and orient check, then reads each noted property back into a map in
 * first-set order. Only properties whose setters were called appear in the result.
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

class IPortallayoutUpdater implements SmartUpdater {
	/**
	 * Shared by all setters and read only in marshal; it is never reset, so one updater
	 * accumulates every value given to it.
	 */
	private final IPortallayout.Builder builder = new IPortallayout.Builder();
	/**
	 * Ordered, duplicate-free record of which setters ran; e.g. orient, then maximizedMode, then
	 * orient again leaves [orient, maximizedMode].
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	public IPortallayout.Updater id(String id) {
		keys.add("id");
		this.builder.setId(id);
		// Returns this downcast to the empty IPortallayout.Updater subclass so chained calls keep
		// that type; the cast fails if the object is not such a subclass.
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater visible(boolean visible) {
		keys.add("visible");
		this.builder.setVisible(visible);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater mold(String mold) {
		keys.add("mold");
		this.builder.setMold(mold);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater left(String left) {
		keys.add("left");
		this.builder.setLeft(left);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater top(String top) {
		keys.add("top");
		this.builder.setTop(top);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		this.builder.setZIndex(zIndex);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater height(String height) {
		keys.add("height");
		this.builder.setHeight(height);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater width(String width) {
		keys.add("width");
		this.builder.setWidth(width);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		this.builder.setTooltiptext(tooltiptext);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater zclass(String zclass) {
		keys.add("zclass");
		this.builder.setZclass(zclass);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater sclass(String sclass) {
		keys.add("sclass");
		this.builder.setSclass(sclass);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater style(String style) {
		keys.add("style");
		this.builder.setStyle(style);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater draggable(String draggable) {
		keys.add("draggable");
		this.builder.setDraggable(draggable);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater focus(boolean focus) {
		keys.add("focus");
		this.builder.setFocus(focus);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater droppable(String droppable) {
		keys.add("droppable");
		this.builder.setDroppable(droppable);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater vflex(String vflex) {
		keys.add("vflex");
		this.builder.setVflex(vflex);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater hflex(String hflex) {
		keys.add("hflex");
		this.builder.setHflex(hflex);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		this.builder.setRenderdefer(renderdefer);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		this.builder.setClientAction(clientAction);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		this.builder.setTabindex(tabindex);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		this.builder.setCtrlKeys(ctrlKeys);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater context(String context) {
		keys.add("context");
		this.builder.setContext(context);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater popup(String popup) {
		keys.add("popup");
		this.builder.setPopup(popup);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		this.builder.setTooltip(tooltip);
		return (IPortallayout.Updater) this;
	}

	public IPortallayout.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		this.builder.setWidgetClass(widgetClass);
		return (IPortallayout.Updater) this;
	}

	/**
	 * Takes a raw string with no check here; the value reaches IComponentChecker.checkMode only
	 * when marshal calls build.
	 */
	public IPortallayout.Updater maximizedMode(String maximizedMode) {
		keys.add("maximizedMode");
		this.builder.setMaximizedMode(maximizedMode);
		return (IPortallayout.Updater) this;
	}

	/**
	 * Same deferral as maximizedMode: the string goes to IComponentChecker.checkOrient only at
	 * build time in marshal.
	 */
	public IPortallayout.Updater orient(String orient) {
		keys.add("orient");
		this.builder.setOrient(orient);
		return (IPortallayout.Updater) this;
	}

	@Override
	public Map<String, Object> marshal() {
		// Building here rather than in the setters means all recorded values are checked together,
		// in one pass, by IPortallayout.check.
		IComponent icmp = builder.build();
		// The LinkedHashMap preserves the order of keys, so the map lists properties as they were
		// first set.
		Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			// Reads each recorded property from the built layout by name through reflection; a
			// name with no matching getter stops marshal with NoSuchMethodException.
			for (String key : keys)
				map.put(key, Fields.get(icmp, key));
			return map;
		} catch (NoSuchMethodException e) {
			// Wrapped into a UiException so marshal can throw it without declaring a checked
			// exception.
			throw UiException.Aide.wrap(e);
		}
	}
}
