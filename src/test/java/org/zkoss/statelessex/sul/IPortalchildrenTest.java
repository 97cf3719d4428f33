/*
 * Checks that IPortalchildren.of sets draggable to "true" on every panel, whether it had none,
 * "false", or a separate "true" instance made with new String.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IPanel;

class IPortalchildrenTest {
	@Test
	void everyPanelIsMadeDraggable() {
		final IPortalchildren column = IPortalchildren.of(new IPanel.Builder().build(),
			new IPanel.Builder().setDraggable("false").build(),
			new IPanel.Builder().setDraggable(new String("true")).build());
		assertEquals(List.of("true", "true", "true"), column.getChildren().stream().map(IPanel::getDraggable).toList());
	}
}
