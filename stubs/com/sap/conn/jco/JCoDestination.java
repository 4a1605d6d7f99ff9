/*
 * Stand-in for SAP JCo (no registry serves it): a destination, answered by the stand-in SAP system.
 */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

/**
 * An SAP system reached with the given logon properties.
 */
public class JCoDestination {

	private final String name;

	final Properties properties;

	JCoDestination(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	/**
	 * Checks that the system can be reached.
	 */
	public void ping() throws JCoException {
		if (properties.getProperty(DestinationDataProvider.JCO_ASHOST) == null
			&& properties.getProperty(DestinationDataProvider.JCO_MSHOST) == null) {
			throw new JCoException("Destination " + name + " has neither " + DestinationDataProvider.JCO_ASHOST
				+ " nor " + DestinationDataProvider.JCO_MSHOST);
		}
	}

	/**
	 * The system's function repository.
	 */
	public JCoRepository getRepository() throws JCoException {
		return StandInSAPSystem.REPOSITORY;
	}
}
