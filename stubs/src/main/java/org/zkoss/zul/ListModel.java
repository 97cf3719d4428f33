/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul;

import org.zkoss.zul.event.ListDataListener;

/** A list of data shown by a component, which reports its changes to listeners. */
public interface ListModel<E> {
	int getSize();

	E getElementAt(int index);

	void addListDataListener(ListDataListener l);

	void removeListDataListener(ListDataListener l);
}
