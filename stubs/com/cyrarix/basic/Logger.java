/*
 * Stand-in for the host framework's logger: prints one line to standard error.
 */
package com.cyrarix.basic;

/**
 * Writes log lines with their level, the caller's class and the message.
 */
public class Logger {

	/**
	 * Logs an informational message.
	 */
	public static void info(String message, Object caller) {
		log("INFO", message, caller);
	}

	/**
	 * Logs a warning.
	 */
	public static void warn(String message, Object caller) {
		log("WARN", message, caller);
	}

	private static void log(String level, String message, Object caller) {
		System.err.println(level + " [" + (caller == null ? "-" : caller.getClass().getName()) + "] " + message);
	}
}
