/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;
import java.util.Comparator;

import jakarta.annotation.Nullable;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Listheader;

/**
 * A column header of a list box.
 *
 * @param <I> the type of the children
 */
@StatelessStyle
public interface IListheader<I extends IAnyGroup> extends IXulElement<IListheader<I>>, IChildable<IListheader<I>, I> {
	@Value.Lazy
	@Override
	default Class<Listheader> getZKType() {
		return Listheader.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.sel.Listheader";
	}

	@Nullable
	String getLabel();

	/** Returns "natural", "ascending" or "descending". */
	default String getSortDirection() {
		return "natural";
	}

	IListheader<I> withSortDirection(String sortDirection);

	/** Returns the comparator that sorts the rows ascending, or null when it cannot. */
	@Nullable
	Comparator<?> getSortAscending();

	/** Returns the comparator that sorts the rows descending, or null when it cannot. */
	@Nullable
	Comparator<?> getSortDescending();

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "label", getLabel());
		if (!"natural".equals(getSortDirection()))
			renderer.render("sortDirection", getSortDirection());
	}

	class Builder<I extends IAnyGroup> extends ImmutableIListheader.Builder<I> {
	}
}
