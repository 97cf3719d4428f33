/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.immutable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/**
 * Marks an interface whose immutable implementation, ImmutableX, is generated. The processor is
 * told so by META-INF/annotations/org.immutables.value.immutable.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Value.Style(get = {"get*", "is*"}, init = "set*", defaultAsDefault = true, jdkOnly = true)
public @interface StatelessStyle {
}
