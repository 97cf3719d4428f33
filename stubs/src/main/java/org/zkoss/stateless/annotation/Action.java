/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method as the server-side handler of the client action of the given type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
	/** The action name, e.g. "onSelect". */
	String type();
}
