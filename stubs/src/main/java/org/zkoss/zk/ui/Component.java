/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

/** A server-side handle of a widget, the target of posted events. */
public interface Component {
}
