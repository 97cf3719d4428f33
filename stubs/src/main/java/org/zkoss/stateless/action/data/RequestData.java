/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

import java.util.Map;

/** The raw request data of a client action. */
public class RequestData implements ActionData {
	private final Map<String, Object> _data;

	public RequestData(Map<String, Object> data) {
		_data = data;
	}

	/** Returns the request data; JSON numbers come as Integer when integral. */
	public Map<String, Object> getData() {
		return _data;
	}
}
