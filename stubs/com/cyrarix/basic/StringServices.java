/*
 * Stand-in for the host framework's string helpers.
 */
package com.cyrarix.basic;

/**
 * Helpers for strings.
 */
public class StringServices {

	/**
	 * Whether the given string is null or "".
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
