/*
 * Stand-in for the host framework's application configuration: keeps one configuration item a
 * type and makes items of configuration interfaces from plain value maps.
 */
package com.cyrarix.basic.config;

import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.LongDefault;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of the application.
 */
public class ApplicationConfig {

	/**
	 * The module of the application configuration, on which services depend.
	 */
	public static class Module {
		// Named by services' dependencies only.
	}

	private static final ApplicationConfig INSTANCE = new ApplicationConfig();

	private final Map<Class<?>, Object> configs = new HashMap<>();

	private final InstantiationContext startupContext = new InstantiationContext();

	/**
	 * The application's configuration.
	 */
	public static ApplicationConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * The context in which services and their parts are created.
	 */
	public InstantiationContext getServiceStartupContext() {
		return startupContext;
	}

	/**
	 * The item registered for the given type, else a new one with its defaults.
	 */
	public synchronized <T> T getConfig(Class<T> type) {
		Object config = configs.get(type);
		return config != null ? type.cast(config) : newConfig(type, Map.of());
	}

	/**
	 * Registers the item for the given type; null goes back to the defaults.
	 */
	public synchronized <T> void setConfig(Class<T> type, T config) {
		configs.put(type, config);
	}

	/**
	 * A configuration item of the given interface whose getters answer the given values, keyed by
	 * their {@link Name} or property name.
	 */
	public static <T> T newConfig(Class<T> type, Map<String, ?> values) {
		Map<String, Object> copy = new HashMap<>(values);
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
			(proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(copy, args);
				}
				Object value = copy.get(propertyName(method));
				if (value != null) {
					return value;
				}
				LongDefault longDefault = method.getAnnotation(LongDefault.class);
				if (longDefault != null) {
					return longDefault.value();
				}
				return method.getReturnType() == List.class ? new ArrayList<>() : null;
			}));
	}

	private static String propertyName(Method getter) {
		Name name = getter.getAnnotation(Name.class);
		if (name != null) {
			return name.value();
		}
		String property = getter.getName().substring("get".length());
		return Character.toLowerCase(property.charAt(0)) + property.substring(1);
	}
}
