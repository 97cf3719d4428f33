/*
 * Collects property changes for a row cell and turns them into a name-to-value map. Each setter
 * records the property name in an ordered set and stores the value in one shared builder. marshal
 * builds an IRowchildren and reads back only the recorded names, so properties that were never set
 * are left out of the result.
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

/** The updater of {@link IRowchildren} which would provide smart marshaling instead of immediate one. */
class IRowchildrenUpdater implements SmartUpdater {
	/**
	 * Raw builder, so no child type is fixed. No child setter exists here, so the built instance
	 * never carries a child.
	 */
	private final IRowchildren.Builder builder = new IRowchildren.Builder<>();
	/**
	 * Ordered by first call; repeated setters keep their first position but marshal reads the
	 * latest value.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	/**
	 * Setters share one pattern: record the key, set the builder, and return this instance cast to
	 * IRowchildren.Updater. The cast holds only because that is the concrete subclass.
	 */
	public IRowchildren.Updater id(String id) {
		keys.add("id");
		this.builder.setId(id);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater visible(boolean visible) {
		keys.add("visible");
		this.builder.setVisible(visible);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater mold(String mold) {
		keys.add("mold");
		this.builder.setMold(mold);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater left(String left) {
		keys.add("left");
		this.builder.setLeft(left);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater top(String top) {
		keys.add("top");
		this.builder.setTop(top);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		this.builder.setZIndex(zIndex);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater height(String height) {
		keys.add("height");
		this.builder.setHeight(height);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater width(String width) {
		keys.add("width");
		this.builder.setWidth(width);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		this.builder.setTooltiptext(tooltiptext);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater zclass(String zclass) {
		keys.add("zclass");
		this.builder.setZclass(zclass);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater sclass(String sclass) {
		keys.add("sclass");
		this.builder.setSclass(sclass);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater style(String style) {
		keys.add("style");
		this.builder.setStyle(style);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater draggable(String draggable) {
		keys.add("draggable");
		this.builder.setDraggable(draggable);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater focus(boolean focus) {
		keys.add("focus");
		this.builder.setFocus(focus);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater droppable(String droppable) {
		keys.add("droppable");
		this.builder.setDroppable(droppable);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater vflex(String vflex) {
		keys.add("vflex");
		this.builder.setVflex(vflex);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater hflex(String hflex) {
		keys.add("hflex");
		this.builder.setHflex(hflex);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		this.builder.setRenderdefer(renderdefer);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		this.builder.setClientAction(clientAction);
		return (IRowchildren.Updater) this;
	}

	/**
	 * Boxed Integer, unlike the int properties below.
	 */
	public IRowchildren.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		this.builder.setTabindex(tabindex);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		this.builder.setCtrlKeys(ctrlKeys);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater context(String context) {
		keys.add("context");
		this.builder.setContext(context);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater popup(String popup) {
		keys.add("popup");
		this.builder.setPopup(popup);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		this.builder.setTooltip(tooltip);
		return (IRowchildren.Updater) this;
	}

	public IRowchildren.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		this.builder.setWidgetClass(widgetClass);
		return (IRowchildren.Updater) this;
	}

	/**
	 * No range check is visible here, so any int reaches the built instance and is rendered
	 * whenever it is not 1.
	 */
	public IRowchildren.Updater colspan(int colspan) {
		keys.add("colspan");
		this.builder.setColspan(colspan);
		return (IRowchildren.Updater) this;
	}

	/**
	 * Any non-zero value is later rendered as offset.
	 */
	public IRowchildren.Updater offset(int offset) {
		keys.add("offset");
		this.builder.setOffset(offset);
		return (IRowchildren.Updater) this;
	}

	/**
	 * Builds on each call and returns a new map. Any failure from building the instance surfaces
	 * here rather than at the setter that supplied the value.
	 */
	public Map<String, Object> marshal() {
		final IComponent icmp = this.builder.build();
		final Map<String, Object> map = new LinkedHashMap<>(keys.size());

		try {
			// Reads each recorded property by name from the built instance. A name with no
			// accessor raises NoSuchMethodException, which is wrapped in a UiException.
			for(String key : keys)
				map.put(key, Fields.get(icmp, key));
		} catch (NoSuchMethodException e) {
			throw UiException.Aide.wrap(e);
		}

		return map;
	}
}
