/*
 * Stand-in for the host framework's data objects: the type of a value.
 */
package com.cyrarix.dob;

/**
 * Describes the type of data objects and values.
 */
public interface MetaObject {

	/**
	 * The name of the type.
	 */
	String getName();
}
