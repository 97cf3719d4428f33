/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui;

/** The unchecked exception of the UI layer. */
public class UiException extends RuntimeException {
	public UiException(String message) {
		super(message);
	}

	public UiException(Throwable cause) {
		super(cause);
	}

	public static class Aide {
		/** Returns the given throwable as a UiException, wrapping it unless it is one already. */
		public static UiException wrap(Throwable ex) {
			return ex instanceof UiException ? (UiException) ex : new UiException(ex);
		}
	}
}
