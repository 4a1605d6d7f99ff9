/*
 * Stand-in for the host framework's data objects: the type of a plain value.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;

/**
 * A type of plain values, such as texts and numbers.
 */
public class MOPrimitive implements MetaObject {

	private final String name;

	/**
	 * A plain type of the given name.
	 */
	public MOPrimitive(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
