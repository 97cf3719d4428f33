/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a handler parameter that receives a client-side value sent with the action. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ActionVariable {
	/** The widget the value is read from; "." is the widget that fired the action. */
	String targetId();

	/** The client-side field holding the value. */
	String field();
}
