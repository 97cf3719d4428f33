/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.util;

import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.zkoss.stateless.annotation.Action;
import org.zkoss.zk.ui.UiException;

/**
 * A server-side handler of a client action: the method behind a method reference such as
 * {@code ActionHandler.of(this::doSelect)}, the object it is called on, and the action type read
 * from the method's {@link Action} annotation. Private methods are allowed.
 */
public class ActionHandler {
	private final Object _receiver;
	private final Method _method;
	private final String _type;

	private ActionHandler(Object receiver, Method method) {
		_receiver = receiver;
		_method = method;
		final Action action = method.getAnnotation(Action.class);
		_type = action != null ? action.type() : null;
	}

	public static <A> ActionHandler of(ActionHandler1<A> handler) {
		return from(handler);
	}

	public static <A, B> ActionHandler of(ActionHandler2<A, B> handler) {
		return from(handler);
	}

	public static <A, B, C> ActionHandler of(ActionHandler3<A, B, C> handler) {
		return from(handler);
	}

	/** Finds the referenced method through the serialized form of the method reference. */
	private static ActionHandler from(Serializable ref) {
		try {
			final Method writeReplace = ref.getClass().getDeclaredMethod("writeReplace");
			writeReplace.setAccessible(true);
			final SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(ref);
			final Class<?> implClass = Class.forName(lambda.getImplClass().replace('/', '.'),
				false, ref.getClass().getClassLoader());
			for (Class<?> c = implClass; c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(lambda.getImplMethodName()) && MethodType
						.methodType(m.getReturnType(), m.getParameterTypes())
						.toMethodDescriptorString().equals(lambda.getImplMethodSignature())) {
						m.setAccessible(true);
						final boolean bound = !Modifier.isStatic(m.getModifiers())
							&& lambda.getCapturedArgCount() > 0;
						return new ActionHandler(bound ? lambda.getCapturedArg(0) : null, m);
					}
				}
			}
			throw new NoSuchMethodException(lambda.getImplClass() + "." + lambda.getImplMethodName());
		} catch (ReflectiveOperationException e) {
			throw UiException.Aide.wrap(e);
		}
	}

	/** Returns the action type from the method's {@link Action}, or null when it has none. */
	public String getType() {
		return _type;
	}

	/** Returns the method called for the action. */
	public Method getMethod() {
		return _method;
	}

	/** Calls the method with the given arguments; what it throws is passed on unchecked. */
	public void invoke(Object... args) {
		try {
			_method.invoke(_receiver, args);
		} catch (InvocationTargetException e) {
			final Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw UiException.Aide.wrap(cause);
		} catch (IllegalAccessException e) {
			throw UiException.Aide.wrap(e);
		}
	}

	/** Handlers are equal when they call the same method on the same object. */
	@Override
	public boolean equals(Object o) {
		return o instanceof ActionHandler && ((ActionHandler) o)._receiver == _receiver
			&& ((ActionHandler) o)._method.equals(_method);
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(_receiver) + _method.hashCode();
	}

	/** Returns e.g. {@code onSelect->doSelect}. */
	@Override
	public String toString() {
		return _type + "->" + _method.getName();
	}
}
