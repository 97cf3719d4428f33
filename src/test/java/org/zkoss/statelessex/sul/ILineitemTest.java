/*
 * Checks that ILineitem.of takes two children but throws UiException when given a third, so a line
 * item holds at most two.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zk.ui.UiException;

class ILineitemTest {
	@Test
	void holdsAtMostTwoChildren() {
		assertEquals(2, ILineitem.of(ILabel.of("a"), ILabel.of("b")).getChildren().size());
		assertThrows(UiException.class, () -> ILineitem.of(ILabel.of("a"), ILabel.of("b"), ILabel.of("c")));
	}
}
