/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

/** Thrown when a value given to a component is not acceptable. */
public class WrongValueException extends UiException {
	public WrongValueException(String message) {
		super(message);
	}
}
