/*
 * Stand-in for SAP JCo (no registry serves it): the description of a record's fields.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a parameter list, structure or table row: names, SAP types and, for structures
 * and tables, the fields of their records.
 */
public class JCoMetaData {

	private static final String STRUCTURE = "STRUCTURE";

	private static final String TABLE = "TABLE";

	private final List<String> names = new ArrayList<>();

	private final List<String> types = new ArrayList<>();

	private final List<JCoMetaData> records = new ArrayList<>();

	JCoMetaData add(String name, String type) {
		return add(name, type, null);
	}

	JCoMetaData add(String name, String type, JCoMetaData record) {
		names.add(name);
		types.add(type);
		records.add(record);
		return this;
	}

	/**
	 * The number of fields.
	 */
	public int getFieldCount() {
		return names.size();
	}

	/**
	 * The name of the field at the index.
	 */
	public String getName(int index) {
		return names.get(index);
	}

	/**
	 * The SAP type of the field at the index, such as CHAR, INT, STRUCTURE or TABLE.
	 */
	public String getTypeAsString(int index) {
		return types.get(index);
	}

	/**
	 * Whether the field at the index is a structure.
	 */
	public boolean isStructure(int index) {
		return STRUCTURE.equals(types.get(index));
	}

	/**
	 * Whether the field at the index is a table.
	 */
	public boolean isTable(int index) {
		return TABLE.equals(types.get(index));
	}

	/**
	 * The fields of the structure or table row at the index.
	 */
	public JCoMetaData getRecordMetaData(int index) {
		return records.get(index);
	}

	int indexOf(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new IllegalArgumentException("No field " + name);
		}
		return index;
	}

	Object[] newRecord() {
		Object[] values = new Object[getFieldCount()];
		for (int i = 0; i < values.length; i++) {
			if (isStructure(i)) {
				values[i] = new JCoStructure(records.get(i));
			} else if (isTable(i)) {
				values[i] = new JCoTable(records.get(i));
			}
		}
		return values;
	}
}
