/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import jakarta.annotation.Nullable;

import org.zkoss.zk.ui.sys.ContentRenderer;

/** An HTML-based component with key, context menu, popup and tooltip support. */
public interface IXulElement<R> extends IHtmlBasedComponent<R> {
	@Nullable
	String getCtrlKeys();

	@Nullable
	String getContext();

	@Nullable
	String getPopup();

	@Nullable
	String getTooltip();

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IHtmlBasedComponent.super.renderProperties(renderer);
		render(renderer, "ctrlKeys", getCtrlKeys());
		render(renderer, "context", getContext());
		render(renderer, "popup", getPopup());
		render(renderer, "tooltip", getTooltip());
	}
}
