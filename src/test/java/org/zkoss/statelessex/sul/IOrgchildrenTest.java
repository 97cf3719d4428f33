/*
 * Builds a two-level tree, A with children B and C, then sibling D, and checks that getItemCount
 * and getItems cover the whole subtree in pre-order: 4 items, A, B, C, D.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

class IOrgchildrenTest {
	@Test
	void itemsAreTheSubtreeInPreOrder() {
		final IOrgchildren children = IOrgchildren.of(
			IOrgitem.of("A").withOrgchildren(IOrgchildren.of(IOrgitem.of("B"), IOrgitem.of("C"))), IOrgitem.of("D"));
		assertEquals(4, children.getItemCount());
		assertEquals(List.of("A", "B", "C", "D"), StreamSupport.stream(children.getItems().spliterator(), false)
			.map(IOrgitem::getLabel).toList());
	}
}
