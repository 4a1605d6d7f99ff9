/*
 * Stand-in for SAP JCo (no registry serves it): its factory and trace settings.
 */
package com.sap.conn.jco;

/**
 * Global JCo functions.
 */
public class JCo {

	private static int traceLevel;

	private static String tracePath;

	/**
	 * An empty structure with the fields of a row of the table.
	 */
	public static JCoStructure createStructure(JCoTable table, int row) {
		return new JCoStructure(table.metaData);
	}

	/**
	 * Sets the trace level and the folder of the trace files.
	 */
	public static synchronized void setTrace(int level, String path) {
		traceLevel = level;
		tracePath = path;
	}

	/**
	 * The trace level.
	 */
	public static synchronized int getTraceLevel() {
		return traceLevel;
	}

	/**
	 * The folder of the trace files.
	 */
	public static synchronized String getTracePath() {
		return tracePath;
	}
}
