/*
 * Describes one immutable portal column whose children are panels, with an optional title and a
 * counter flag. The generated Builder creates instances and runs updateDraggableStatus on each one
 * it builds, which forces every child panel's draggable value to "true". renderProperties writes
 * the shared element properties first, then the title, then counterVisible only when it has been
 * turned off.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IPanel;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Portalchildren;

@StatelessStyle
public interface IPortalchildren
		extends IXulElement<IPortalchildren>, IChildable<IPortalchildren, IPanel> {
	IPortalchildren DEFAULT = new Builder().build();

	@Value.Lazy
	default Class<Portalchildren> getZKType() {
		return Portalchildren.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Portalchildren";
	}

	/**
	 * Returning an instance from a check method lets that instance replace the built value. When a
	 * copy is needed it is rebuilt from this with the new list, and that rebuild passes through
	 * this check again, finds every panel already "true", and returns itself, which ends the
	 * cycle.
	 */
	@Value.Check
	default IPortalchildren updateDraggableStatus() {
		// every child panel is made draggable
		List<IPanel> children = getChildren();
		if (children != null && !children.isEmpty()) {
			List<IPanel> newChildren = new ArrayList<>(children);
			boolean hasChanged = false;
			IPanel iPanel;
			for (int i = 0, j = newChildren.size(); i < j; i++) {
				iPanel = newChildren.get(i);
				// "true".equals treats a null draggable as not draggable; e.g. children [A with
				// null, B with "true"] become [A.withDraggable("true"), B] and trigger a rebuild.
				if (!"true".equals(iPanel.getDraggable())) {
					hasChanged = true;
					newChildren.set(i, iPanel.withDraggable("true"));
				}
			}
			if (hasChanged) {
				return new Builder()
						.from(this)
						.setChildren(newChildren)
						.build();
			}
		}
		return this;
	}

	@Nullable
	String getTitle();

	IPortalchildren withTitle(@Nullable String title);

	default boolean isCounterVisible() {
		return true;
	}

	IPortalchildren withCounterVisible(boolean counterVisible);

	static IPortalchildren of(Iterable<? extends IPanel> children) {
		return new Builder().setChildren(children).build();
	}

	static IPortalchildren of(IPanel... children) {
		// A null array fails here with this message instead of inside Arrays.asList.
		Objects.requireNonNull(children, "Children cannot be null");
		return of(Arrays.asList(children));
	}

	static IPortalchildren ofSize(String width, String height) {
		return new Builder().setWidth(width).setHeight(height).build();
	}

	static IPortalchildren ofId(String id) {
		return new Builder().setId(id).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		org.zkoss.zkex.rt.Runtime.init(this);
		IXulElement.super.renderProperties(renderer);
		render(renderer, "title", getTitle());

		// counterVisible defaults to true and is sent only when it is false, so a column using the
		// default renders no counterVisible attribute.
		if (!isCounterVisible())
			renderer.render("counterVisible", false);
	}

	class Builder extends ImmutableIPortalchildren.Builder {
	}

	class Updater extends IPortalchildrenUpdater {
	}
}
