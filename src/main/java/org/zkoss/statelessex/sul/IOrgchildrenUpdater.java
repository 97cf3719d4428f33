/*
 * Records property changes for an orgchildren level in the same way as the organigram updater.
 * Each setter stores the value in a private Builder and appends the property name to an
 * insertion-ordered set. marshal builds once and reads back just those names by reflection into an
 * ordered map. There are no width or hflex setters, matching the fixed null values on
 * IOrgchildren.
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
 * Orgchildren builder in SmartUpdater style.
 */
/* package */ class IOrgchildrenUpdater implements SmartUpdater {
	/**
	 * Holds the pending values until marshal builds them.
	 */
	private final IOrgchildren.Builder builder;
	/**
	 * Insertion-ordered and duplicate-free, so calling style twice yields one style key carrying
	 * the second value, kept at its first position.
	 */
	private final Set<String> keys;

	/* package */ IOrgchildrenUpdater() {
		builder = new IOrgchildren.Builder();
		keys = new LinkedHashSet<>();
	}

	/**
	 * The key string must be readable by Fields.get on the built value, or marshal throws. Every
	 * setter below relies on this.
	 */
	public IOrgchildren.Updater id(String id) {
		keys.add("id");
		builder.setId(id);
		// Valid when the object was created as an IOrgchildren.Updater, the public subclass.
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater visible(boolean visible) {
		keys.add("visible");
		builder.setVisible(visible);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater mold(String mold) {
		keys.add("mold");
		builder.setMold(mold);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater left(String left) {
		keys.add("left");
		builder.setLeft(left);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater top(String top) {
		keys.add("top");
		builder.setTop(top);
		return (IOrgchildren.Updater) this;
	}

	/**
	 * The key is zIndex in camel case; marshal looks the property up by exactly this string.
	 */
	public IOrgchildren.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		builder.setZIndex(zIndex);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater height(String height) {
		keys.add("height");
		builder.setHeight(height);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		builder.setTooltiptext(tooltiptext);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater zclass(String zclass) {
		keys.add("zclass");
		builder.setZclass(zclass);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater sclass(String sclass) {
		keys.add("sclass");
		builder.setSclass(sclass);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater style(String style) {
		keys.add("style");
		builder.setStyle(style);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater draggable(String draggable) {
		keys.add("draggable");
		builder.setDraggable(draggable);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater focus(boolean focus) {
		keys.add("focus");
		builder.setFocus(focus);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater droppable(String droppable) {
		keys.add("droppable");
		builder.setDroppable(droppable);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater vflex(String vflex) {
		keys.add("vflex");
		builder.setVflex(vflex);
		return (IOrgchildren.Updater) this;
	}

	/**
	 * Recorded as a plain int, so the map entry is boxed when marshal reads it back.
	 */
	public IOrgchildren.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		builder.setRenderdefer(renderdefer);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		builder.setClientAction(clientAction);
		return (IOrgchildren.Updater) this;
	}

	/**
	 * Accepts null, which is then recorded and returned as a null map value.
	 */
	public IOrgchildren.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		builder.setTabindex(tabindex);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		builder.setCtrlKeys(ctrlKeys);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater context(String context) {
		keys.add("context");
		builder.setContext(context);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater popup(String popup) {
		keys.add("popup");
		builder.setPopup(popup);
		return (IOrgchildren.Updater) this;
	}

	public IOrgchildren.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		builder.setTooltip(tooltip);
		return (IOrgchildren.Updater) this;
	}

	/**
	 * Recorded like any other key; the value read back is whatever the built value reports for
	 * widgetClass.
	 */
	public IOrgchildren.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		builder.setWidgetClass(widgetClass);
		return (IOrgchildren.Updater) this;
	}

	/**
	 * Returns only properties that were called, in first-call order. tooltip("t").vflex("1") gives
	 * {tooltip=t, vflex=1}, and an untouched updater gives an empty map.
	 */
	public Map<String, Object> marshal() {
		// One build per marshal call, so all values come from a single snapshot.
		IComponent icmp = builder.build();
		Map<String, Object> map = new LinkedHashMap<>(keys.size());
		try {
			for (String key : keys) {
				// Values are read from the built component, so builder defaults or derived values
				// apply rather than the raw argument.
				map.put(key, Fields.get(icmp, key));
			}
		} catch (NoSuchMethodException e) {
			// The checked reflection failure is rethrown unchecked, as a UiException.
			throw UiException.Aide.wrap(e);
		}
		return map;
	}
}
