/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Label;

/** A text label. */
@StatelessStyle
public interface ILabel extends IXulElement<ILabel>, IAnyGroup<ILabel> {
	@Value.Lazy
	@Override
	default Class<Label> getZKType() {
		return Label.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.wgt.Label";
	}

	default String getValue() {
		return "";
	}

	ILabel withValue(String value);

	static ILabel of(String value) {
		return new Builder().setValue(value).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "value", getValue());
	}

	class Builder extends ImmutableILabel.Builder {
	}
}
