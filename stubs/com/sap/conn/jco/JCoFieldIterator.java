/*
 * Stand-in for SAP JCo (no registry serves it): iterates the fields of a record.
 */
package com.sap.conn.jco;

import java.util.NoSuchElementException;

/**
 * The fields of a record in their order.
 */
public class JCoFieldIterator {

	private final JCoStructure record;

	private int next;

	JCoFieldIterator(JCoStructure record) {
		this.record = record;
	}

	/**
	 * Whether a field follows.
	 */
	public boolean hasNextField() {
		return next < record.getFieldCount();
	}

	/**
	 * The next field.
	 */
	public JCoField nextField() {
		if (!hasNextField()) {
			throw new NoSuchElementException();
		}
		return new JCoField(record, next++);
	}
}
