/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.stateless.ui;

import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.zkoss.stateless.action.data.ActionData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.ActionVariable;
import org.zkoss.stateless.sul.IChildable;
import org.zkoss.stateless.sul.IComponent;
import org.zkoss.stateless.sul.IComposite;
import org.zkoss.stateless.sul.ISingleChildable;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.zk.au.DeferredValue;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.Scope;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zk.ui.util.Configuration;

/**
 * The host's part, for tests and the example: one execution, from {@link #start()} to
 * {@link #close()}, on the current thread.
 * <ul>
 * <li>{@link #render}: a component tree as text, {@code widgetClass{name=value, ...}[child, ...]}
 * (brackets only when there are children), through each component's renderProperties.</li>
 * <li>{@link #action}: delivers a client action to a built component, then the posted events.</li>
 * <li>{@link #output()}: the client operations recorded so far, one line each, in order:
 * {@code replaceWith #lb: C}, {@code replaceChildren #cb: [C, ...]},
 * {@code replaceChild #x at 1: C}, {@code insertBefore #x at 2: C}, {@code remove #x},
 * {@code smartUpdate #x {name=value, ...}} (an updater), {@code smartUpdate #x name = value},
 * {@code smartUpdate #x name += value} (append),
 * {@code response invoke #x fn [arg]}, {@code response[key] ...} (keyed: a later one replaces the
 * line in place). Locators are written as described in {@link Locator}; components as their
 * toString(); lists as {@code [a, b]}, maps as {@code {k=v}}, arrays like lists;
 * DeferredValues are resolved when the output is read.</li>
 * </ul>
 */
public final class HostRuntime implements AutoCloseable {
	private static final ThreadLocal<HostRuntime> CURRENT = new ThreadLocal<>();

	private final Configuration _config = new Configuration();
	private final Exec _exec = new Exec();
	private final UiAgent _agent = new UiAgent();
	private final Deque<Event> _events = new ArrayDeque<>();

	private HostRuntime() {
	}

	/** Starts an execution and makes it current. */
	public static HostRuntime start() {
		final HostRuntime runtime = new HostRuntime();
		CURRENT.set(runtime);
		Executions.setCurrent(runtime._exec);
		return runtime;
	}

	static HostRuntime current() {
		return CURRENT.get();
	}

	UiAgent agent() {
		return _agent;
	}

	/** Sets the web app's maximum upload size, in KB (default 5120). */
	public void setMaxUploadSize(int maxUploadSize) {
		_config.setMaxUploadSize(maxUploadSize);
	}

	/** Renders a component tree to text; a licence refusal propagates. */
	public String render(IComponent<?> component) {
		return draw(component);
	}

	/** Delivers a client action with its request data to the target, then the posted events. */
	public void action(IComponent<?> target, String type, Map<String, Object> data) {
		action(target, type, data, Collections.emptyMap());
	}

	/**
	 * Delivers a client action; clientValues holds the client-side values read by
	 * {@link ActionVariable} parameters, under their field names.
	 */
	@SuppressWarnings("unchecked")
	public void action(IComponent<?> target, String type, Map<String, Object> data,
			Map<String, Object> clientValues) {
		final Map<String, Object> request = (Map<String, Object>) normalize(data);
		for (ActionHandler handler : target.getActions()) {
			if (type.equals(handler.getType())) {
				final Parameter[] params = handler.getMethod().getParameters();
				final Object[] args = new Object[params.length];
				for (int i = 0; i < params.length; i++)
					args[i] = argument(params[i], target, request, clientValues);
				handler.invoke(args);
			}
		}
		deliverEvents();
	}

	/** Delivers the posted events, then returns the recorded client operations as text lines. */
	public List<String> output() {
		deliverEvents();
		return _agent.lines();
	}

	/** Delivers the posted events and ends the execution. */
	@Override
	public void close() {
		deliverEvents();
		if (CURRENT.get() == this) {
			CURRENT.remove();
			Executions.setCurrent(null);
		}
	}

	private void deliverEvents() {
		for (Event event; (event = _events.poll()) != null; ) {
			if (event.getTarget() instanceof LocatorPath.Handle handle && handle.listener != null) {
				try {
					handle.listener.accept(event, _exec);
				} catch (RuntimeException | Error e) {
					throw e;
				} catch (Throwable e) {
					throw UiException.Aide.wrap(e);
				}
			}
		}
	}

	private Object argument(Parameter param, IComponent<?> target, Map<String, Object> request,
			Map<String, Object> clientValues) {
		final Class<?> type = param.getType();
		final ActionVariable variable = param.getAnnotation(ActionVariable.class);
		if (variable != null)
			return convert(normalize(clientValues.get(variable.field())), type);
		if (type == RequestData.class)
			return new RequestData(request);
		if (type == Self.class)
			return LocatorPath.of(target);
		if (type == UiAgent.class)
			return _agent;
		if (ActionData.class.isAssignableFrom(type))
			return fill(type, request);
		return convert(null, type);
	}

	/** Makes an action data object and sets its own fields, of any access, by name from the data. */
	private static Object fill(Class<?> type, Map<String, Object> data) {
		try {
			final Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			final Object result = ctor.newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (data.containsKey(field.getName())) {
					field.setAccessible(true);
					field.set(result, convert(data.get(field.getName()), field.getType()));
				}
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw UiException.Aide.wrap(e);
		}
	}

	/**
	 * Converts a request value to the given type where it differs: a number to double, a name to
	 * an enum constant, a list to an array.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value == null)
			return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
		final Class<?> boxed = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
		if (boxed.isInstance(value))
			return value;
		if (boxed == Double.class && value instanceof Number number)
			return number.doubleValue();
		if (boxed.isEnum()) {
			for (Object constant : boxed.getEnumConstants())
				if (((Enum<?>) constant).name().equalsIgnoreCase(value.toString()))
					return constant;
		}
		if (boxed.isArray() && value instanceof Collection<?> items) {
			final Object array = Array.newInstance(boxed.getComponentType(), items.size());
			int i = 0;
			for (Object item : items)
				Array.set(array, i++, convert(item, boxed.getComponentType()));
			return array;
		}
		return value;
	}

	/** Copies request data, with integral numbers as Integer, also inside lists and maps. */
	private static Object normalize(Object value) {
		if (value instanceof Map<?, ?> map) {
			final Map<Object, Object> copy = new LinkedHashMap<>();
			map.forEach((k, v) -> copy.put(k, normalize(v)));
			return copy;
		}
		if (value instanceof List<?> list)
			return list.stream().map(HostRuntime::normalize).collect(Collectors.toCollection(ArrayList::new));
		if (value instanceof Number number && !(value instanceof Integer)) {
			final double d = number.doubleValue();
			if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
				return (int) d;
		}
		return value;
	}

	/** The render text of a component and its children. */
	static String draw(IComponent<?> component) {
		final ContentRenderer renderer = new ContentRenderer();
		try {
			component.renderProperties(renderer);
		} catch (IOException e) {
			throw UiException.Aide.wrap(e);
		}
		final List<Object> children = new ArrayList<>();
		if (component instanceof IChildable<?, ?> childable && childable.getChildren() != null)
			children.addAll(childable.getChildren());
		if (component instanceof ISingleChildable<?, ?> single && single.getChild() != null)
			children.add(single.getChild());
		if (component instanceof IComposite<?> composite && composite.getAllComponents() != null)
			children.addAll(composite.getAllComponents());
		final String widget = component.getWidgetClass() != null ? component.getWidgetClass()
			: component.getClass().getSimpleName();
		return widget + text(renderer.getProperties()) + (children.isEmpty() ? ""
			: children.stream().map(c -> c instanceof IComponent<?> ic ? draw(ic) : text(c))
				.collect(Collectors.joining(", ", "[", "]")));
	}

	/** The text of a recorded value. */
	static String text(Object value) {
		if (value instanceof DeferredValue deferred)
			return text(deferred.getValue());
		if (value instanceof Map<?, ?> map)
			return map.entrySet().stream().map(e -> e.getKey() + "=" + text(e.getValue()))
				.collect(Collectors.joining(", ", "{", "}"));
		if (value instanceof Collection<?> items)
			return items.stream().map(HostRuntime::text).collect(Collectors.joining(", ", "[", "]"));
		if (value != null && value.getClass().isArray())
			return IntStream.range(0, Array.getLength(value)).mapToObj(i -> text(Array.get(value, i)))
				.collect(Collectors.joining(", ", "[", "]"));
		return String.valueOf(value);
	}

	/** The execution: attributes, desktop, and the queue of posted events. */
	private final class Exec implements Execution, Scope {
		private final Map<String, Object> _attrs = new HashMap<>();
		private final WebApp _webApp = () -> _config;
		private final Desktop _desktop = () -> _webApp;

		@Override
		public Object getAttribute(String name) {
			return _attrs.get(name);
		}

		@Override
		public void setAttribute(String name, Object value) {
			_attrs.put(name, value);
		}

		@Override
		public void removeAttribute(String name) {
			_attrs.remove(name);
		}

		@Override
		public Desktop getDesktop() {
			return _desktop;
		}

		@Override
		public String encodeURL(String url) {
			return url;
		}

		@Override
		public void postEvent(Event event) {
			_events.add(event);
		}
	}
}
