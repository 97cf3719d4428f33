/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

/** The stateful Radio; only its class is used here. */
public class Radio {
}
