/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

import java.util.Collection;
import java.util.Set;

/**
 * A model that keeps which of its elements are selected. Every real change is reported to the
 * model's listeners; a call that changes nothing reports nothing.
 */
public interface Selectable<E> {
	/** A snapshot of the selected elements, in the order they were selected. */
	Set<E> getSelection();

	boolean isSelected(Object obj);

	boolean isSelectionEmpty();

	/** Selects the element; when not multiple, it replaces the selection. */
	void addToSelection(E obj);

	void removeFromSelection(Object obj);

	/** Replaces the selection; when not multiple, only the first element is kept. */
	void setSelection(Collection<? extends E> selection);

	void clearSelection();

	boolean isMultiple();

	/** Going from multiple to single keeps only the first selected element. */
	void setMultiple(boolean multiple);

	SelectionControl<E> getSelectionControl();
}
