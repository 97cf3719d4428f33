/*
 * Tests IPdfviewerController's paging, zoom and rotation commands. Each command changes the
 * controller's view state and sends one smartUpdate to the widget "pdf"; in these tests nothing is
 * sent when the value would not change or would leave its range. Client events (onRender,
 * onPaging, onZoom, onRotate) update the same state, and the next build carries it as aux info.
 * Each test opens a HostRuntime with try-with-resources and reads the recorded client operations
 * from output(). The controller is built before any action, so the viewer those actions target
 * exists.
 */
package org.zkoss.statelessex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.statelessex.sul.IPdfviewer;
import org.zkoss.zk.ui.WrongValueException;

class IPdfviewerControllerTest {
	/**
	 * Gives the viewer the fixed id "pdf", so every expected line can name "#pdf".
	 */
	private static IPdfviewerController pdf() {
		return IPdfviewerController.of(new IPdfviewer.Builder().setId("pdf").build());
	}

	@Test
	void pagingIsBoundedByThePageCountFromOnRender() {
		try (HostRuntime rt = HostRuntime.start()) {
			IPdfviewerController ctrl = pdf();
			IPdfviewer viewer = ctrl.build();
			ctrl.nextPage(); // the count is 1 until onRender
			// The client reports three pages, so the valid active pages become 0 to 2.
			rt.action(viewer, "onRender", Map.of("pageCount", 3));
			ctrl.nextPage();
			ctrl.lastPage();
			ctrl.nextPage();
			ctrl.previousPage();
			ctrl.firstPage();
			ctrl.previousPage();
			ctrl.setActivePage(0);
			// Trace: nextPage 0→1, lastPage →2, nextPage on the last page sends nothing,
			// previousPage →1, firstPage →0, then previousPage on the first page and
			// setActivePage(0) on the current page send nothing, which leaves four lines.
			assertEquals(List.of("smartUpdate #pdf activePage = 1", "smartUpdate #pdf activePage = 2",
				"smartUpdate #pdf activePage = 1", "smartUpdate #pdf activePage = 0"), rt.output());
			assertEquals(3, ctrl.getPageCount());
			assertThrows(WrongValueException.class, () -> ctrl.setActivePage(-1));
			// A client page change updates the controller's active page, and the next build
			// carries it as aux info.
			rt.action(viewer, "onPaging", Map.of("activePage", 2));
			assertEquals(2, ctrl.getActivePage());
			assertEquals(2, ctrl.build().getAuxInfo().get("activePage"));
		}
	}

	@Test
	void zoomStaysPositiveAndFollowsTheClient() {
		try (HostRuntime rt = HostRuntime.start()) {
			IPdfviewerController ctrl = pdf();
			IPdfviewer viewer = ctrl.build();
			ctrl.setZoom(0.2);
			ctrl.zoomOut();
			ctrl.zoomOut(); // 0.1 - 0.1 is not positive: skipped
			ctrl.zoomIn();
			// Trace: setZoom 0.2, the first zoomOut gives 0.1, the second is skipped, and zoomIn
			// returns to 0.2, which makes three updates.
			assertEquals(3, rt.output().size());
			assertEquals(0.2, ctrl.getZoom(), 1e-9);
			assertThrows(WrongValueException.class, () -> ctrl.setZoom(0));
			rt.action(viewer, "onZoom", Map.of("zoom", 1.5, "zoomMode", "normal"));
			// The onZoom event already set the mode to NORMAL, so this setter sends nothing, as
			// the unchanged output count shows.
			ctrl.setZoom(IPdfviewer.ZoomMode.NORMAL);
			assertEquals(1.5, ctrl.getZoom());
			assertEquals(3, rt.output().size());
			Map<String, Object> aux = ctrl.build().getAuxInfo();
			assertEquals(1.5, aux.get("zoom"));
			assertEquals(IPdfviewer.ZoomMode.NORMAL, aux.get("zoomMode"));
		}
	}

	@Test
	void rotationWrapsAndOnlyRightAnglesAreAccepted() {
		try (HostRuntime rt = HostRuntime.start()) {
			IPdfviewerController ctrl = pdf();
			IPdfviewer viewer = ctrl.build();
			// Trace in steps of 90: counterclockwise from 0 wraps to 270, clockwise returns to 0,
			// setRotation gives 90, and counterclockwise gives 0.
			ctrl.rotateCounterclockwise();
			ctrl.rotateClockwise();
			ctrl.setRotation(90);
			ctrl.rotateCounterclockwise();
			assertEquals(List.of("smartUpdate #pdf rotation = 270", "smartUpdate #pdf rotation = 0",
				"smartUpdate #pdf rotation = 90", "smartUpdate #pdf rotation = 0"), rt.output());
			// A full turn has to be written as 0, so 360 is refused just as 45 is.
			assertThrows(WrongValueException.class, () -> ctrl.setRotation(360));
			assertThrows(WrongValueException.class, () -> ctrl.setRotation(45));
			rt.action(viewer, "onRotate", Map.of("rotation", 180));
			assertEquals(180, ctrl.getRotation());
			assertEquals(180, ctrl.build().getAuxInfo().get("rotation"));
		}
	}

	@Test
	void theViewStateStartsFromTheOwner() {
		try (HostRuntime rt = HostRuntime.start()) {
			// The owner's zoom of 2 and rotation of 90 seed the controller, so one clockwise turn
			// sends 180, and the aux info holds the zoom as the Double 2.0.
			IPdfviewerController ctrl = IPdfviewerController.of(
				new IPdfviewer.Builder().setId("pdf").setZoom(2).setRotation(90).build());
			assertEquals(2, ctrl.getZoom());
			assertEquals(90, ctrl.getRotation());
			Map<String, Object> aux = ctrl.build().getAuxInfo();
			assertEquals(2.0, aux.get("zoom"));
			assertEquals(90, aux.get("rotation"));
			ctrl.rotateClockwise();
			assertEquals(List.of("smartUpdate #pdf rotation = 180"), rt.output());
		}
	}
}
