/*
 * Checks that an IOrgitem's label and image match its orgnode's in each way they can be set:
 * through of, the with methods, the builder setters or an orgnode handed to the builder.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class IOrgitemTest {
	/**
	 * String.valueOf turns a null image into "null", since List.of throws on null elements.
	 */
	private static List<String> parts(IOrgitem item) {
		return List.of(item.getLabel(), String.valueOf(item.getImage()), item.getOrgnode().getLabel(),
			String.valueOf(item.getOrgnode().getImage()));
	}

	@Test
	void theLabelAndImageAreCopiedIntoTheOrgnode() {
		assertEquals(List.of("A", "null", "A", "null"), parts(IOrgitem.of("A")));
		assertEquals(List.of("B", "b.png", "B", "b.png"), parts(IOrgitem.of("A").withImage("b.png").withLabel("B")));
		assertEquals(List.of("C", "c.png", "C", "c.png"),
			parts(new IOrgitem.Builder().setLabel("C").setImage("c.png").build()));
		assertEquals(List.of("B", "b.png", "B", "b.png"),
			parts(new IOrgitem.Builder().setOrgnode(IOrgnode.of("B").withImage("b.png")).build()));
	}
}
