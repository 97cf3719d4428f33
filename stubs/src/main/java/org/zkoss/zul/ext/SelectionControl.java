/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

/** Decides which elements of a model may be selected. */
public interface SelectionControl<E> {
	boolean isSelectable(E e);
}
