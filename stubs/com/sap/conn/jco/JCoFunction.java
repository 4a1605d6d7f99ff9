/*
 * Stand-in for SAP JCo (no registry serves it): a call of a function module.
 */
package com.sap.conn.jco;

/**
 * One call of a function module with its parameters.
 */
public class JCoFunction {

	private final String name;

	private final JCoParameterList imports;

	private final JCoParameterList exports;

	private final JCoParameterList tables;

	JCoFunction(JCoFunctionTemplate template) {
		name = template.name;
		imports = list(template.getImportParameterList());
		exports = list(template.getExportParameterList());
		tables = list(template.getTableParameterList());
	}

	private static JCoParameterList list(JCoMetaData metaData) {
		return metaData == null ? null : new JCoParameterList(metaData);
	}

	/**
	 * The import parameters; null where there are none.
	 */
	public JCoParameterList getImportParameterList() {
		return imports;
	}

	/**
	 * The export parameters; null where there are none.
	 */
	public JCoParameterList getExportParameterList() {
		return exports;
	}

	/**
	 * The table parameters; null where there are none.
	 */
	public JCoParameterList getTableParameterList() {
		return tables;
	}

	/**
	 * Runs the function module in the destination's system.
	 */
	public void execute(JCoDestination destination) throws JCoException {
		try {
			StandInSAPSystem.execute(name, this, destination);
		} catch (Exception ex) {
			throw new JCoException(ex.getMessage(), ex);
		}
	}
}
