/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

/** The data of an input action (onChange, onChanging). */
public class InputData implements ActionData {
	private String value;
	private boolean changingBySelectBack;

	public String getValue() {
		return value;
	}

	public boolean isChangingBySelectBack() {
		return changingBySelectBack;
	}
}
