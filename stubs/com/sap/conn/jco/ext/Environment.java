/*
 * Stand-in for SAP JCo (no registry serves it): the slot of the destination data provider.
 */
package com.sap.conn.jco.ext;

import com.sap.conn.jco.JCoDestinationManager;

/**
 * Holds the one registered destination data provider.
 */
public class Environment {

	private static DestinationDataProvider registered;

	/**
	 * Registers the provider; an IllegalStateException while another is registered.
	 */
	public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider) {
		if (registered != null) {
			throw new IllegalStateException("A DestinationDataProvider is already registered: " + registered);
		}
		registered = provider;
		JCoDestinationManager.useProvider(provider);
		if (provider.supportsEvents()) {
			provider.setDestinationDataEventListener(new DestinationDataEventListener() {

				@Override
				public void updated(String destinationName) {
					JCoDestinationManager.forget(destinationName);
				}

				@Override
				public void deleted(String destinationName) {
					JCoDestinationManager.forget(destinationName);
				}
			});
		}
	}

	/**
	 * Frees the slot of the given provider and drops the destinations made from it.
	 */
	public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider provider) {
		if (registered == provider) {
			registered = null;
			JCoDestinationManager.useProvider(null);
		}
	}
}
