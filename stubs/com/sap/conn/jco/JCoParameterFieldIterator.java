/*
 * Stand-in for SAP JCo (no registry serves it): iterates the parameters of a parameter list.
 */
package com.sap.conn.jco;

/**
 * The parameters of a list in their order.
 */
public class JCoParameterFieldIterator extends JCoFieldIterator {

	JCoParameterFieldIterator(JCoParameterList list) {
		super(list);
	}
}
