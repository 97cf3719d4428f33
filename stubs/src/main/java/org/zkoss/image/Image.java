/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.image;

import org.zkoss.util.media.Media;

/** An image. */
public interface Image extends Media {
}
