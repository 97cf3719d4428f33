/*
 * Models one organigram entry as an immutable value with an optional orgnode, which carries the
 * label and image, and an optional nested IOrgchildren level. Two Value.Check methods normalise a
 * built item so that a non-empty label or image ends up in its orgnode. getAllComponents exposes
 * the orgnode and the nested level as the item's composite children, in that order. Rendering
 * writes selected, disabled, loaded and, when an orgnode exists, the label through the render
 * helper; open and selectable are written only when false.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.immutables.value.Value;
import org.zkoss.lang.Strings;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IComposite;
import org.zkoss.stateless.sul.IDisable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Orgitem;

/**
 * An immutable struct class to represent {@link Orgitem} component.
 */
@StatelessStyle
public interface IOrgitem extends IXulElement<IOrgitem>, IDisable<IOrgitem>, IComposite<IOrgitemComposite> {

	IOrgitem DEFAULT = new Builder().build();

	@Value.Lazy
	@Override
	default Class<Orgitem> getZKType() {
		return Orgitem.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Orgitem";
	}

	@Nullable
	default String getLabel() {
		// Reads through the orgnode, so an item without one reports a null label.
		final IOrgnode<IAnyGroup> orgnode = getOrgnode();
		return orgnode != null ? orgnode.getLabel() : null;
	}

	IOrgitem withLabel(@Nullable String label);

	@Nullable
	default String getImage() {
		final IOrgnode<IAnyGroup> orgnode = getOrgnode();
		return orgnode != null ? orgnode.getImage() : null;
	}

	IOrgitem withImage(@Nullable String image);

	/**
	 * With a non-empty image that the orgnode does not hold yet, returns a rebuilt item whose image
	 * is copied onto the orgnode. If there is no orgnode, one is created from the image.
	 */
	@Value.Check
	default IOrgitem checkImage() {
		final String image = getImage();
		// Strings.isEmpty covers both null and "", so an empty image never alters or clears the
		// orgnode.
		if (!Strings.isEmpty(image)) {
			IOrgnode<IAnyGroup> orgnode = getOrgnode();
			if (orgnode == null) {
				// Returning a rebuilt value from a Value.Check method makes that value the built
				// instance in place of this one.
				return new Builder().from(this).setOrgnode(IOrgnode.ofImage(image)).build();
			} else if (!image.equals(orgnode.getImage())) {
				return new Builder().from(this).setOrgnode(orgnode.withImage(image)).build();
			}

		}
		return this;
	}

	/**
	 * Same rule for the label: a non-empty label is copied into a new or existing orgnode.
	 */
	@Value.Check
	default IOrgitem checkLabel() {
		final String label = getLabel();
		// Same guard as for the image: a null or empty label leaves the orgnode unchanged.
		if (!Strings.isEmpty(label)) {
			IOrgnode<IAnyGroup> orgnode = getOrgnode();
			if (orgnode == null) {
				return new Builder().from(this).setOrgnode(IOrgnode.of(label)).build();
			} else if (!label.equals(orgnode.getLabel())) {
				return new Builder().from(this).setOrgnode(orgnode.withLabel(label)).build();
			}

		}
		return this;
	}

	/**
	 * Default true; renderProperties writes selectable only when it is false.
	 */
	default boolean isSelectable() {
		return true;
	}

	IOrgitem withSelectable(boolean selectable);

	@Override
	default boolean isDisabled() {
		return false;
	}

	@Override
	IOrgitem withDisabled(boolean disabled);

	default boolean isRendered() {
		return true;
	}

	IOrgitem withRendered(boolean rendered);

	/**
	 * Default false; always written through the render helper.
	 */
	default boolean isLoaded() {
		return false;
	}

	IOrgitem withLoaded(boolean loaded);

	/**
	 * Default true; open is sent only when it is false.
	 */
	default boolean isOpen() {
		return true;
	}

	IOrgitem withOpen(boolean open);

	default boolean isSelected() {
		return false;
	}

	IOrgitem withSelected(boolean selected);

	@Nullable
	IOrgchildren getOrgchildren();

	IOrgitem withOrgchildren(@Nullable IOrgchildren orgchildren);

	@Nullable
	IOrgnode<IAnyGroup> getOrgnode();

	IOrgitem withOrgnode(@Nullable IOrgnode<IAnyGroup> orgnode);

	/**
	 * True whenever a nested level exists, even an empty one; compare isEmpty.
	 */
	@Value.Lazy
	default boolean isContainer() {
		return getOrgchildren() != null;
	}

	/**
	 * A missing level and a level with no children both count as empty. An item with an empty
	 * orgchildren is therefore both a container and empty.
	 */
	@Value.Lazy
	default boolean isEmpty() {
		IOrgchildren children = getOrgchildren();
		return children == null || children.getChildren().isEmpty();
	}

	@Value.Lazy
	@SuppressWarnings({"rawtypes", "unchecked"})
	default List<IOrgitemComposite> getAllComponents() {
		// At most two entries, with the orgnode first and then the nested level; missing parts are
		// skipped, so a bare item gives an empty list.
		List<IOrgitemComposite> components = new ArrayList<>(2);
		IOrgnode orgnode = getOrgnode();
		if (orgnode != null) {
			components.add(orgnode);
		}

		IOrgchildren orgchildren = getOrgchildren();
		if (orgchildren != null) {
			components.add(orgchildren);
		}

		return components;
	}

	static IOrgitem of(String label) {
		// Builds the orgnode directly, so the label check finds it already matching.
		return new Builder().setOrgnode(IOrgnode.of(label)).build();
	}

	static IOrgitem ofImage(String image) {
		return new Builder().setOrgnode(IOrgnode.ofImage(image)).build();
	}

	static IOrgitem ofId(String id) {
		return new Builder().setId(id).build();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		org.zkoss.zkex.rt.Runtime.init(this);
		IXulElement.super.renderProperties(renderer);
		render(renderer, "selected", isSelected());
		render(renderer, "disabled", isDisabled());
		final IOrgnode<IAnyGroup> orgnode = getOrgnode();
		if (orgnode != null) {
			// Only the label is sent here; the image is not rendered by this method.
			render(renderer, "label", orgnode.getLabel());
		}
		render(renderer, "loaded", isLoaded());
		// Sent as a literal false instead of through the render helper, and omitted entirely in
		// the default true case.
		if (!isOpen()) {
			renderer.render("open", false);
		}

		if (!isSelectable()) {
			renderer.render("selectable", false);
		}
	}

	class Builder extends ImmutableIOrgitem.Builder {

	}

	class Updater extends IOrgitemUpdater {

	}
}
