/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zk.ui.util;

/** The settings of the web application. */
public class Configuration {
	private int _maxUploadSize = 5120;

	/** Returns the largest upload accepted, in KB. Default: 5120. */
	public int getMaxUploadSize() {
		return _maxUploadSize;
	}

	public void setMaxUploadSize(int maxUploadSize) {
		_maxUploadSize = maxUploadSize;
	}
}
