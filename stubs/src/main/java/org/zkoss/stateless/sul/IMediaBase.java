/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import java.util.Base64;

import org.zkoss.image.Image;

/** Support for components that show media. */
public interface IMediaBase {
	class JSObjectUrl {
		/** Returns client script that makes an object URL from the image's bytes. */
		public static String generate(Image image) {
			return "URL.createObjectURL(new Blob([Uint8Array.from(atob('"
				+ Base64.getEncoder().encodeToString(image.getByteData()) + "'), c => c.charCodeAt(0))], {type: '"
				+ image.getContentType() + "'}))";
		}
	}
}
