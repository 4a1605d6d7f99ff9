/*
 * Stand-in for the host framework's configuration: the marker of configuration items.
 */
package com.cyrarix.basic.config;

/**
 * Marks an interface whose getters are configuration properties.
 */
public interface ConfigurationItem {
	// Pure marker interface.
}
