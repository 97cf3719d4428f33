/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zul.event;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.ext.Pageable;

/** Tells that the page size or the active page of a pageable changed. */
public class PagingEvent extends Event {
	private final Pageable _pageable;
	private final int _activePage;

	public PagingEvent(String name, Component target, Pageable pageable, int activePage) {
		super(name, target);
		_pageable = pageable;
		_activePage = activePage;
	}

	public Pageable getPageable() {
		return _pageable;
	}

	public int getActivePage() {
		return _activePage;
	}
}
