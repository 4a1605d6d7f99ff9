/*
 * Stand-in for the host framework's configuration: creates configured objects.
 */
package com.cyrarix.basic.config;

/**
 * Creates the objects described by configurations.
 */
public class InstantiationContext {

	/**
	 * A new instance of the configured class, made through its public no-argument constructor.
	 */
	public <T> T getInstance(PolymorphicConfiguration<T> config) {
		Class<? extends T> implementation = config.getImplementationClass();
		try {
			return implementation.getConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException("Cannot instantiate " + implementation, ex);
		}
	}
}
