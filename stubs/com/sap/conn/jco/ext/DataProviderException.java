/*
 * Stand-in for SAP JCo (no registry serves it): a provider's failure.
 */
package com.sap.conn.jco.ext;

/**
 * Thrown by a provider that cannot give a destination's properties.
 */
public class DataProviderException extends RuntimeException {

	/**
	 * Why the provider failed.
	 */
	public enum Reason {
		/** The configuration is wrong or missing. */
		INVALID_CONFIGURATION,
		/** The provider itself failed. */
		INTERNAL_ERROR
	}

	/** A failure for the given reason, with a message and a cause. */
	public DataProviderException(Reason reason, String message, Throwable cause) {
		super(reason + ": " + message, cause);
	}

	/** A failure for the given reason, caused by the given one. */
	public DataProviderException(Reason reason, Throwable cause) {
		super(reason + ": " + cause.getMessage(), cause);
	}
}
