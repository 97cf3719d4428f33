/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

import org.zkoss.zk.ui.util.Configuration;

/** The web application. */
public interface WebApp {
	Configuration getConfiguration();
}
