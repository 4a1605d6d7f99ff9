/*
 * Stand-in for the host framework's module system: the base class of services.
 */
package com.cyrarix.basic.module;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;

/**
 * A service that a {@link TypedRuntimeModule} starts and shuts down.
 */
public class ManagedClass {

	/**
	 * The configuration of a service.
	 */
	public interface ServiceConfiguration<S extends ManagedClass> extends PolymorphicConfiguration<S> {
		// Pure marker interface.
	}

	/**
	 * Creates the service from its configuration.
	 */
	public ManagedClass(InstantiationContext context, ServiceConfiguration<?> config) {
		// Nothing to set up in this stand-in.
	}

	/**
	 * Frees what the service holds; called when its module shuts down.
	 */
	protected void shutDown() {
		// Nothing to free in this stand-in.
	}
}
