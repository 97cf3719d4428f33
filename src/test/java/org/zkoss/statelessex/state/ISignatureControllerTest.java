/*
 * Checks that ISignatureController turns undo, clear and save into "response invoke" operations on
 * the owner widget, one per call and in call order. The owner is built without an id, so the test
 * reads the id that build assigns and expects it in every line.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ISignature;

class ISignatureControllerTest {
	@Test
	void commandsReachTheOwnerWidget() {
		try (HostRuntime rt = HostRuntime.start()) {
			ISignatureController ctrl = ISignatureController.of(new ISignature.Builder().build());
			String id = ctrl.build().getId();
			// The expected lines need an id to locate the widget, so build must give the owner a
			// non-empty one.
			assertFalse(id == null || id.isEmpty());
			ctrl.undo();
			ctrl.clear();
			ctrl.save();
			assertEquals(List.of("response invoke #" + id + " undo", "response invoke #" + id + " clear",
				"response invoke #" + id + " save"), rt.output());
		}
	}
}
