/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

import org.zkoss.zul.ListModel;

/** A change of a list model, covering the elements index0 to index1 inclusive (-1 when unknown). */
public class ListDataEvent {
	public static final int INTERVAL_ADDED = 1;
	public static final int INTERVAL_REMOVED = 2;
	/** The whole list changed, for example by sorting. */
	public static final int STRUCTURE_CHANGED = 3;
	public static final int SELECTION_CHANGED = 4;
	public static final int MULTIPLE_CHANGED = 6;

	private final ListModel<?> _model;
	private final int _type, _index0, _index1;

	public ListDataEvent(ListModel<?> model, int type, int index0, int index1) {
		_model = model;
		_type = type;
		_index0 = index0;
		_index1 = index1;
	}

	public ListModel<?> getModel() {
		return _model;
	}

	public int getType() {
		return _type;
	}

	public int getIndex0() {
		return _index0;
	}

	public int getIndex1() {
		return _index1;
	}
}
