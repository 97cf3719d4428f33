/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.sys;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Receives the properties of a component as name and value pairs, in the order written. */
public class ContentRenderer {
	private final Map<String, Object> _props = new LinkedHashMap<>();

	public void render(String name, Object value) throws IOException {
		_props.put(name, value);
	}

	public void render(String name, boolean value) throws IOException {
		render(name, (Object) value);
	}

	public void render(String name, int value) throws IOException {
		render(name, (Object) value);
	}

	/** Returns the pairs written so far. */
	public Map<String, Object> getProperties() {
		return _props;
	}
}
