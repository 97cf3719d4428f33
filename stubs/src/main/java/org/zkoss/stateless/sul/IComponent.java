/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jakarta.annotation.Nullable;

import org.zkoss.stateless.immutable.StatelessOnly;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.zk.ui.sys.ContentRenderer;

/**
 * The root of every immutable component.
 *
 * @param <R> the component's own interface
 */
public interface IComponent<R> {
	@Nullable
	String getId();

	default boolean isVisible() {
		return true;
	}

	@Nullable
	String getMold();

	@Nullable
	String getWidgetClass();

	/** Returns the stateful class this component stands for. */
	Class<?> getZKType();

	/** Returns the client actions handled on the server. */
	List<ActionHandler> getActions();

	/** Returns extra client properties that have no attribute of their own. */
	@StatelessOnly
	default Map<String, Object> getAuxInfo() {
		return Collections.emptyMap();
	}

	default void renderProperties(ContentRenderer renderer) throws IOException {
		render(renderer, "id", getId());
		if (!isVisible())
			renderer.render("visible", false);
		render(renderer, "mold", getMold());
	}

	/** Writes the value unless it is null or an empty string. */
	default void render(ContentRenderer renderer, String name, Object value) throws IOException {
		if (value != null && !"".equals(value))
			renderer.render(name, value);
	}

	/** Writes the value only when it is true. */
	default void render(ContentRenderer renderer, String name, boolean value) throws IOException {
		if (value)
			renderer.render(name, true);
	}

	/** Writes the value unless it is 0. */
	default void render(ContentRenderer renderer, String name, int value) throws IOException {
		if (value != 0)
			renderer.render(name, value);
	}

	/** Writes the value unless it is 0. */
	default void render(ContentRenderer renderer, String name, double value) throws IOException {
		if (value != 0)
			renderer.render(name, value);
	}
}
