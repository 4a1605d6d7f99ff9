/*
 * Stand-in for SAP JCo (no registry serves it): hears of changed destinations.
 */
package com.sap.conn.jco.ext;

/**
 * Told by a provider when a destination changes.
 */
public interface DestinationDataEventListener {

	/**
	 * The named destination was added or changed.
	 */
	void updated(String destinationName);

	/**
	 * The named destination was deleted.
	 */
	void deleted(String destinationName);
}
