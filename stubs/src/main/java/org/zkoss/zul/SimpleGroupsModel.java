/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.event.GroupsDataEvent;
import org.zkoss.zul.event.GroupsDataListener;

/**
 * Groups given as a list of child lists, one head and one foot per group (a null foot means
 * none). Every group starts open; {@link #setGroupOpened} reports
 * {@link GroupsDataEvent#GROUP_OPENED} on a real change.
 */
public class SimpleGroupsModel<D, G, F> implements GroupsModel<D, G, F> {
	private final List<List<D>> _data;
	private final List<G> _heads;
	private final List<F> _foots;
	private final boolean[] _closed;
	private final List<GroupsDataListener> _listeners = new ArrayList<>();

	public SimpleGroupsModel(List<? extends List<D>> data, List<G> heads, List<F> foots) {
		_data = new ArrayList<>(data);
		_heads = new ArrayList<>(heads);
		_foots = new ArrayList<>(foots);
		_closed = new boolean[_data.size()];
	}

	@Override
	public int getGroupCount() {
		return _data.size();
	}

	@Override
	public G getGroup(int groupIndex) {
		return _heads.get(groupIndex);
	}

	@Override
	public int getChildCount(int groupIndex) {
		return _data.get(groupIndex).size();
	}

	@Override
	public D getChild(int groupIndex, int index) {
		return _data.get(groupIndex).get(index);
	}

	@Override
	public boolean hasGroupfoot(int groupIndex) {
		return _foots.get(groupIndex) != null;
	}

	@Override
	public F getGroupfoot(int groupIndex) {
		return _foots.get(groupIndex);
	}

	@Override
	public boolean isGroupOpened(int groupIndex) {
		return !_closed[groupIndex];
	}

	/** Opens or closes the group. */
	public void setGroupOpened(int groupIndex, boolean open) {
		if (open != _closed[groupIndex])
			return;
		_closed[groupIndex] = !open;
		final GroupsDataEvent event = new GroupsDataEvent(this, GroupsDataEvent.GROUP_OPENED, groupIndex);
		for (GroupsDataListener l : new ArrayList<>(_listeners))
			l.onChange(event);
	}

	@Override
	public void addGroupsDataListener(GroupsDataListener l) {
		_listeners.add(l);
	}

	@Override
	public void removeGroupsDataListener(GroupsDataListener l) {
		_listeners.remove(l);
	}
}
