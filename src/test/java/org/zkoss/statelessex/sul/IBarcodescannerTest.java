/*
 * Checks IBarcodescanner's with-copies and their range checks. ofInterval(500) gives a continuous
 * scanner, and a buffer size and threshold of 8 with an error acceptance of 1 are accepted. A
 * buffer size of 0 or 2, a threshold of 0, or an acceptance of 1.1 each throw a UiException. The
 * default interval is 1.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.UiException;

class IBarcodescannerTest {
	@Test
	void bufferThresholdAndAcceptanceAreCheckedAtBuild() {
		final IBarcodescanner scanner = IBarcodescanner.ofInterval(500)
			.withConsistencyBufferSize(8).withConsistencyThreshold(8).withErrorAcceptance(1);
		// The int 1 given as error acceptance reads back as the double 1.0.
		assertEquals(List.of(true, 8, 8, 1.0), List.of(scanner.isContinuous(),
			scanner.getConsistencyBufferSize(), scanner.getConsistencyThreshold(), scanner.getErrorAcceptance()));
		assertEquals(1d, IBarcodescanner.DEFAULT.getInterval());
		assertThrows(UiException.class, () -> IBarcodescanner.DEFAULT.withConsistencyBufferSize(0));
		assertThrows(UiException.class, () -> IBarcodescanner.DEFAULT.withConsistencyBufferSize(2));
		assertThrows(UiException.class, () -> IBarcodescanner.DEFAULT.withConsistencyThreshold(0));
		assertThrows(UiException.class, () -> IBarcodescanner.DEFAULT.withErrorAcceptance(1.1));
	}
}
