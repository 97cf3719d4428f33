/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.immutable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an attribute that lives only in the stateless component, with no stateful counterpart. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface StatelessOnly {
}
