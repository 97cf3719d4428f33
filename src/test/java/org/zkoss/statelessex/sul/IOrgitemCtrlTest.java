/*
 * Checks that IOrgitemCtrl.from copies an Orgitem mock, which also implements IOrgitem and runs
 * real code except the stubbed getOrgnode and getOrgchildren, into an IOrgitem whose label is
 * taken from the orgnode, "A", and whose orgchildren equals the stubbed one.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zkmax.zul.Orgitem;

class IOrgitemCtrlTest {
	@Test
	void fromCopiesTheInstanceWithItsChildren() {
		final Orgitem instance = mock(Orgitem.class, withSettings().extraInterfaces(IOrgitem.class).defaultAnswer(CALLS_REAL_METHODS));
		final IOrgchildren children = IOrgchildren.of(IOrgitem.of("B"));
		when(((IOrgitem) instance).getOrgnode()).thenReturn(IOrgnode.of("A"));
		when(((IOrgitem) instance).getOrgchildren()).thenReturn(children);
		final IOrgitem copy = IOrgitemCtrl.from(instance);
		assertEquals(List.of("A", children), List.of(copy.getLabel(), copy.getOrgchildren()));
	}
}
