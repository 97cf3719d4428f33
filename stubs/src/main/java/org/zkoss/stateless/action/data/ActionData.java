/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/**
 * Marks the data of a client action. The host fills a data class's fields, of any access, by
 * name from the request data.
 */
public interface ActionData {
}
