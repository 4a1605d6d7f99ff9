/*
 * Stand-in for the host framework's data objects: the plain data object.
 */
package com.cyrarix.dob.data;

import com.cyrarix.dob.MetaObject;

/**
 * A data object of any structure type.
 */
public class DefaultDataObject extends DataObjectImpl {

	/**
	 * An empty data object of the given type.
	 */
	public DefaultDataObject(MetaObject metaObject) {
		super(metaObject);
	}
}
