/*
 * Stand-in for SAP JCo (no registry serves it): one field of a record.
 */
package com.sap.conn.jco;

/**
 * A field of a record; reads and writes the record in place.
 */
public class JCoField {

	private final JCoStructure record;

	private final int index;

	JCoField(JCoStructure record, int index) {
		this.record = record;
		this.index = index;
	}

	/**
	 * The field's name.
	 */
	public String getName() {
		return record.metaData.getName(index);
	}

	/**
	 * The field's value.
	 */
	public Object getValue() {
		return record.getValue(index);
	}

	/**
	 * Sets the field's value.
	 */
	public void setValue(Object value) {
		record.setValue(index, value);
	}

	/**
	 * Whether the field is a structure.
	 */
	public boolean isStructure() {
		return record.metaData.isStructure(index);
	}

	/**
	 * Whether the field is a table.
	 */
	public boolean isTable() {
		return record.metaData.isTable(index);
	}

	/**
	 * The field's structure.
	 */
	public JCoStructure getStructure() {
		return (JCoStructure) getValue();
	}

	/**
	 * The field's table.
	 */
	public JCoTable getTable() {
		return (JCoTable) getValue();
	}
}
