/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

/** The page set of one client. */
public interface Desktop {
	WebApp getWebApp();
}
