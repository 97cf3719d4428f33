package org.zkoss.statelessex.sul;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zkoss.image.Image;
import org.zkoss.lang.reflect.Fields;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.zk.ui.UiException;

/**
 * The updater of {@link ILineitem}. Children are not offered here; each setter records its key and
 * stores the value in a raw builder, so marshal sends only the properties that were set.
 */
class ILineitemUpdater implements SmartUpdater {
	/**
	 * Uses the raw builder, so the child type is not tracked here.
	 */
	@SuppressWarnings("rawtypes")
	private final ILineitem.Builder builder = new ILineitem.Builder<>();
	/**
	 * Keeps the order of first calls and drops repeats. A setter called twice keeps one key,
	 * and the builder holds the last value.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	public ILineitem.Updater id(String id) {
		keys.add("id");
		builder.setId(id);
		// The cast holds only when this object is an ILineitem.Updater, so instances must be
		// created through that subclass.
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater visible(boolean visible) {
		keys.add("visible");
		builder.setVisible(visible);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater mold(String mold) {
		keys.add("mold");
		builder.setMold(mold);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater left(String left) {
		keys.add("left");
		builder.setLeft(left);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater top(String top) {
		keys.add("top");
		builder.setTop(top);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		builder.setZIndex(zIndex);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater height(String height) {
		keys.add("height");
		builder.setHeight(height);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater width(String width) {
		keys.add("width");
		builder.setWidth(width);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		builder.setTooltiptext(tooltiptext);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater zclass(String zclass) {
		keys.add("zclass");
		builder.setZclass(zclass);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater sclass(String sclass) {
		keys.add("sclass");
		builder.setSclass(sclass);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater style(String style) {
		keys.add("style");
		builder.setStyle(style);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater draggable(String draggable) {
		keys.add("draggable");
		builder.setDraggable(draggable);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater focus(boolean focus) {
		keys.add("focus");
		builder.setFocus(focus);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater droppable(String droppable) {
		keys.add("droppable");
		builder.setDroppable(droppable);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater vflex(String vflex) {
		keys.add("vflex");
		builder.setVflex(vflex);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater hflex(String hflex) {
		keys.add("hflex");
		builder.setHflex(hflex);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		builder.setRenderdefer(renderdefer);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		builder.setClientAction(clientAction);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		builder.setTabindex(tabindex);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		builder.setCtrlKeys(ctrlKeys);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater context(String context) {
		keys.add("context");
		builder.setContext(context);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater popup(String popup) {
		keys.add("popup");
		builder.setPopup(popup);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		builder.setTooltip(tooltip);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		builder.setWidgetClass(widgetClass);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater pointStyle(String pointStyle) {
		keys.add("pointStyle");
		builder.setPointStyle(pointStyle);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater pointIconSclass(String pointIconSclass) {
		keys.add("pointIconSclass");
		builder.setPointIconSclass(pointIconSclass);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater frontSpace(String frontSpace) {
		keys.add("frontSpace");
		builder.setFrontSpace(frontSpace);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater backSpace(String backSpace) {
		keys.add("backSpace");
		builder.setBackSpace(backSpace);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater pointVisible(boolean pointVisible) {
		keys.add("pointVisible");
		builder.setPointVisible(pointVisible);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater opposite(boolean opposite) {
		keys.add("opposite");
		builder.setOpposite(opposite);
		return (ILineitem.Updater) this;
	}

	public ILineitem.Updater pointImageSrc(String pointImageSrc) {
		keys.add("pointImageSrc");
		builder.setPointImageSrc(pointImageSrc);
		return (ILineitem.Updater) this;
	}

	/**
	 * Stored as given. The RenderedImage encoding offered by ILineitem.withPointImageContent is
	 * not available here.
	 */
	public ILineitem.Updater pointImageContent(Image pointImageContent) {
		keys.add("pointImageContent");
		builder.setPointImageContent(pointImageContent);
		return (ILineitem.Updater) this;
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
