/*
 * Describes an immutable portal layout whose children are portal columns, with a maximized mode
 * and an orientation held as strings. The generated Builder runs check on every built instance,
 * which passes both strings to IComponentChecker. The MaximizedMode and Orient enums feed the
 * string-based with methods through their value field. renderProperties emits the shared element
 * properties, then each of the two strings only when it differs from its default.
 */
package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.stateless.ui.util.IComponentChecker;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Portallayout;

@StatelessStyle
public interface IPortallayout
		extends IXulElement<IPortallayout>, IChildable<IPortallayout, IPortalchildren>,
		IAnyGroup<IPortallayout> {
	IPortallayout DEFAULT = new Builder().build();

	@Value.Lazy
	default Class<Portallayout> getZKType() {
		return Portallayout.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Portallayout";
	}

	@Value.Check
	default void check() {
		// Only "column" and "whole" are listed; the default from getMaximizedMode is "column", so
		// a layout built without setting a mode uses a listed value.
		IComponentChecker.checkMode(getMaximizedMode(), new String[]{"column", "whole"});
		IComponentChecker.checkOrient(getOrient());
	}

	default String getMaximizedMode() {
		return "column";
	}

	IPortallayout withMaximizedMode(String maximizedMode);

	default IPortallayout withMaximizedMode(MaximizedMode maximizedMode) {
		// Converts the enum to its string, e.g. MaximizedMode.whole becomes "whole", so both
		// overloads end up setting the same checked attribute.
		return withMaximizedMode(maximizedMode.value);
	}

	default String getOrient() {
		return "vertical";
	}

	IPortallayout withOrient(String orient);

	default IPortallayout withOrient(Orient orient) {
		return withOrient(orient.value);
	}

	static IPortallayout of(Iterable<? extends IPortalchildren> children) {
		return new Builder().setChildren(children).build();
	}

	static IPortallayout of(IPortalchildren... children) {
		Objects.requireNonNull(children, "Children cannot be null");
		return of(Arrays.asList(children));
	}

	static IPortallayout ofSize(String width, String height) {
		return new Builder().setWidth(width).setHeight(height).build();
	}

	static IPortallayout ofId(String id) {
		return new Builder().setId(id).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		org.zkoss.zkex.rt.Runtime.init(this);

		String _maximizedMode = getMaximizedMode();
		// Default values are skipped: "column" and "vertical" produce no output, so a layout using
		// both defaults renders neither attribute.
		if (!"column".equals(_maximizedMode))
			render(renderer, "maximizedMode", _maximizedMode);

		String _orient = getOrient();
		if (!"vertical".equals(_orient))
			render(renderer, "orient", _orient);
	}

	class Builder extends ImmutableIPortallayout.Builder {
	}

	class Updater extends IPortallayoutUpdater {
	}

	enum Orient {
		HORIZONTAL("horizontal"),
		VERTICAL("vertical");

		/**
		 * String form handed to withOrient(String); it is the value that check and
		 * renderProperties see.
		 */
		final String value;

		Orient(String value) {
			this.value = value;
		}
	}

	enum MaximizedMode {
		whole("whole"),
		column("column");

		final String value;

		MaximizedMode(String value) {
			this.value = value;
		}
	}
}
