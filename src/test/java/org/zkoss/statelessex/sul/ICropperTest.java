/*
 * Checks ICropper's number properties and with-copy conversions. The position, size and aspect
 * ratio read back as given, and a negative number is refused with a UiException. A BufferedImage
 * becomes PNG content, and a Crossorigin constant becomes its attribute text.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import java.awt.image.BufferedImage;

import org.zkoss.zk.ui.UiException;

class ICropperTest {
	@Test
	void numbersMustNotBeNegative() {
		final ICropper cropper = ICropper.of("a.png", 1, 2, 30, 40).withAspectRatio(1.5);
		assertEquals(List.of(1, 2, 30, 40, 1.5), List.of(cropper.getX(), cropper.getY(),
			cropper.getW(), cropper.getH(), cropper.getAspectRatio()));
		// Zero is accepted, but the -1 given as y is refused, as is a negative maximum width.
		assertThrows(UiException.class, () -> ICropper.ofSize(0, -1, 10, 10));
		assertThrows(UiException.class, () -> cropper.withMaxWidth(-5));
	}

	@Test
	void withCopiesConvertAnImageAndACrossoriginConstant() {
		// The 2×2 image is stored with content type "image/png", and USE_CREDENTIALS is stored as
		// "use-credentials".
		final ICropper cropper = ICropper.ofId("c")
			.withContent(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB))
			.withCrossorigin(ICropper.Crossorigin.USE_CREDENTIALS);
		assertEquals(List.of("image/png", "use-credentials"),
			List.of(cropper.getContent().getContentType(), cropper.getCrossorigin()));
		// A null image clears the content instead of failing.
		assertEquals(null, cropper.withContent((BufferedImage) null).getContent());
	}
}
