/*
 * Stand-in for SAP JCo (no registry serves it): the import, export or table parameters of a call.
 */
package com.sap.conn.jco;

/**
 * The parameters of one kind of a function call.
 */
public class JCoParameterList extends JCoStructure {

	JCoParameterList(JCoMetaData metaData) {
		super(metaData);
	}

	/**
	 * Iterates the parameters.
	 */
	public JCoParameterFieldIterator getParameterFieldIterator() {
		return new JCoParameterFieldIterator(this);
	}
}
