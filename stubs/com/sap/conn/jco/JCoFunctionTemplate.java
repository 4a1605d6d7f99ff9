/*
 * Stand-in for SAP JCo (no registry serves it): the description of a function module.
 */
package com.sap.conn.jco;

/**
 * The parameters of a function module; makes calls of it.
 */
public class JCoFunctionTemplate {

	final String name;

	private final JCoMetaData imports;

	private final JCoMetaData exports;

	private final JCoMetaData tables;

	JCoFunctionTemplate(String name, JCoMetaData imports, JCoMetaData exports, JCoMetaData tables) {
		this.name = name;
		this.imports = imports;
		this.exports = exports;
		this.tables = tables;
	}

	/**
	 * A new call with empty parameter lists.
	 */
	public JCoFunction getFunction() {
		return new JCoFunction(this);
	}

	/**
	 * The import parameters; null where there are none.
	 */
	public JCoMetaData getImportParameterList() {
		return imports;
	}

	/**
	 * The export parameters; null where there are none.
	 */
	public JCoMetaData getExportParameterList() {
		return exports;
	}

	/**
	 * The table parameters; null where there are none.
	 */
	public JCoMetaData getTableParameterList() {
		return tables;
	}
}
