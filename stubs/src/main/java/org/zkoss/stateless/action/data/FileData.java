/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.action.data;

import org.zkoss.util.media.Media;

/** The data of an action that uploads a file. */
public class FileData implements ActionData {
	private Media media;

	public Media getMedia() {
		return media;
	}
}
