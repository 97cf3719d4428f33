/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

/** The locator of the widget that fired an action; handed to an action method. */
public interface Self extends Locator {
}
