/*
 * Stand-in for SAP JCo (no registry serves it): a record of field values.
 */
package com.sap.conn.jco;

/**
 * The values of the fields that its meta data describes.
 */
public class JCoStructure {

	final JCoMetaData metaData;

	private final Object[] values;

	JCoStructure(JCoMetaData metaData) {
		this(metaData, metaData.newRecord());
	}

	JCoStructure(JCoMetaData metaData, Object[] values) {
		this.metaData = metaData;
		this.values = values;
	}

	Object[] record() {
		return values;
	}

	/**
	 * The number of fields.
	 */
	public int getFieldCount() {
		return metaData.getFieldCount();
	}

	/**
	 * Iterates the fields.
	 */
	public JCoFieldIterator getFieldIterator() {
		return new JCoFieldIterator(this);
	}

	/**
	 * The value of the field at the index.
	 */
	public Object getValue(int index) {
		return record()[index];
	}

	/**
	 * The value of the named field.
	 */
	public Object getValue(String name) {
		return getValue(metaData.indexOf(name));
	}

	/**
	 * Sets the value of the field at the index.
	 */
	public void setValue(int index, Object value) {
		record()[index] = value;
	}

	/**
	 * Sets the value of the named field.
	 */
	public void setValue(String name, Object value) {
		setValue(metaData.indexOf(name), value);
	}
}
