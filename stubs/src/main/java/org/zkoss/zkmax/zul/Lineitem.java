/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zkmax.zul;

/** The stateful Lineitem; only its class is used here. */
public class Lineitem {
}
