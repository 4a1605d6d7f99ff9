/*
 * Stand-in for the host framework's data objects: a list of data objects.
 */
package com.cyrarix.dob.data;

import com.cyrarix.dob.meta.MOCollection;

import java.util.ArrayList;

/**
 * The rows of a list type.
 */
public class DOList extends ArrayList<Object> {

	private final MOCollection metaObject;

	/**
	 * An empty list of the given type.
	 */
	public DOList(MOCollection metaObject) {
		this.metaObject = metaObject;
	}

	/**
	 * The list's type, whose element type describes the rows.
	 */
	public MOCollection getMetaObject() {
		return metaObject;
	}
}
