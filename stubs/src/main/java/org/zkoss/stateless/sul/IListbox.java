/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jakarta.annotation.Nullable;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Listbox;

/**
 * A list box: rows (items, groups and group foots), an optional head and, in the "paging" mold,
 * a paging child.
 */
@StatelessStyle
public interface IListbox extends IXulElement<IListbox>, IChildable<IListbox, IListitemBase>,
		IComposite<IComponent> {
	@Value.Lazy
	@Override
	default Class<Listbox> getZKType() {
		return Listbox.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.sel.Listbox";
	}

	@Nullable
	IListhead getListhead();

	IListbox withListhead(@Nullable IListhead listhead);

	/** Returns the paging child; in the "paging" mold one is made when none is given. */
	@Nullable
	default IPaging getPagingChild() {
		return "paging".equals(getMold()) ? new IPaging.Builder().build() : null;
	}

	IListbox withPagingChild(@Nullable IPaging pagingChild);

	/** Returns whether the rows are sorted again when the model changes. */
	default boolean isAutosort() {
		return false;
	}

	default boolean isMultiple() {
		return false;
	}

	/** Returns the head and the paging child, the parts drawn besides the rows. */
	@Value.Lazy
	@Override
	default List<IComponent> getAllComponents() {
		final List<IComponent> parts = new ArrayList<>(2);
		if (getListhead() != null)
			parts.add(getListhead());
		if (getPagingChild() != null)
			parts.add(getPagingChild());
		return parts;
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "multiple", isMultiple());
		for (Map.Entry<String, Object> entry : getAuxInfo().entrySet())
			renderer.render(entry.getKey(), entry.getValue());
	}

	class Builder extends ImmutableIListbox.Builder {
	}
}
