/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.zul.Panel;

/** A panel. */
@StatelessStyle
public interface IPanel extends IXulElement<IPanel>, IAnyGroup<IPanel> {
	@Value.Lazy
	@Override
	default Class<Panel> getZKType() {
		return Panel.class;
	}

	@Override
	default String getWidgetClass() {
		return "zul.wnd.Panel";
	}

	class Builder extends ImmutableIPanel.Builder {
	}
}
