/*
 * Stand-in for the host framework's configuration: the configuration of a configurable class.
 */
package com.cyrarix.basic.config;

/**
 * Configuration of an object whose class is configured too.
 */
public interface PolymorphicConfiguration<T> extends ConfigurationItem {

	/**
	 * The class to instantiate.
	 */
	Class<? extends T> getImplementationClass();
}
