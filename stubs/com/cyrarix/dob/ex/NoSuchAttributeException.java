/*
 * Stand-in for the host framework's data objects: an attribute that a structure lacks.
 */
package com.cyrarix.dob.ex;

import com.cyrarix.dob.DataObjectException;

/**
 * Thrown for an attribute name that the structure does not have.
 */
public class NoSuchAttributeException extends DataObjectException {

	/** An exception with the given message. */
	public NoSuchAttributeException(String message) {
		super(message);
	}
}
