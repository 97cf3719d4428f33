/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Combobox;

/** A text box with a drop-down list of entries. */
@StatelessStyle
public interface ICombobox extends IXulElement<ICombobox>, IChildable<ICombobox, IComboitem> {
	@Value.Lazy
	@Override
	default Class<Combobox> getZKType() {
		return Combobox.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.inp.Combobox";
	}

	/** Returns the index of the selected entry, or -1 when none is. */
	default int getSelectedIndex() {
		return -1;
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		if (getSelectedIndex() >= 0)
			renderer.render("selectedIndex", getSelectedIndex());
	}

	class Builder extends ImmutableICombobox.Builder {
	}
}
