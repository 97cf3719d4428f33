/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.au;

/** A value worked out only when the response is sent. */
public interface DeferredValue {
	Object getValue();
}
