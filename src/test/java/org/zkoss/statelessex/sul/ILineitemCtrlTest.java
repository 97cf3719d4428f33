/*
 * Tests ILineitemCtrl: from() turns a stateful Lineitem into an ILineitem that keeps its opposite
 * flag and its label child, and getEncodedSrc gives null for a line item that has only a point
 * icon sclass.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zkmax.zul.Lineitem;

class ILineitemCtrlTest {
	@Test
	void fromCopiesTheInstanceWithItsChildren() {
		// The extra ILineitem interface lets the mock be cast for stubbing, and CALLS_REAL_METHODS
		// makes each unstubbed method run its real code.
		final Lineitem instance = mock(Lineitem.class, withSettings().extraInterfaces(ILineitem.class).defaultAnswer(CALLS_REAL_METHODS));
		when(((ILineitem<ILabel>) instance).getChildren()).thenReturn(List.of(ILabel.of("a")));
		when(((ILineitem<ILabel>) instance).isOpposite()).thenReturn(true);
		final ILineitem<?> copy = ILineitemCtrl.from(instance);
		assertEquals(List.of(true, "a"), List.of(copy.isOpposite(), ((ILabel) copy.getChildren().get(0)).getValue()));
	}

	@Test
	void noPointImageSrcWithoutImageContentOrSrc() {
		assertNull(ILineitemCtrl.getEncodedSrc(ILineitem.ofPointIconSclass("z-icon-star")));
	}
}
