/*
 * Stand-in for SAP JCo (no registry serves it): the source of destinations' properties.
 */
package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Gives JCo the properties of destinations by name.
 */
public interface DestinationDataProvider {

	/** Host of the application server. */
	String JCO_ASHOST = "jco.client.ashost";

	/** System number. */
	String JCO_SYSNR = "jco.client.sysnr";

	/** Client. */
	String JCO_CLIENT = "jco.client.client";

	/** Logon user. */
	String JCO_USER = "jco.client.user";

	/** Logon password. */
	String JCO_PASSWD = "jco.client.passwd";

	/** Logon language. */
	String JCO_LANG = "jco.client.lang";

	/** Host of the message server. */
	String JCO_MSHOST = "jco.client.mshost";

	/** System ID. */
	String JCO_R3NAME = "jco.client.r3name";

	/** Logon group. */
	String JCO_GROUP = "jco.client.group";

	/** Service of the message server. */
	String JCO_MSSERV = "jco.client.msserv";

	/**
	 * The properties of the named destination.
	 */
	Properties getDestinationProperties(String destinationName);

	/**
	 * Sets the listener to tell of changed and deleted destinations.
	 */
	void setDestinationDataEventListener(DestinationDataEventListener eventListener);

	/**
	 * Whether this provider tells its listener of changes.
	 */
	boolean supportsEvents();
}
