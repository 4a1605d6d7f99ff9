/*
 * Stand-in for the host framework's data objects: the type of a structure.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.ex.NoSuchAttributeException;

/**
 * A type with named attributes.
 */
public interface MOStructure extends MetaObject {

	/**
	 * The attribute names, in the order added.
	 */
	String[] getAttributeNames();

	/**
	 * The attribute of the given name.
	 */
	MOAttribute getAttribute(String name) throws NoSuchAttributeException;
}
