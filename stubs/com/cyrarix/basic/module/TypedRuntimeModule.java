/*
 * Stand-in for the host framework's module system: starts and shuts down one service.
 */
package com.cyrarix.basic.module;

import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.InstantiationContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The module of a service of type T.
 */
public abstract class TypedRuntimeModule<T extends ManagedClass> {

	private T instance;

	/**
	 * The class of the service.
	 */
	public abstract Class<T> getImplementation();

	/**
	 * The started service.
	 */
	public synchronized T getImplementationInstance() {
		if (instance == null) {
			throw new IllegalStateException(getImplementation().getName() + " is not started");
		}
		return instance;
	}

	/**
	 * Creates the service through its constructor (InstantiationContext, configuration), with the
	 * application's configuration item for that configuration type.
	 */
	public synchronized void startUp() {
		ApplicationConfig app = ApplicationConfig.getInstance();
		for (Constructor<?> constructor : getImplementation().getConstructors()) {
			Class<?>[] parameters = constructor.getParameterTypes();
			if (parameters.length == 2 && parameters[0] == InstantiationContext.class) {
				try {
					instance = getImplementation().cast(
						constructor.newInstance(app.getServiceStartupContext(), app.getConfig(parameters[1])));
					return;
				} catch (InvocationTargetException ex) {
					Throwable cause = ex.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (ReflectiveOperationException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		throw new IllegalStateException("No constructor (InstantiationContext, config) in " + getImplementation().getName());
	}

	/**
	 * Shuts the started service down and forgets it.
	 */
	public synchronized void shutDown() {
		if (instance != null) {
			instance.shutDown();
			instance = null;
		}
	}
}
