package com.cyrarix.sap3;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoMetaData;
import com.cyrarix.dob.DataObjectException;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.ex.UnknownTypeException;
import com.cyrarix.dob.meta.MOAttribute;
import com.cyrarix.dob.meta.MOCollectionImpl;
import com.cyrarix.dob.meta.MOPrimitive;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.dob.meta.MOStructureImpl;
import com.cyrarix.dob.util.MetaObjectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The repository of all required Meta Objects of one SAP system. They are built from the metadata
 * of the BAPIs' function templates on first use and kept by name.
 */
public class SAP3MORepository {

	/** Extension of the meta object of a BAPI's input. */
	private static final String IMPORT_EXTENSION = "(IMPORT)";

	/** Extension of the name of a table parameter's attribute and collection. */
	private static final String TABLE_EXTENSION = "(TBL)";

	private final JCoDestination destination;

	private final Map<String, JCoFunctionTemplate> functionTemplates = new HashMap<>();

	private final Map<String, MetaObject> metaObjects = new HashMap<>();

	/**
	 * A repository of the SAP system behind the given destination.
	 */
	public SAP3MORepository(JCoDestination destination) {
		this.destination = destination;
	}

	/**
	 * The function template of the given BAPI, kept once fetched; null for a function that the
	 * system does not have.
	 */
	public JCoFunctionTemplate getFunctionTemplate(String bapiName) throws JCoException {
		JCoFunctionTemplate template = functionTemplates.get(bapiName);
		if (template == null) {
			template = destination.getRepository().getFunctionTemplate(bapiName);
			if (template != null) {
				functionTemplates.put(bapiName, template);
			}
		}
		return template;
	}

	/**
	 * The meta object of the given BAPI's output: its export and table parameters.
	 */
	public MOStructureImpl getSAPMetaObject(String bapiName) throws DataObjectException {
		return getSAPMetaObject(bapiName, "");
	}

	/**
	 * The meta object registered under the BAPI's name with the given extension: with "(IMPORT)"
	 * the import and table parameters, without extension the export and table parameters.
	 */
	public MOStructureImpl getSAPMetaObject(String bapiName, String extension) throws DataObjectException {
		String name = bapiName + extension;
		MetaObject registered = metaObjects.get(name);
		if (registered != null) {
			return (MOStructureImpl) registered;
		}
		JCoFunctionTemplate template;
		try {
			template = getFunctionTemplate(bapiName);
		} catch (JCoException ex) {
			throw new DataObjectException("Cannot read the function " + bapiName + ": " + ex.getMessage(), ex);
		}
		if (template == null) {
			throw new UnknownTypeException("No function " + bapiName + " in the SAP system");
		}
		JCoMetaData parameters = IMPORT_EXTENSION.equals(extension) ? template.getImportParameterList()
			: template.getExportParameterList();
		MOStructureImpl structure = createStructure(name, parameters);
		addAttributes(structure, template.getTableParameterList());
		return structure;
	}

	/**
	 * Adds an attribute for each field: a plain one typed by its SAP type, a structure typed by
	 * its registered structure, a table "NAME(TBL)" typed by its registered collection of rows.
	 */
	private void addAttributes(MOStructureImpl structure, JCoMetaData fields) {
		if (fields == null) {
			return;
		}
		for (int i = 0; i < fields.getFieldCount(); i++) {
			String field = fields.getName(i);
			if (fields.isTable(i)) {
				MOCollectionImpl table =
					new MOCollectionImpl(field + TABLE_EXTENSION, createStructure(field, fields.getRecordMetaData(i)));
				metaObjects.put(table.getName(), table);
				structure.addAttribute(new MOAttribute(table.getName(), table));
			} else if (fields.isStructure(i)) {
				structure.addAttribute(new MOAttribute(field, createStructure(field, fields.getRecordMetaData(i))));
			} else {
				structure.addAttribute(new MOAttribute(field, new MOPrimitive(fields.getTypeAsString(i))));
			}
		}
	}

	private MOStructureImpl createStructure(String name, JCoMetaData fields) {
		MOStructureImpl structure = new MOStructureImpl(name);
		addAttributes(structure, fields);
		metaObjects.put(name, structure);
		return structure;
	}

	/**
	 * The meta object registered under the given name.
	 * 
	 * @throws UnknownTypeException
	 *         if no meta object with the given name is registered
	 */
	public MetaObject getMetaObject(String name) throws UnknownTypeException {
		MetaObject metaObject = metaObjects.get(name);
		if (metaObject == null) {
			throw new UnknownTypeException("No meta object " + name);
		}
		return metaObject;
	}

	/**
	 * The registered meta objects sorted by name, each with its attributes and their types.
	 */
	public String getDump() {
		StringBuilder dump = new StringBuilder();
		for (MetaObject metaObject : new TreeMap<>(metaObjects).values()) {
			dump.append(metaObject.getName()).append('\n');
			for (String attributeName : MetaObjectUtils.getAttributeNames(metaObject)) {
				try {
					MetaObject type = ((MOStructure) metaObject).getAttribute(attributeName).getMetaObject();
					dump.append('\t').append(attributeName).append(": ").append(type.getName()).append('\n');
				} catch (DataObjectException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return dump.toString();
	}
}
