/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zul.Listhead;

/** The row of column headers of a list box. */
@StatelessStyle
public interface IListhead extends IXulElement<IListhead>, IChildable<IListhead, IListheader> {
	@Value.Lazy
	@Override
	default Class<Listhead> getZKType() {
		return Listhead.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.sel.Listhead";
	}

	class Builder extends ImmutableIListhead.Builder {
	}
}
