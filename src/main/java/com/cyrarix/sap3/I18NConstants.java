package com.cyrarix.sap3;

/**
 * Keys of the messages of this package, in the bundle "messages".
 */
public class I18NConstants {

	/** A BAPI gave no answer in time: {0} the seconds waited, {1} the BAPI. */
	public static final String TIMEOUT_EXECUTE_FUNCTION = "sap3.timeoutExecuteFunction";

	/** A BAPI call failed: {0} the BAPI, {1} the cause's message. */
	public static final String PROBLEM_EXECUTE_FUNCTION = "sap3.problemExecuteFunction";
}
