/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zkoss.zk.ui.UiException;

/** Reads properties through their public getters. */
public class Fields {
	/** Returns the value of getX() or isX(), where X is the name with its first letter capitalised. */
	public static Object get(Object obj, String name) throws NoSuchMethodException {
		final String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method method;
		try {
			method = obj.getClass().getMethod("get" + cap);
		} catch (NoSuchMethodException e) {
			method = obj.getClass().getMethod("is" + cap);
		}
		try {
			method.setAccessible(true);
			return method.invoke(obj);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw UiException.Aide.wrap(e instanceof InvocationTargetException ? e.getCause() : e);
		}
	}
}
