/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

/** The stateful Listgroupfoot; only its class is used here. */
public class Listgroupfoot {
}
