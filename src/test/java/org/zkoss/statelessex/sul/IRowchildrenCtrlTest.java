/*
 * Checks that IRowchildrenCtrl.from copies a Rowchildren mock, which also implements IRowchildren
 * and runs real code except the stubbed getChild and getColspan, into an IRowchildren keeping
 * colspan 3 and the label child "a".
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zkmax.zul.Rowchildren;

class IRowchildrenCtrlTest {
	@Test
	void fromCopiesTheInstanceWithItsChildren() {
		final Rowchildren instance = mock(Rowchildren.class, withSettings().extraInterfaces(IRowchildren.class).defaultAnswer(CALLS_REAL_METHODS));
		when(((IRowchildren<?>) instance).getChild()).thenReturn(ILabel.of("a"));
		when(((IRowchildren<?>) instance).getColspan()).thenReturn(3);
		final IRowchildren<?> copy = IRowchildrenCtrl.from(instance);
		assertEquals(List.of(3, "a"), List.of(copy.getColspan(), ((ILabel) copy.getChild()).getValue()));
	}
}
