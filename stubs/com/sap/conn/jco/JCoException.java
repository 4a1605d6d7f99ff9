/*
 * Stand-in for SAP JCo (no registry serves it): its checked exception.
 */
package com.sap.conn.jco;

/**
 * A failure in reaching or calling an SAP system.
 */
public class JCoException extends Exception {

	/** An exception with the given message. */
	public JCoException(String message) {
		super(message);
	}

	/** An exception with the given message and cause. */
	public JCoException(String message, Throwable cause) {
		super(message, cause);
	}
}
