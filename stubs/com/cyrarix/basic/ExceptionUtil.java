/*
 * Stand-in for the host framework's exception helpers.
 */
package com.cyrarix.basic;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for throwables.
 */
public class ExceptionUtil {

	/**
	 * The stack trace of the given throwable, with its causes, as text.
	 */
	public static String printThrowableToString(Throwable throwable) {
		StringWriter out = new StringWriter();
		throwable.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
