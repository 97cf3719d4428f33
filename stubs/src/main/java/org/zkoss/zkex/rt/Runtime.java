/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zkex.rt;

import org.zkoss.zk.ui.UiException;

/**
 * The host's licence check. No licence can be had here, so this stand-in always refuses.
 */
public class Runtime {
	public static void init(Object component) {
		throw new UiException("No licence: " + component.getClass().getSimpleName()
			+ " needs a licensed host to render");
	}
}
