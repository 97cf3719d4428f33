/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/** The data of a state change action. */
public class StateChangeData implements ActionData {
	private int state;

	public int getState() {
		return state;
	}
}
