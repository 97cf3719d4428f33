/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.function;

/** A consumer of two arguments that may throw. */
@FunctionalInterface
public interface CheckedConsumer2<A, B> {
	void accept(A a, B b) throws Throwable;
}
