/*
 * Describes an organigram root as an immutable value whose children are IOrgchildren levels, built
 * through the nested Builder and its generated base. The static factories each wrap a fresh
 * builder. Rendering runs the runtime init first, then the inherited element properties, then any
 * aux-info entries as extra properties. The nested Updater is the typed entry point for recording
 * only the properties a caller sets.
 */
package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessOnly;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Organigram;

/**
 * An immutable struct class to represent {@link Organigram} component.
 */
@StatelessStyle
public interface IOrganigram extends IXulElement<IOrganigram>, IChildable<IOrganigram, IOrgchildren>,
		IAnyGroup<IOrganigram> {

	/**
	 * Built with nothing set, so every attribute keeps its default and the instance can be shared.
	 */
	IOrganigram DEFAULT = new Builder().build();

	@Value.Lazy
	@Override
	default Class<Organigram> getZKType() {
		return Organigram.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Organigram";
	}

	static IOrganigram of(Iterable<? extends IOrgchildren> children) {
		return new Builder().setChildren(children).build();
	}

	static IOrganigram of(IOrgchildren... children) {
		// Rejects a null varargs array with a named message before it reaches Arrays.asList; null
		// elements inside the array are not checked here.
		Objects.requireNonNull(children, "Children cannot be null");
		return of(Arrays.asList(children));
	}

	static IOrganigram ofId(String id) {
		return new Builder().setId(id).build();
	}

	@Override
	@StatelessOnly
	default Map<String, Object> getAuxInfo() {
		return Collections.emptyMap();
	}

	@Override
	default void renderProperties(ContentRenderer renderer) throws IOException {
		// Called before any property is written, ahead of the inherited properties and the
		// aux-info loop.
		org.zkoss.zkex.rt.Runtime.init(this);
		IXulElement.super.renderProperties(renderer);
		// The default getAuxInfo returns an empty map, so this loop writes nothing unless the
		// builder set one (the controller does, with setAuxInfo).
		final Map<String, Object> map = getAuxInfo();
		if (!map.isEmpty())
			for (Map.Entry<String, ?> entry : map.entrySet())
				renderer.render(entry.getKey(), entry.getValue());
	}

	/**
	 * Concrete builder on top of the generated ImmutableIOrganigram.Builder; all factories above
	 * build through it.
	 */
	class Builder extends ImmutableIOrganigram.Builder {

	}

	/**
	 * The fluent methods of IOrganigramUpdater cast this to this type, so a chain started from an
	 * IOrganigram.Updater stays typed as one.
	 */
	class Updater extends IOrganigramUpdater {

	}
}
