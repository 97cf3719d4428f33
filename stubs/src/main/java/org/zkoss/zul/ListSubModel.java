/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

/** A list model that can give the part of itself matching a value, for auto-completion. */
public interface ListSubModel<E> {
	/**
	 * Returns a new model with the elements that match the value.
	 * @param nRows the most elements to return, or a negative number for all
	 */
	ListModel<E> getSubModel(Object value, int nRows);
}
