/*
 * Converts a live Orgitem into an immutable IOrgitem. Its properties are copied through the
 * builder, and then the orgnode and orgchildren are set from the proxied children, matched by
 * type.
 */
package org.zkoss.statelessex.sul;

import java.util.List;

import org.zkoss.stateless.ui.util.Immutables;
import org.zkoss.zkmax.zul.Orgitem;

public interface IOrgitemCtrl {
	static IOrgitem from(Orgitem instance) {
		// The instance must also be an IOrgitem, or this cast throws.
		final ImmutableIOrgitem.Builder builder = new IOrgitem.Builder().from((IOrgitem)instance);
		final List<IOrgitemComposite> children = Immutables.proxyIChildren(instance);
		if (!children.isEmpty()) {
			for (IOrgitemComposite child : children) {
				// Children of any other type are ignored; if a type repeats, the last one wins.
				if (child instanceof IOrgnode)
					builder.setOrgnode((IOrgnode)child);
				else if (child instanceof IOrgchildren)
					builder.setOrgchildren((IOrgchildren)child);
			}
		}
		return builder.build();
	}
}
