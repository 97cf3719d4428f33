/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.ext;

/** A tree model that keeps which nodes are open, addressed by path. */
public interface TreeOpenableModel<E> {
	void addOpenPath(int[] path);

	void removeOpenPath(int[] path);

	boolean isPathOpened(int[] path);

	boolean isOpenEmpty();
}
