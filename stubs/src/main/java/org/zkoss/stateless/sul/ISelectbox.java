/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Selectbox;

/** A drop-down list of plain texts. */
@StatelessStyle
public interface ISelectbox extends IHtmlBasedComponent<ISelectbox> {
	@Value.Lazy
	@Override
	default Class<Selectbox> getZKType() {
		return Selectbox.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.wgt.Selectbox";
	}

	default boolean isMultiple() {
		return false;
	}

	/** Returns the texts of the options. */
	List<String> getChildren();

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IHtmlBasedComponent.super.renderProperties(renderer);
		render(renderer, "multiple", isMultiple());
		if (!getChildren().isEmpty())
			renderer.render("items", getChildren().toArray(new String[0]));
		for (Map.Entry<String, Object> entry : getAuxInfo().entrySet())
			renderer.render(entry.getKey(), entry.getValue());
	}

	class Builder extends ImmutableISelectbox.Builder {
	}
}
