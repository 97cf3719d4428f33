/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import jakarta.annotation.Nullable;

import org.zkoss.zk.ui.sys.ContentRenderer;

/** A component rendered as an HTML element. */
public interface IHtmlBasedComponent<R> extends IComponent<R> {
	@Nullable
	String getLeft();

	@Nullable
	String getTop();

	default int getZIndex() {
		return -1;
	}

	@Nullable
	String getHeight();

	@Nullable
	String getWidth();

	R withWidth(@Nullable String width);

	@Nullable
	String getTooltiptext();

	@Nullable
	String getZclass();

	@Nullable
	String getSclass();

	@Nullable
	String getStyle();

	@Nullable
	String getDraggable();

	R withDraggable(@Nullable String draggable);

	default boolean isFocus() {
		return false;
	}

	@Nullable
	String getDroppable();

	@Nullable
	String getVflex();

	@Nullable
	String getHflex();

	R withHflex(@Nullable String hflex);

	default int getRenderdefer() {
		return -1;
	}

	@Nullable
	String getClientAction();

	@Nullable
	Integer getTabindex();

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IComponent.super.renderProperties(renderer);
		render(renderer, "left", getLeft());
		render(renderer, "top", getTop());
		if (getZIndex() != -1)
			renderer.render("zIndex", getZIndex());
		render(renderer, "height", getHeight());
		render(renderer, "width", getWidth());
		render(renderer, "tooltiptext", getTooltiptext());
		render(renderer, "zclass", getZclass());
		render(renderer, "sclass", getSclass());
		render(renderer, "style", getStyle());
		render(renderer, "draggable", getDraggable());
		render(renderer, "focus", isFocus());
		render(renderer, "droppable", getDroppable());
		render(renderer, "vflex", getVflex());
		render(renderer, "hflex", getHflex());
		if (getRenderdefer() >= 0)
			renderer.render("renderdefer", getRenderdefer());
		render(renderer, "clientAction", getClientAction());
		render(renderer, "tabindex", getTabindex());
	}
}
