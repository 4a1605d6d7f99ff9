/*
 * Stand-in for SAP JCo (no registry serves it): the function repository of a system.
 */
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

/**
 * The function modules that a system has.
 */
public class JCoRepository {

	private final Map<String, JCoFunctionTemplate> templates = new HashMap<>();

	JCoRepository add(JCoFunctionTemplate template) {
		templates.put(template.name, template);
		return this;
	}

	/**
	 * The template of the named function; null for a function that the system does not have.
	 */
	public JCoFunctionTemplate getFunctionTemplate(String functionName) throws JCoException {
		return templates.get(functionName);
	}
}
