/*
 * Stand-in for SAP JCo (no registry serves it): finds destinations through the registered provider.
 */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes destinations from the registered provider's properties and keeps them.
 */
public class JCoDestinationManager {

	private static DestinationDataProvider provider;

	private static final Map<String, JCoDestination> destinations = new HashMap<>();

	/**
	 * The destination of the given name.
	 */
	public static synchronized JCoDestination getDestination(String name) throws JCoException {
		JCoDestination destination = destinations.get(name);
		if (destination == null) {
			if (provider == null) {
				throw new JCoException("No DestinationDataProvider registered for destination " + name);
			}
			try {
				destination = new JCoDestination(name, provider.getDestinationProperties(name));
			} catch (DataProviderException ex) {
				throw new JCoException("Destination " + name + " is not available: " + ex.getMessage(), ex);
			}
			destinations.put(name, destination);
		}
		return destination;
	}

	/**
	 * Link of this stand-in from its Environment: uses the given provider (null for none) and
	 * drops the kept destinations.
	 */
	public static synchronized void useProvider(DestinationDataProvider newProvider) {
		provider = newProvider;
		destinations.clear();
	}

	/**
	 * Link of this stand-in from its Environment: drops the kept destination of the given name.
	 */
	public static synchronized void forget(String name) {
		destinations.remove(name);
	}
}
