/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

import java.util.Comparator;

/** A model that can sort itself. */
public interface Sortable<E> {
	/**
	 * Sorts with the comparator as given; ascending is only recorded, for
	 * {@link #getSortDirection}.
	 */
	void sort(Comparator<E> cmpr, boolean ascending);

	/**
	 * "ascending" or "descending" when the comparator is the one of the last sort, else
	 * "natural".
	 */
	String getSortDirection(Comparator<E> cmpr);
}
