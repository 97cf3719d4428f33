/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

/**
 * A change of a tree model. For types 0 to 2 the path is the parent's and indexFrom..indexTo
 * (inclusive) are the children concerned; for types 4 and 5 the path is the node's own.
 */
public class TreeDataEvent {
	public static final int CONTENTS_CHANGED = 0;
	public static final int INTERVAL_ADDED = 1;
	public static final int INTERVAL_REMOVED = 2;
	public static final int SELECTION_CHANGED = 4;
	public static final int OPEN_CHANGED = 5;

	private final int _type, _indexFrom, _indexTo;
	private final int[] _path;

	public TreeDataEvent(int type, int[] path, int indexFrom, int indexTo) {
		_type = type;
		_path = path;
		_indexFrom = indexFrom;
		_indexTo = indexTo;
	}

	public int getType() {
		return _type;
	}

	public int[] getPath() {
		return _path;
	}

	public int getIndexFrom() {
		return _indexFrom;
	}

	public int getIndexTo() {
		return _indexTo;
	}
}
