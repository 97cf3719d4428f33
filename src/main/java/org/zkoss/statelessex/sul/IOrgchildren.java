/*
 * Models one level of an organigram tree as an immutable value whose children are IOrgitem
 * entries; each item may hold its own nested IOrgchildren, so the structure recurses. Width and
 * hflex are fixed at null, and their withers throw, so a level cannot be sized. getItemCount and
 * getItems walk the whole subtree depth-first. The count adds each item plus all of its
 * descendants, and the iterator yields an item before any of its nested items.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zkmax.zul.Orgchildren;

/**
 * An immutable struct class to represent {@link Orgchildren} component.
 */
@StatelessStyle
public interface IOrgchildren extends IXulElement<IOrgchildren>, IOrgitemComposite<IOrgchildren>,
		IChildable<IOrgchildren, IOrgitem> {

	IOrgchildren DEFAULT = new Builder().build();

	@Value.Lazy
	@Override
	default Class<Orgchildren> getZKType() {
		return Orgchildren.class;
	}

	@Override
	default String getWidgetClass() {
		return "zkmax.layout.Orgchildren";
	}

	/**
	 * Derived and always null, so no builder call or copy can give this level a width.
	 */
	@Value.Derived
	@Override
	@Nullable
	default String getWidth() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	default IOrgchildren withWidth(@Nullable String width) {
		// Always throws, which keeps the derived null width from being replaced.
		throw new UnsupportedOperationException("readonly");
	}

	@Value.Derived
	@Override
	@Nullable
	default String getHflex() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	default IOrgchildren withHflex(@Nullable String hflex) {
		throw new UnsupportedOperationException("readonly");
	}

	/**
	 * Counts every item in the subtree, not just direct children. Two children where the first
	 * holds a level of three leaves gives (1 + 3) + 1 = 5. Lazy, so it is computed on the first
	 * call and then reused.
	 */
	@Value.Lazy
	default int getItemCount() {
		int sz = 0;
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			final IOrgitem item = (IOrgitem)it.next();
			final IOrgchildren tc = item.getOrgchildren();
			if (tc != null) {
				// Recursion into the nested level, whose own lazy count is reused if it was
				// computed before.
				sz += tc.getItemCount();
			}
			++sz;
		}
		return sz;
	}

	@Value.Lazy
	default Collection<IOrgitem> getItems() {
		// A read-only live view over getChildren; nothing is copied, and size delegates to the
		// recursive count.
		return new AbstractCollection<IOrgitem>() {
			@Override
			public int size() {
				return getItemCount();
			}

			@Override
			public boolean isEmpty() {
				// Checking only the direct children is enough, because a nested item can exist
				// only under some direct child.
				return getChildren().isEmpty();
			}

			@Override
			public Iterator<IOrgitem> iterator() {
				return new Iterator<IOrgitem>() {
					private final Iterator<IOrgitem> _it = getChildren().iterator();
					private Iterator<IOrgitem> _sub;

					@Override
					public boolean hasNext() {
						// Pending nested items come first, then the next sibling at this level.
						return (_sub != null && _sub.hasNext()) || _it.hasNext();
					}

					@Override
					public IOrgitem next() {
						// Drains the current item's subtree before moving on. A holding B and C,
						// followed by D, yields A, B, C, D.
						if (_sub != null && _sub.hasNext()) {
							return _sub.next();
						}
						final IOrgitem item = _it.next();
						final IOrgchildren tc = item.getOrgchildren();
						// Replaced for every item and set to null for a leaf, so a finished
						// subtree is never resumed; deeper levels recurse through their own
						// getItems.
						_sub = tc != null ? tc.getItems().iterator() : null;
						return item;
					}

					@Override
					public void remove() {
						// The view is read-only, matching the immutable children list behind it.
						throw new UnsupportedOperationException("readonly");
					}
				};
			}
		};
	}

	static IOrgchildren of(Iterable<? extends IOrgitem> children) {
		return new Builder().setChildren(children).build();
	}

	/**
	 * Rejects a null varargs array up front; an empty array gives a level with no children.
	 */
	static IOrgchildren of(IOrgitem... children) {
		Objects.requireNonNull(children, "Children cannot be null");
		return of(Arrays.asList(children));
	}

	static IOrgchildren ofId(String id) {
		return new Builder().setId(id).build();
	}

	class Builder extends ImmutableIOrgchildren.Builder {

	}

	class Updater extends IOrgchildrenUpdater {

	}
}
