/*
 * Records a batch of property changes for a range slider and produces them as a name-to-value map.
 * Each setter stores its value in one shared builder and remembers the property name. marshal
 * builds an IRangeslider from that builder and reads back only the recorded properties, so unset
 * properties never appear in the map. Because marshal builds an instance, the validation in
 * checkValue runs at that point against defaults for every property that was not set.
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

/** The updater of {@link IRangeslider} which would provide smart marshaling instead of immediate one. */
class IRangesliderUpdater implements SmartUpdater {
	/**
	 * Holds every value set so far; it is reused across calls and by every marshal call.
	 */
	private final IRangeslider.Builder builder = new IRangeslider.Builder();
	/**
	 * Insertion-ordered set of touched property names. Setting the same property twice keeps its
	 * first position, and marshal later reads the last value.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	/**
	 * Every setter follows the same pattern: record the key, set the builder, and return this
	 * instance cast to the Updater subclass for chaining. The cast only succeeds because
	 * IRangeslider.Updater is the sole concrete subclass.
	 */
	public IRangeslider.Updater id(String id) {
		keys.add("id");
		this.builder.setId(id);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater visible(boolean visible) {
		keys.add("visible");
		this.builder.setVisible(visible);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater mold(String mold) {
		keys.add("mold");
		this.builder.setMold(mold);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater left(String left) {
		keys.add("left");
		this.builder.setLeft(left);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater top(String top) {
		keys.add("top");
		this.builder.setTop(top);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater zIndex(int zIndex) {
		keys.add("zIndex");
		this.builder.setZIndex(zIndex);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater height(String height) {
		keys.add("height");
		this.builder.setHeight(height);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater width(String width) {
		keys.add("width");
		this.builder.setWidth(width);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater tooltiptext(String tooltiptext) {
		keys.add("tooltiptext");
		this.builder.setTooltiptext(tooltiptext);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater zclass(String zclass) {
		keys.add("zclass");
		this.builder.setZclass(zclass);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater sclass(String sclass) {
		keys.add("sclass");
		this.builder.setSclass(sclass);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater style(String style) {
		keys.add("style");
		this.builder.setStyle(style);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater draggable(String draggable) {
		keys.add("draggable");
		this.builder.setDraggable(draggable);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater focus(boolean focus) {
		keys.add("focus");
		this.builder.setFocus(focus);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater droppable(String droppable) {
		keys.add("droppable");
		this.builder.setDroppable(droppable);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater vflex(String vflex) {
		keys.add("vflex");
		this.builder.setVflex(vflex);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater hflex(String hflex) {
		keys.add("hflex");
		this.builder.setHflex(hflex);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater renderdefer(int renderdefer) {
		keys.add("renderdefer");
		this.builder.setRenderdefer(renderdefer);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater clientAction(String clientAction) {
		keys.add("clientAction");
		this.builder.setClientAction(clientAction);
		return (IRangeslider.Updater) this;
	}

	/**
	 * Takes a boxed Integer, unlike the other int properties.
	 */
	public IRangeslider.Updater tabindex(Integer tabindex) {
		keys.add("tabindex");
		this.builder.setTabindex(tabindex);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater ctrlKeys(String ctrlKeys) {
		keys.add("ctrlKeys");
		this.builder.setCtrlKeys(ctrlKeys);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater context(String context) {
		keys.add("context");
		this.builder.setContext(context);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater popup(String popup) {
		keys.add("popup");
		this.builder.setPopup(popup);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater tooltip(String tooltip) {
		keys.add("tooltip");
		this.builder.setTooltip(tooltip);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater disabled(boolean disabled) {
		keys.add("disabled");
		this.builder.setDisabled(disabled);
		return (IRangeslider.Updater) this;
	}

	/**
	 * Validation is deferred to marshal. For example, min(150) alone fails there with
	 * WrongValueException, because max keeps its default of 100.
	 */
	public IRangeslider.Updater min(int min) {
		keys.add("min");
		this.builder.setMin(min);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater max(int max) {
		keys.add("max");
		this.builder.setMax(max);
		return (IRangeslider.Updater) this;
	}

	/**
	 * A step of 0 or below is accepted here and rejected only when marshal builds the instance.
	 */
	public IRangeslider.Updater step(int step) {
		keys.add("step");
		this.builder.setStep(step);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater orient(String orient) {
		keys.add("orient");
		this.builder.setOrient(orient);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater tooltipVisible(boolean tooltipVisible) {
		keys.add("tooltipVisible");
		this.builder.setTooltipVisible(tooltipVisible);
		return (IRangeslider.Updater) this;
	}

	/**
	 * A negative scale is rejected at marshal time; 0 is allowed.
	 */
	public IRangeslider.Updater markScale(int markScale) {
		keys.add("markScale");
		this.builder.setMarkScale(markScale);
		return (IRangeslider.Updater) this;
	}

	public IRangeslider.Updater widgetClass(String widgetClass) {
		keys.add("widgetClass");
		this.builder.setWidgetClass(widgetClass);
		return (IRangeslider.Updater) this;
	}

	/**
	 * Builds a fresh instance on each call, so the build checks run each time. The map preserves
	 * the order in which setters were first called.
	 */
	public Map<String, Object> marshal() {
		final IComponent icmp = this.builder.build();
		final Map<String, Object> map = new LinkedHashMap<>(keys.size());

		try {
			// Each key is read back by name from the built instance. A name with no matching
			// accessor raises NoSuchMethodException, which is rethrown wrapped in a UiException.
			for(String key : keys)
				map.put(key, Fields.get(icmp, key));
		} catch (NoSuchMethodException e) {
			throw UiException.Aide.wrap(e);
		}

		return map;
	}
}
