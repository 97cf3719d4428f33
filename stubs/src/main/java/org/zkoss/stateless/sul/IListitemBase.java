/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;

/** The common base of a list box row (an item, a group or a group foot). */
public interface IListitemBase<R> extends IXulElement<R>, IAnyGroup<R> {
	/** Returns the position of this row in its list box. */
	default int getIndex() {
		return 0;
	}

	/** Returns whether the content of this row has been sent to the client. */
	default boolean isLoaded() {
		return false;
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "_loaded", isLoaded());
		render(renderer, "_index", getIndex());
	}
}
