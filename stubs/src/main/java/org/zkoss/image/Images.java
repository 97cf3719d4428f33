/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.image;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Images {
	/** Encodes the image in the format named by the file name's extension. */
	public static Image encode(String name, RenderedImage image) throws IOException {
		final int j = name.lastIndexOf('.');
		final String format = j >= 0 ? name.substring(j + 1) : "png";
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, format, out))
			throw new IOException("Unsupported format: " + format);
		return new AImage(name, out.toByteArray());
	}
}
