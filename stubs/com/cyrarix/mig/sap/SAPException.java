/*
 * Stand-in for the host framework's SAP exception.
 */
package com.cyrarix.mig.sap;

/**
 * A problem in talking to an SAP system.
 */
public class SAPException extends Exception {

	/** An exception with the given message. */
	public SAPException(String message) {
		super(message);
	}

	/** An exception caused by the given one. */
	public SAPException(Throwable cause) {
		super(cause);
	}

	/** An exception with the given message and cause. */
	public SAPException(String message, Throwable cause) {
		super(message, cause);
	}
}
