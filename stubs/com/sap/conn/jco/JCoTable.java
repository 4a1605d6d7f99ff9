/*
 * Stand-in for SAP JCo (no registry serves it): a table of records.
 */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one record type; field access reads and writes the current row.
 */
public class JCoTable extends JCoStructure {

	private final List<Object[]> rows = new ArrayList<>();

	private int row = -1;

	JCoTable(JCoMetaData metaData) {
		super(metaData, null);
	}

	@Override
	Object[] record() {
		return rows.get(row);
	}

	/**
	 * The number of rows.
	 */
	public int getNumRows() {
		return rows.size();
	}

	/**
	 * The number of fields of a row.
	 */
	public int getNumColumns() {
		return getFieldCount();
	}

	/**
	 * Makes the row at the index the current one.
	 */
	public void setRow(int index) {
		row = index;
	}

	/**
	 * Appends empty rows; the last one becomes the current one.
	 */
	public void appendRows(int count) {
		for (int i = 0; i < count; i++) {
			rows.add(metaData.newRecord());
		}
		row = rows.size() - 1;
	}
}
