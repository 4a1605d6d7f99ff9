/*
 * Stand-in for the host framework's data objects: their checked exception.
 */
package com.cyrarix.dob;

/**
 * A problem with data objects or their meta objects.
 */
public class DataObjectException extends Exception {

	/** An exception with the given message. */
	public DataObjectException(String message) {
		super(message);
	}

	/** An exception with the given message and cause. */
	public DataObjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
