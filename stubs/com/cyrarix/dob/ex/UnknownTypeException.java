/*
 * Stand-in for the host framework's data objects: a meta object that is not known.
 */
package com.cyrarix.dob.ex;

import com.cyrarix.dob.DataObjectException;

/**
 * Thrown for a type name that no meta object has.
 */
public class UnknownTypeException extends DataObjectException {

	/** An exception with the given message. */
	public UnknownTypeException(String message) {
		super(message);
	}
}
