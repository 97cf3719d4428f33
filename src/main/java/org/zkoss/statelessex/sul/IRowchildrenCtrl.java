/*
 * Converts a live Rowchildren component into an immutable IRowchildren snapshot, keeping its child
 * as a proxied IAnyGroup when one exists.
 */
package org.zkoss.statelessex.sul;

import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.ui.util.Immutables;
import org.zkoss.zkmax.zul.Rowchildren;

/**
 * The utility provides functions related to {@link Rowchildren}
 */
public interface IRowchildrenCtrl {

	/**
	 * Uses raw types throughout, which the suppression covers, so the result carries no child
	 * type.
	 */
	@SuppressWarnings("unchecked")
	static IRowchildren from(Rowchildren instance) {
		// The component is cast to IRowchildren to copy its properties; a component that does not
		// implement it fails with ClassCastException.
		final ImmutableIRowchildren.Builder builder = new IRowchildren.Builder<>().from((IRowchildren) instance);
		final IAnyGroup child = (IAnyGroup) Immutables.proxyIChild(instance);
		// When the proxy yields null, the snapshot has no child; no default is supplied.
		if (child != null) builder.setChild(child);
		return builder.build();
	}
}
