/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zul.Radiogroup;

/** A group of radio buttons of which at most one is checked. */
@StatelessStyle
public interface IRadiogroup extends IXulElement<IRadiogroup>, IChildable<IRadiogroup, IRadio> {
	@Value.Lazy
	@Override
	default Class<Radiogroup> getZKType() {
		return Radiogroup.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.wgt.Radiogroup";
	}

	class Builder extends ImmutableIRadiogroup.Builder {
	}
}
