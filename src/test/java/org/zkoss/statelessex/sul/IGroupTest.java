/*
 * Checks where IGroup, IGroupfoot, IListgroup and IListgroupfoot keep their label. With no
 * children, setting a label adds an ILabel child holding it. When the first child is an ILabel,
 * its value is replaced and the other children stay. When the first child is another component,
 * setting a label throws a UiException.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.zk.ui.UiException;

/** The label of IGroup, IGroupfoot, IListgroup and IListgroupfoot lives in the first child. */
class IGroupTest {
	/**
	 * Maps each child to its ILabel value, or "?" for any other component, so a misplaced label
	 * shows up in the list.
	 */
	private static List<?> labels(IChildable<?, ?> group) {
		return group.getChildren().stream().map(c -> c instanceof ILabel l ? l.getValue() : "?")
			.toList();
	}

	@Test
	void theLabelIsKeptInAFirstLabelChild() {
		final String a = new String("A"); // equal to the child's value, but another instance
		assertEquals(List.of("A"), labels(IGroup.of("A")));
		assertEquals(List.of("B", "x"), labels(IGroup.of(ILabel.of("A"), ILabel.of("x")).withLabel("B")));
		// A label equal to the first child's value leaves the children as they were, even when it
		// is another String instance.
		assertEquals(List.of("A", "x"), labels(new IGroup.Builder<>().addChildren(ILabel.of("A"), ILabel.of("x"))
			.setLabel(a).build()));
		assertEquals(List.of("F"), labels(IGroupfoot.of("F")));
		assertEquals(List.of("A", "x"), labels(new IGroupfoot.Builder<>().addChildren(ILabel.of("A"), ILabel.of("x"))
			.setLabel(a).build()));
		assertEquals(List.of("L"), labels(new IListgroup.Builder<>().setLabel("L").build()));
		assertEquals(List.of("M", "x"), labels(new IListgroupfoot.Builder<>().addChildren(ILabel.of("A"),
			ILabel.of("x")).setLabel("M").build()));
	}

	@Test
	void aLabelCannotGoIntoAnotherFirstChild() {
		// A barcode as the first child cannot hold a label, so each of the four group types
		// refuses.
		final IBarcode barcode = IBarcode.of("1");
		assertThrows(UiException.class, () -> IGroup.of(barcode).withLabel("A"));
		assertThrows(UiException.class, () -> IGroupfoot.of(barcode).withLabel("A"));
		assertThrows(UiException.class, () -> new IListgroup.Builder<>().addChildren(barcode).setLabel("A").build());
		assertThrows(UiException.class, () -> new IListgroupfoot.Builder<>().addChildren(barcode).setLabel("A").build());
	}
}
