/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

/** A server-side handler of a client action. */
public class ActionHandler {
}
