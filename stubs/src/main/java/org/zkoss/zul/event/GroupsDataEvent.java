/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

import org.zkoss.zul.GroupsModel;

/** A change of a groups model. */
public class GroupsDataEvent {
	/** A group was opened or closed. */
	public static final int GROUP_OPENED = 10;

	private final GroupsModel<?, ?, ?> _model;
	private final int _type, _groupIndex;

	public GroupsDataEvent(GroupsModel<?, ?, ?> model, int type, int groupIndex) {
		_model = model;
		_type = type;
		_groupIndex = groupIndex;
	}

	public GroupsModel<?, ?, ?> getModel() {
		return _model;
	}

	public int getType() {
		return _type;
	}

	public int getGroupIndex() {
		return _groupIndex;
	}
}
