/*
 * Immutable, stateless description of a row cell that wraps a single child of any group type, with
 * a column span (default 1) and an offset (default 0). Rendering adds colspan and offset only when
 * they differ from those defaults. The factories and the nested Updater go through the generated
 * builder.
 */
package org.zkoss.statelessex.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.ISingleChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Rowchildren;

/**
 * Stateless equivalent for {@link org.zkoss.zkmax.zul.Rowchildren}.
 * @param <I> the interface type of the child.
 */
@StatelessStyle
public interface IRowchildren<I extends IAnyGroup> extends IXulElement<IRowchildren<I>>, ISingleChildable<IRowchildren<I>, I> {

	/**
	 * Has no child and keeps the default colspan and offset.
	 */
	IRowchildren<IAnyGroup> DEFAULT = new Builder<>().build();

	@Value.Lazy
	default Class<Rowchildren> getZKType() {
		return Rowchildren.class;
	}

	default String getWidgetClass() {
		return "zkmax.layout.Rowchildren";
	}

	default int getColspan() {
		return 1;
	}

	/**
	 * Returns the raw IRowchildren type rather than IRowchildren<I>, so callers lose the child
	 * type parameter.
	 */
	IRowchildren withColspan(int colspan);

	default int getOffset() {
		return 0;
	}

	IRowchildren withOffset(int offset);

	/**
	 * The child type is inferred from the argument, so the result is typed to that child.
	 */
	static <I extends IAnyGroup> IRowchildren<I> of(I child) {
		return new Builder<I>().setChild(child).build();
	}

	static <I extends IAnyGroup> IRowchildren<I> ofId(String id) {
		return new Builder<I>().setId(id).build();
	}

	/**
	 * The parent's properties are written first; colspan and offset follow only when they are not
	 * 1 and 0.
	 */
	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		final int _colspan = getColspan();
		if (_colspan != 1) render(renderer, "colspan", _colspan);
		final int _offset = getOffset();
		if (_offset != 0) render(renderer, "offset", _offset);
	}

	/** Builder for {@link IRowchildren}. */
	class Builder<I extends IAnyGroup> extends ImmutableIRowchildren.Builder<I> {}

	/**
	 * Concrete type returned by every IRowchildrenUpdater setter, which allows chaining.
	 */
	class Updater extends IRowchildrenUpdater {}
}
