/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.function;

/** A function of three arguments that may throw. */
@FunctionalInterface
public interface CheckedFunction3<A, B, C, R> {
	R apply(A a, B b, C c) throws Throwable;
}
