/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import java.util.Map;

/** Collects the property changes to send to a widget. */
public interface SmartUpdater {
	/** Returns the changed properties as name and value pairs. */
	Map<String, Object> marshal();
}
