/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.annotation.Nullable;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Radio;

/** A radio button. */
@StatelessStyle
public interface IRadio extends IXulElement<IRadio> {
	@Value.Lazy
	@Override
	default Class<Radio> getZKType() {
		return Radio.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.wgt.Radio";
	}

	@Nullable
	String getLabel();

	default boolean isChecked() {
		return false;
	}

	/** Returns a radio button showing the given label. */
	static IRadio of(String label) {
		return new Builder().setLabel(label).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		IXulElement.super.renderProperties(renderer);
		render(renderer, "label", getLabel());
		render(renderer, "checked", isChecked());
	}

	class Builder extends ImmutableIRadio.Builder {
	}

	/** Collects the property changes of a radio button, in the order first set. */
	class Updater implements SmartUpdater {
		private final Map<String, Object> props = new LinkedHashMap<>();

		public Updater checked(boolean checked) {
			props.put("checked", checked);
			return this;
		}

		@Override
		public Map<String, Object> marshal() {
			return new LinkedHashMap<>(props);
		}
	}
}
