/*
 * Stand-in for the SAP system behind every destination (none can be reached here): an in-memory
 * system with three of SAP's standard function modules, each computing its answer from its input.
 */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;

/**
 * The function modules STFC_CONNECTION, STFC_STRUCTURE and ENQUE_SLEEP.
 */
class StandInSAPSystem {

	private static final JCoMetaData RFCTEST =
		new JCoMetaData().add("RFCFLOAT", "FLOAT").add("RFCCHAR4", "CHAR").add("RFCINT4", "INT");

	static final JCoRepository REPOSITORY = new JCoRepository()
		.add(new JCoFunctionTemplate("STFC_CONNECTION", new JCoMetaData().add("REQUTEXT", "CHAR"),
			new JCoMetaData().add("ECHOTEXT", "CHAR").add("RESPTEXT", "CHAR"), null))
		.add(new JCoFunctionTemplate("STFC_STRUCTURE", new JCoMetaData().add("IMPORTSTRUCT", "STRUCTURE", RFCTEST),
			new JCoMetaData().add("ECHOSTRUCT", "STRUCTURE", RFCTEST).add("RESPTEXT", "CHAR"),
			new JCoMetaData().add("RFCTABLE", "TABLE", RFCTEST)))
		.add(new JCoFunctionTemplate("ENQUE_SLEEP", new JCoMetaData().add("SECONDS", "INT"), null, null));

	/**
	 * Answered in this JVM from the template's parameter lists, whereas JCo sends the call over
	 * RFC to the destination's SAP system; here the destination only supplies client and user for
	 * RESPTEXT.
	 */
	static void execute(String name, JCoFunction function, JCoDestination destination) throws Exception {
		JCoParameterList imports = function.getImportParameterList();
		JCoParameterList exports = function.getExportParameterList();
		switch (name) {
			case "STFC_CONNECTION":
				exports.setValue("ECHOTEXT", imports.getValue("REQUTEXT"));
				exports.setValue("RESPTEXT", "Stand-in SAP system, client "
					+ destination.properties.getProperty(DestinationDataProvider.JCO_CLIENT) + ", user "
					+ destination.properties.getProperty(DestinationDataProvider.JCO_USER));
				break;
			case "STFC_STRUCTURE":
				JCoStructure input = (JCoStructure) imports.getValue("IMPORTSTRUCT");
				copy(input, (JCoStructure) exports.getValue("ECHOSTRUCT"));
				JCoTable table = (JCoTable) function.getTableParameterList().getValue("RFCTABLE");
				exports.setValue("RESPTEXT", "RFCTABLE brought " + table.getNumRows() + " rows");
				table.appendRows(1);
				copy(input, table);
				break;
			case "ENQUE_SLEEP":
				int seconds = ((Number) imports.getValue("SECONDS")).intValue();
				if (seconds < 0) {
					throw new IllegalArgumentException("SECONDS must not be negative: " + seconds);
				}
				Thread.sleep(seconds * 1000L);
				break;
			default:
				throw new IllegalStateException("No function module " + name);
		}
	}

	private static void copy(JCoStructure from, JCoStructure to) {
		for (int i = 0; i < from.getFieldCount(); i++) {
			to.setValue(i, from.getValue(i));
		}
	}
}
