/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import jakarta.annotation.Nullable;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Listitem;

/** A row of a list box. */
@StatelessStyle
public interface IListitem extends IListitemBase<IListitem> {
	@Value.Lazy
	@Override
	default Class<Listitem> getZKType() {
		return Listitem.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.sel.Listitem";
	}

	@Nullable
	String getLabel();

	default boolean isSelected() {
		return false;
	}

	/** Returns a row showing the given label. */
	static IListitem of(String label) {
		return new Builder().setLabel(label).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IListitemBase.super.renderProperties(renderer);
		render(renderer, "label", getLabel());
		render(renderer, "selected", isSelected());
	}

	class Builder extends ImmutableIListitem.Builder {
		/**
		 * Fills the builder from any list box row. An item is copied whole; another row (a group or a
		 * group foot) gives the attributes all rows share, not its widget class.
		 */
		public Builder from(IListitemBase<?> row) {
			if (row instanceof IListitem item)
				return from(item);
			setId(row.getId()).setVisible(row.isVisible()).setMold(row.getMold())
				.addAllActions(row.getActions()).putAllAuxInfo(row.getAuxInfo())
				.setLeft(row.getLeft()).setTop(row.getTop()).setZIndex(row.getZIndex())
				.setHeight(row.getHeight()).setWidth(row.getWidth()).setTooltiptext(row.getTooltiptext())
				.setZclass(row.getZclass()).setSclass(row.getSclass()).setStyle(row.getStyle())
				.setDraggable(row.getDraggable()).setFocus(row.isFocus()).setDroppable(row.getDroppable())
				.setVflex(row.getVflex()).setHflex(row.getHflex()).setRenderdefer(row.getRenderdefer())
				.setClientAction(row.getClientAction()).setTabindex(row.getTabindex())
				.setCtrlKeys(row.getCtrlKeys()).setContext(row.getContext()).setPopup(row.getPopup())
				.setTooltip(row.getTooltip()).setIndex(row.getIndex()).setLoaded(row.isLoaded());
			return this;
		}
	}
}
