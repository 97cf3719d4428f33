/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zkmax.zul;

/** Provides the comparators that sort a matrix of data. */
public interface MatrixComparatorProvider<T> {
}
