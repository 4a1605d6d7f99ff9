/*
 * Stand-in for the host framework's resources: messages from the class-path bundle "messages".
 */
package com.cyrarix.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Gives the application's localized messages.
 */
public class Resources {

	private static final Resources INSTANCE = new Resources();

	/**
	 * The application's resources.
	 */
	public static Resources getInstance() {
		return INSTANCE;
	}

	/**
	 * The message stored under the key, with the arguments filled in.
	 */
	public String getMessage(String key, Object[] args) {
		return MessageFormat.format(ResourceBundle.getBundle("messages").getString(key), args);
	}
}
