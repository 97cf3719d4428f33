/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

/** Listens to the changes of a tree model. */
public interface TreeDataListener {
	void onChange(TreeDataEvent event);
}
