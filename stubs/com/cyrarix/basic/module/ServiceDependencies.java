/*
 * Stand-in for the host framework's module system: the modules that a service needs.
 */
package com.cyrarix.basic.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the modules that must run before the annotated service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceDependencies {

	/** The modules needed. */
	Class<?>[] value();
}
