/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.function;

/** A function of two arguments that may throw. */
@FunctionalInterface
public interface CheckedFunction2<A, B, R> {
	R apply(A a, B b) throws Throwable;
}
