/*
 * Tests the camera controller by running each call in a fresh HostRuntime execution and comparing
 * the command lines it outputs. The first test walks the recording states. The client's state
 * reports are simulated with onStateChange codes: 1 reads as recording, 2 as paused, 3 as
 * recording again and 0 as stopped. A command that would not change the reported state is not
 * sent. The second test shows that the stream and snapshot commands are sent while the camera is
 * still stopped.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.ICamera;

class ICameraControllerTest {
	/** Runs one call in its own execution and returns what it sent (the keyed command keeps the last). */
	private static List<String> sent(ICameraController ctrl, Consumer<ICameraController> call) {
		// The output is read inside the try block, before the runtime is closed.
		try (HostRuntime rt = HostRuntime.start()) {
			call.accept(ctrl);
			return rt.output();
		}
	}

	/**
	 * Simulates the client reporting its state, in its own execution; the controller's
	 * isRecording, isPaused and isStopped follow the code sent.
	 */
	private static void report(ICamera cam, int state) {
		try (HostRuntime rt = HostRuntime.start()) {
			rt.action(cam, "onStateChange", Map.of("state", state));
		}
	}

	@Test
	void recordingCommandsAreSentUnlessAlreadyInThatState() {
		ICameraController ctrl;
		ICamera cam;
		// The controller is created and built inside an execution; cam is kept so later client
		// reports can be addressed to it.
		try (HostRuntime rt = HostRuntime.start()) {
			ctrl = ICameraController.of(new ICamera.Builder().setId("cam").build());
			cam = ctrl.build();
		}
		// The controller starts out stopped, so stop sends nothing yet.
		assertEquals(List.of(), sent(ctrl, ICameraController::stop));
		// The argument of start is appended to the invoke line.
		assertEquals(List.of("response[ctrl] invoke #cam start 2.5"), sent(ctrl, c -> c.start(2.5)));
		report(cam, 1);
		assertEquals(List.of(true, false, false), List.of(ctrl.isRecording(), ctrl.isPaused(), ctrl.isStopped()));
		// While recording, start is dropped whether or not it has an argument.
		assertEquals(List.of(), sent(ctrl, ICameraController::start));
		assertEquals(List.of(), sent(ctrl, c -> c.start(1)));
		assertEquals(List.of("response[ctrl] invoke #cam pause"), sent(ctrl, ICameraController::pause));
		report(cam, 2);
		assertEquals(List.of(false, true), List.of(ctrl.isRecording(), ctrl.isPaused()));
		assertEquals(List.of(), sent(ctrl, ICameraController::pause));
		assertEquals(List.of("response[ctrl] invoke #cam resume"), sent(ctrl, ICameraController::resume));
		// Code 3 counts as recording, so a further resume is dropped.
		report(cam, 3);
		assertEquals(true, ctrl.isRecording());
		assertEquals(List.of(), sent(ctrl, ICameraController::resume));
		assertEquals(List.of("response[ctrl] invoke #cam stop"), sent(ctrl, ICameraController::stop));
		report(cam, 0);
		assertEquals(true, ctrl.isStopped());
		// Once stopped, a plain start is sent again with no argument.
		assertEquals(List.of("response[ctrl] invoke #cam start"), sent(ctrl, ICameraController::start));
	}

	@Test
	void streamAndSnapshotCommandsAreSentWhileStopped() {
		ICameraController ctrl;
		try (HostRuntime rt = HostRuntime.start()) {
			ctrl = ICameraController.of(new ICamera.Builder().setId("cam").build());
		}
		assertEquals(List.of("response[ctrl] invoke #cam requestCamera"), sent(ctrl, ICameraController::requestCamera));
		assertEquals(List.of("response[ctrl] invoke #cam stopStreaming"), sent(ctrl, ICameraController::stopStreaming));
		assertEquals(List.of("response[ctrl] invoke #cam snapshot"), sent(ctrl, ICameraController::snapshot));
		assertEquals(List.of("response[ctrl] invoke #cam snapshot 0.5"), sent(ctrl, c -> c.snapshot(0.5)));
		// Both commands run in one execution, and the asserted output holds only the later
		// snapshot line.
		assertEquals(List.of("response[ctrl] invoke #cam snapshot"), sent(ctrl, c -> {
			c.requestCamera();
			c.snapshot();
		}));
	}
}
