/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.au.out;

import org.zkoss.zk.au.AuResponse;
import org.zkoss.zk.ui.Component;

/** Calls a function of a client widget, e.g. {@code invoke #cam start 2.0}. */
public class AuInvoke extends AuResponse {
	public AuInvoke(Component comp, String function) {
		super("invoke", comp, function);
	}

	public AuInvoke(Component comp, String function, Object arg) {
		super("invoke", comp, function, arg);
	}
}
