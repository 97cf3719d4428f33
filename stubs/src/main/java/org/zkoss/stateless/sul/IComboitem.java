/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import jakarta.annotation.Nullable;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Comboitem;

/** An entry of a combo box. */
@StatelessStyle
public interface IComboitem extends IXulElement<IComboitem> {
	@Value.Lazy
	@Override
	default Class<Comboitem> getZKType() {
		return Comboitem.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.inp.Comboitem";
	}

	@Nullable
	String getLabel();

	/** Returns an entry showing the given label. */
	static IComboitem of(String label) {
		return new Builder().setLabel(label).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "label", getLabel());
	}

	class Builder extends ImmutableIComboitem.Builder {
	}
}
