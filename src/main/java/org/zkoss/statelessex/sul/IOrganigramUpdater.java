/*
 * Records a set of organigram property changes. Each fluent setter both stores the value in a
 * private Builder and adds the property's name to an insertion-ordered set. marshal then builds
 * the immutable value and reads back, by reflection, only the recorded names, giving a map ordered
 * by each name's first call. Properties that were never set are left out of the map rather than
 * filled with defaults.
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
 * Organigram builder in SmartUpdater style.
 */
/* package */ class IOrganigramUpdater implements SmartUpdater {
	/**
	 * Holds the values; it is built only when marshal runs.
	 */
	private final IOrganigram.Builder builder;
	/**
	 * A LinkedHashSet, so repeated calls collapse to one key at its first position. For example
	 * width, id, width gives the keys [width, id], and the value read is the last width passed.
	 */
	private final Set<String> keys;

	/* package */ IOrganigramUpdater() {
		builder = new IOrganigram.Builder();
		keys = new LinkedHashSet<>();
	}

	/**
	 * Each key string must be a property name that Fields.get can read from the built value;
	 * otherwise marshal fails. The same name pattern holds for every setter below.
	 */
	public IOrganigram.Updater id(String id) {
		keys.add("id");
		builder.setId(id);
		// The cast works when the object is an IOrganigram.Updater, the subclass through which
		// callers create it.
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater visible(boolean visible) {
		keys.add("visible");
		builder.setVisible(visible);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater mold(String mold) {
		keys.add("mold");
		builder.setMold(mold);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater left(String left) {
		keys.add("left");
		builder.setLeft(left);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater top(String top) {
		keys.add("top");
		builder.setTop(top);
		return (IOrganigram.Updater) this;
	}

	/**
	 * The key keeps the camel-case spelling zIndex, which is the name marshal passes to
	 * Fields.get.
	 */
	public IOrganigram.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		builder.setZIndex(zIndex);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater height(String height) {
		keys.add("height");
		builder.setHeight(height);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater width(String width) {
		keys.add("width");
		builder.setWidth(width);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		builder.setTooltiptext(tooltiptext);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater zclass(String zclass) {
		keys.add("zclass");
		builder.setZclass(zclass);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater sclass(String sclass) {
		keys.add("sclass");
		builder.setSclass(sclass);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater style(String style) {
		keys.add("style");
		builder.setStyle(style);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater draggable(String draggable) {
		keys.add("draggable");
		builder.setDraggable(draggable);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater focus(boolean focus) {
		keys.add("focus");
		builder.setFocus(focus);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater droppable(String droppable) {
		keys.add("droppable");
		builder.setDroppable(droppable);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater vflex(String vflex) {
		keys.add("vflex");
		builder.setVflex(vflex);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater hflex(String hflex) {
		keys.add("hflex");
		builder.setHflex(hflex);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		builder.setRenderdefer(renderdefer);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		builder.setClientAction(clientAction);
		return (IOrganigram.Updater) this;
	}

	/**
	 * Takes an Integer rather than an int, so null can be recorded and will appear in the map as a
	 * null value.
	 */
	public IOrganigram.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		builder.setTabindex(tabindex);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		builder.setCtrlKeys(ctrlKeys);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater context(String context) {
		keys.add("context");
		builder.setContext(context);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater popup(String popup) {
		keys.add("popup");
		builder.setPopup(popup);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		builder.setTooltip(tooltip);
		return (IOrganigram.Updater) this;
	}

	public IOrganigram.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		builder.setWidgetClass(widgetClass);
		return (IOrganigram.Updater) this;
	}

	/**
	 * Returns only the touched properties. For example id("a").visible(false) gives {id=a,
	 * visible=false}, in that order, and an updater with no calls gives an empty map.
	 */
	public Map<String, Object> marshal() {
		// The value is built once and every key is read from that same snapshot.
		IComponent icmp = builder.build();
		Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			for (String key : keys) {
				// Reads each value through the built component, so it reflects any defaults or
				// normalisation the builder applied.
				map.put(key, Fields.get(icmp, key));
			}
		} catch (NoSuchMethodException e) {
			// Rethrows the checked reflection failure as an unchecked UiException, so marshal
			// declares no checked exception.
			throw UiException.Aide.wrap(e);
		}
		return map;
	}
}
