/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.util;

/** Converts a value to another type. */
@FunctionalInterface
public interface Converter<F, T> {
	T convert(F from);
}
