/*
 * Tests a cropper controller that holds a crop box's x, y, w and h. It pushes changes as
 * smartUpdates only once the cropper has been built, and it takes client events back into that
 * state. crop always sends an invoke response, while cancel sends one only after a build. Each
 * test checks the runtime's output log and freshly built croppers.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.image.AImage;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ICropper;
import org.zkoss.zk.ui.WrongValueException;

class ICropperControllerTest {
	/**
	 * Every test starts from a box at x 1, y 2, width 30 and height 40.
	 */
	private static ICropperController cropper() {
		return ICropperController.of(new ICropper.Builder().setId("crop").setX(1).setY(2).setW(30).setH(40).build());
	}

	@Test
	void geometryIsPushedOnlyAfterBuild() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICropperController ctrl = cropper();
			// move adds offsets, so x becomes 1 + 10 = 11. Nothing is logged before the build.
			ctrl.move(10, 0);
			ctrl.resize(0, 0); // no change, nothing sent
			ICropper built = ctrl.build();
			assertEquals(List.of(11, 2, 30, 40), List.of(built.getX(), built.getY(), built.getW(), built.getH()));
			assertEquals(List.of(), rt.output());
			ctrl.moveTo(5, 6);
			// resize adds to the size: w becomes 30 - 10 = 20 and h becomes 40 + 5 = 45, each sent
			// as its own smartUpdate.
			ctrl.resize(-10, 5);
			assertEquals(List.of("smartUpdate #crop x = 5", "smartUpdate #crop y = 6",
				"smartUpdate #crop w = 20", "smartUpdate #crop h = 45"), rt.output());
			// Three calls are rejected with WrongValueException: a negative coordinate, a resize
			// that would take h to 45 - 46 = -1, and a negative target size. The box stays at 5,
			// 6, 20, 45.
			assertThrows(WrongValueException.class, () -> ctrl.moveTo(-1, 0));
			assertThrows(WrongValueException.class, () -> ctrl.resize(0, -46));
			assertThrows(WrongValueException.class, () -> ctrl.resizeTo(-1, 0));
			ICropper again = ctrl.build();
			assertEquals(List.of(5, 6, 20, 45), List.of(again.getX(), again.getY(), again.getW(), again.getH()));
		}
	}

	@Test
	void cropIsSentAlwaysAndCancelOnlyAfterBuild() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICropperController ctrl = cropper();
			ctrl.crop();
			ctrl.cancel();
			// The first cancel comes before any build and sends nothing, while crop is sent
			// regardless.
			ctrl.build();
			ctrl.cancel();
			assertEquals(List.of("response invoke #crop _crop", "response invoke #crop _cancel"), rt.output());
			ICropper built = ctrl.build();
			// After the cancel, width and height read back as 0 while x and y keep their values.
			assertEquals(List.of(1, 2, 0, 0), List.of(built.getX(), built.getY(), built.getW(), built.getH()));
		}
	}

	@Test
	void clientActionsKeepTheBoxAndTheImage() {
		try (HostRuntime rt = HostRuntime.start()) {
			ICropperController ctrl = cropper();
			ICropper built = ctrl.build();
			// Each client event updates only the keys it carries: x from onChanging, y and w from
			// onChange, h from onCancel. Nothing is echoed back.
			rt.action(built, "onChanging", Map.of("x", 3));
			rt.action(built, "onChange", Map.of("y", 4, "w", 5));
			rt.action(built, "onCancel", Map.of("h", 0));
			ICropper again = ctrl.build();
			assertEquals(List.of(3, 4, 5, 0), List.of(again.getX(), again.getY(), again.getW(), again.getH()));
			AImage image = new AImage("c.png", new byte[] {1});
			// onCrop stores the received media as the cropped image, the very same instance.
			rt.action(built, "onCrop", Map.of("media", image));
			assertSame(image, ctrl.getCroppedImage());
			assertEquals(List.of(), rt.output());
		}
	}
}
