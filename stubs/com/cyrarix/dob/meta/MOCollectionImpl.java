/*
 * Stand-in for the host framework's data objects: a list type.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;

/**
 * A named list type.
 */
public class MOCollectionImpl implements MOCollection {

	private final String name;

	private final MetaObject elementType;

	/**
	 * A list type of the given name and element type.
	 */
	public MOCollectionImpl(String name, MetaObject elementType) {
		this.name = name;
		this.elementType = elementType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MetaObject getElementType() {
		return elementType;
	}
}
