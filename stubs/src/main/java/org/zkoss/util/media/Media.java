/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.util.media;

/** A piece of binary content with its type. */
public interface Media {
	String getContentType();

	byte[] getByteData();
}
