/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.ext;

/** A scope of attributes. */
public interface Scope {
}
