/*
 * Stand-in for the host framework's data objects: the type of a list.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;

/**
 * A type of lists of elements of one type.
 */
public interface MOCollection extends MetaObject {

	/**
	 * The type of the elements.
	 */
	MetaObject getElementType();
}
