/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import org.zkoss.zul.event.GroupsDataListener;

/**
 * Data in groups: each group has a head, children and an optional foot.
 *
 * @param <D> the child type
 * @param <G> the head type
 * @param <F> the foot type
 */
public interface GroupsModel<D, G, F> {
	int getGroupCount();

	G getGroup(int groupIndex);

	int getChildCount(int groupIndex);

	D getChild(int groupIndex, int index);

	boolean hasGroupfoot(int groupIndex);

	F getGroupfoot(int groupIndex);

	boolean isGroupOpened(int groupIndex);

	void addGroupsDataListener(GroupsDataListener l);

	void removeGroupsDataListener(GroupsDataListener l);
}
