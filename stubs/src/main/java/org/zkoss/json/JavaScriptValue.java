/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.json;

/** Client script sent as is, not as a string. */
public class JavaScriptValue {
	private final String _js;

	public JavaScriptValue(String js) {
		_js = js;
	}

	@Override
	public String toString() {
		return _js;
	}
}
