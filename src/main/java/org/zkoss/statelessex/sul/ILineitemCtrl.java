package org.zkoss.statelessex.sul;

import java.util.List;

import org.zkoss.image.Image;
import org.zkoss.json.JavaScriptValue;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.stateless.sul.IMediaBase;
import org.zkoss.stateless.ui.util.Immutables;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkmax.zul.Lineitem;

/**
 * Helper class for ILineitem.
 */
public interface ILineitemCtrl {
	/**
	 * Returns a {@link ILineitem} from a {@link Lineitem} instance.
	 */
	static ILineitem from(Lineitem instance) {
		@SuppressWarnings("unchecked")
		final ImmutableILineitem.Builder builder = new ILineitem.Builder<>().from((ILineitem) instance);
		final List<IComponent> children = Immutables.proxyIChildren(instance);
		// Children are set only when some exist. Otherwise the builder keeps what from() gave it.
		if (!children.isEmpty()) {
			builder.setChildren(children);
		}

		return builder.build();
	}

	/**
	 * Returns the src attribute to render.
	 */
	static Object getEncodedSrc(ILineitem lineitem) {
		final Image media = lineitem.getPointImageContent();
		if (media != null)
			return new JavaScriptValue(IMediaBase.JSObjectUrl.generate(media));

		final var src = lineitem.getPointImageSrc();
		// With neither content nor src, nothing is rendered, so the point keeps its style or icon.
		if (src == null)
			return null;
		// Needs a current execution to encode the URL.
		return Executions.getCurrent().encodeURL(src);
	}
}
