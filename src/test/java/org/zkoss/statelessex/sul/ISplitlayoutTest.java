/*
 * Checks ISplitlayout: collapse and orient accept enum constants, stored as lower-case strings
 * "before" and "horizontal", reject unknown strings with UiException, and of throws UiException
 * when given a third child.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zk.ui.UiException;

class ISplitlayoutTest {
	@Test
	void orientCollapseAndTwoChildrenAreChecked() {
		final ISplitlayout<ILabel> layout = ISplitlayout.of(ILabel.of("a"), ILabel.of("b"))
			.withCollapse(ISplitlayout.Collapse.before).withOrient(ISplitlayout.Orient.HORIZONTAL);
		assertEquals(List.of("before", "horizontal"), List.of(layout.getCollapse(), layout.getOrient()));
		assertThrows(UiException.class, () -> layout.withCollapse("middle"));
		assertThrows(UiException.class, () -> layout.withOrient("diagonal"));
		assertThrows(UiException.class, () -> ISplitlayout.of(ILabel.of("a"), ILabel.of("b"), ILabel.of("c")));
	}
}
