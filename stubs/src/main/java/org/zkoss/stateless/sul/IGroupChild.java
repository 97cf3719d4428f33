/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import jakarta.annotation.Nullable;

import org.zkoss.zk.ui.sys.ContentRenderer;

/** A row-like component of a grid. */
public interface IGroupChild<R> extends IXulElement<R> {
	@Nullable
	String getAlign();

	@Nullable
	String getValign();

	default boolean isNowrap() {
		return false;
	}

	default boolean isLoaded() {
		return false;
	}

	default int getIndex() {
		return 0;
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "align", getAlign());
		render(renderer, "valign", getValign());
		render(renderer, "nowrap", isNowrap());
		render(renderer, "_loaded", isLoaded());
		render(renderer, "_index", getIndex());
	}
}
