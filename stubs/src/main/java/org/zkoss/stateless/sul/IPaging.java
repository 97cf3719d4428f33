/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Paging;

/** A page navigator. */
@StatelessStyle
public interface IPaging extends IXulElement<IPaging> {
	@Value.Lazy
	@Override
	default Class<Paging> getZKType() {
		return Paging.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.mesh.Paging";
	}

	/** Returns the number of rows on a page. */
	default int getPageSize() {
		return 20;
	}

	IPaging withPageSize(int pageSize);

	/** Returns the shown page, counted from 0. */
	default int getActivePage() {
		return 0;
	}

	IPaging withActivePage(int activePage);

	/** Returns the number of rows in all pages. */
	default int getTotalSize() {
		return 0;
	}

	IPaging withTotalSize(int totalSize);

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		if (getPageSize() != 20)
			renderer.render("pageSize", getPageSize());
		render(renderer, "activePage", getActivePage());
		render(renderer, "totalSize", getTotalSize());
	}

	class Builder extends ImmutableIPaging.Builder {
	}
}
