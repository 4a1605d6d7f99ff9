/*
 * Stand-in for the host framework's data objects: an attribute of a structure.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;

/**
 * A named attribute with its type.
 */
public class MOAttribute {

	private final String name;

	private final MetaObject metaObject;

	/**
	 * An attribute of the given name and type.
	 */
	public MOAttribute(String name, MetaObject metaObject) {
		this.name = name;
		this.metaObject = metaObject;
	}

	/**
	 * The attribute's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The attribute's type.
	 */
	public MetaObject getMetaObject() {
		return metaObject;
	}
}
