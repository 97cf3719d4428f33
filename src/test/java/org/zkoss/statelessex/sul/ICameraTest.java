/*
 * Checks that ICamera puts its maxsize into the execution attribute only when it differs from the
 * runtime's configured upload size: 300 matches and leaves the attribute unset, while 100 is
 * stored.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.zk.ui.Executions;

class ICameraTest {
	/**
	 * Name of the execution attribute that carries the upload size.
	 */
	private static final String MAXSIZE = "org.zkoss.zk.upload.maxsize";

	@Test
	void aMaxsizeOtherThanTheConfiguredOneIsPassedToTheUpload() {
		try (HostRuntime rt = HostRuntime.start()) {
			rt.setMaxUploadSize(300);
			assertEquals(300, ICamera.ofSize("320px", "240px").getMaxsize());
			assertNull(Executions.getCurrent().getAttribute(MAXSIZE));
			ICamera.ofId("cam").withMaxsize(100);
			assertEquals(100, Executions.getCurrent().getAttribute(MAXSIZE));
		}
	}
}
