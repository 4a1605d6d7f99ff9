package com.cyrarix.sap3;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoParameterFieldIterator;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.defaults.LongDefault;
import com.cyrarix.dob.DataObjectException;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.data.DOList;
import com.cyrarix.dob.data.DataObjectImpl;
import com.cyrarix.dob.data.DefaultDataObject;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.dob.ex.UnknownTypeException;
import com.cyrarix.dob.meta.MOCollection;
import com.cyrarix.dob.meta.MOCollectionImpl;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.dob.meta.MOStructureImpl;
import com.cyrarix.dob.util.MetaObjectUtils;
import com.cyrarix.mig.sap.SAPException;
import com.cyrarix.util.Resources;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates parts of the SAP functionality. It is created for a single SAP system
 * with its own SAP function repository. To create the repository the repository connection given by
 * the destination name is needed.
 * 
 */
public class SAP3System {

	/** the repository of all required Meta Objects */
	private SAP3MORepository sapMORepository;

	/**
	 * For the specified destination a repository is created that holds the BAPI's MetaInformation
	 * needed in later actions.
	 * 
	 * @param destinationName
	 * @throws JCoException
	 *         if the JCoDestination can't be retrieved.
	 */
	public SAP3System(String destinationName) throws JCoException {
		if (SAP3Service.getInstance().tracing()) {
			SAP3Service.getInstance().trace("Create SAP3System " + destinationName, this);
		}
		final JCoDestination destination = JCoDestinationManager.getDestination(destinationName);
		sapMORepository = new SAP3MORepository(destination);
        Config sapConfig = ApplicationConfig.getInstance().getConfig(Config.class);
        SAPValueParserConfig parserConfig = sapConfig.getValueParser();
		// Without a configured parser, values pass through unchanged.
		this.valueParser = parserConfig == null ? new DefaultSAPSystemValueParser()
                : ApplicationConfig.getInstance().getServiceStartupContext()
							.getInstance(parserConfig);
		// The timeout is read once here. Later configuration changes do not affect an existing
		// instance.
		this.timeoutSeconds = sapConfig.getTimeoutSeconds();
	}

	private long timeoutSeconds;

	private SAPSystemValueParser valueParser;
	
	/**
	 * To create a DataObject for a BAPI for filling parameter Data.
	 * 
	 * @param bapiName
	 *        the BAPI name
	 * @return the DataObject to represent input parameter.
	 * @throws SAPException
	 *         on sap related problems
	 */
	public DataObjectImpl getInputFormatSAPDataObject(String bapiName) throws SAPException {
		if (SAP3Service.getInstance().tracing()) {
			SAP3Service.getInstance().trace("getInputFormatSAPDataObject " + bapiName, this);
		}
		final String inputExtension = "(IMPORT)";
		// The input meta object is registered under the BAPI name with the "(IMPORT)" suffix, e.g.
		// "X(IMPORT)" for BAPI "X".
		final String sapFunction = bapiName + inputExtension;
		try {
			final MOStructureImpl moInput = getMORepository().getSAPMetaObject(bapiName, inputExtension);
			return createSAPDataObject(sapFunction, moInput.getAttributeNames());
		} catch (DataObjectException dox) {
			throw new SAPException(dox.getMessage());
		}
	}

	/**
	 * To create a DataObject for a MO with given name for filling parameter Data.
	 * 
	 * @param moName
	 *        the MO name
	 * @param attrNames
	 *        the names of the MO attributes
	 * @throws DataObjectException
	 *         on data problems
	 */
	private DataObjectImpl createSAPDataObject(final String moName, final String[] attrNames) throws DataObjectException {
		MetaObject mo = null;
		String[] subAttrNames = null;
		
		final MetaObject theMO = getMORepository().getMetaObject(moName);
		final DefaultDataObject object = new DefaultDataObject(theMO);
		for (int i = 0; i < attrNames.length; i++) {
			// Structure attributes get nested data objects, built recursively with the attribute
			// name as meta object name. Collection attributes get empty lists. Other attributes
			// stay unset.
			mo = ((MOStructure) theMO).getAttribute(attrNames[i]).getMetaObject();
			if (mo instanceof MOStructureImpl) {
				subAttrNames = MetaObjectUtils.getAttributeNames(mo);
				object.setAttributeValue(attrNames[i], createSAPDataObject(attrNames[i], subAttrNames));
			} else if (mo instanceof MOCollectionImpl) {
				object.setAttributeValue(attrNames[i], createSAPDOCollection(mo.getName()));
			}
		}
		return object;
	}
	
	/**
	 * To create a DOList for a MO with given name.
	 * 
	 * @param doName
	 *        the DO name
	 * @return DOList representing the parameter table of the SAP table
	 * @throws UnknownTypeException
	 *         if no meta object with the given name exists
	 */
	private DOList createSAPDOCollection(String doName) throws UnknownTypeException {
		return new DOList((MOCollection)getMORepository().getMetaObject(doName));
	}

	/**
	 * To get the repository for this session.
	 */
	private SAP3MORepository getMORepository() {
		return sapMORepository;
	}

	
    /**
     * Executes the given BAPI with the given input and returns its export and table parameters as
     * data object.
     */
	public DataObjectImpl getSAPDataObject(DataObjectImpl doInput, final String bapiName, final JCoDestination destination) throws SAPException {
		if (SAP3Service.getInstance().tracing()) {
			SAP3Service.getInstance().trace("getSAPDataObject " + bapiName, this);
		}
		try {
			MOStructureImpl moOutput = getMORepository().getSAPMetaObject(bapiName);

			JCoFunctionTemplate functionTemplate = getMORepository().getFunctionTemplate(bapiName);
			final JCoFunction function = functionTemplate.getFunction();
			// Import and table parameters are both read from the same input object, keyed by the
			// JCo field names.
			fillParameterList(function.getImportParameterList(), doInput);
			fillParameterList(function.getTableParameterList(), doInput);

			executeCall(bapiName, destination, function);

			// A fresh output object is built from the meta object of the BAPI. It is then filled
			// from the export parameters and from the tables that the call changed.
			DataObjectImpl doOutput = createSAPDataObject(bapiName, moOutput.getAttributeNames());
			fillDataObject(doOutput, function.getExportParameterList());
			fillDataObject(doOutput, function.getTableParameterList());
			return doOutput;
		} catch (JCoException e) {
			throw new SAPException(e);
		} catch (DataObjectException dox) {
			throw new SAPException(dox);
		}
	}

	/**
	 * Executes the function in a separate thread and waits at most the configured timeout.
	 * 
     * @throws SAPException in case of time-out or other inner exception
	 */
	private void executeCall(final String bapiName, final JCoDestination destination, final JCoFunction function) throws SAPException {
		final List<Exception> innerExceptions = new ArrayList<Exception>();
		// The call runs on its own thread so the caller can stop waiting after the timeout.
		// Exceptions from the call are handed back through this list. Only the first one is
		// reported.
		Thread tr = new Thread() {
			
			@Override
			public void run() {
				try {
					function.execute(destination);
				} catch (Exception e) {
					innerExceptions.add(e);
				}
			}
		};
		// Seconds to milliseconds, e.g. the default 900 gives 900000. A value of 0 makes join wait
		// without limit.
		long waitMillis = 1000 * timeoutSeconds;
		try {
			tr.start();
			tr.join(waitMillis);
			// Still alive after join means the timeout expired. The worker thread is not stopped
			// and keeps running the call in the background.
			if (tr.isAlive()) {
				String msg = Resources.getInstance().getMessage(I18NConstants.TIMEOUT_EXECUTE_FUNCTION,
					new Object[] { "" + timeoutSeconds, bapiName });
				throw new SAPException(msg);
			} else if (!innerExceptions.isEmpty()) {
				Exception innerEx = innerExceptions.get(0);
				String msg = Resources.getInstance().getMessage(I18NConstants.PROBLEM_EXECUTE_FUNCTION,
					new Object[] { bapiName, innerEx.getMessage() });
				throw new SAPException(msg, innerEx);
			}
		} catch (InterruptedException e) {
			// Interrupted while waiting: keep the interrupt and report that no result is known.
			Thread.currentThread().interrupt();
			throw new SAPException(e);
		}
	}

    private void fillDataObject(DataObjectImpl doOutput, JCoParameterList parameterList)
			throws DataObjectException {
		if (parameterList != null) {
			JCoParameterFieldIterator ei = parameterList.getParameterFieldIterator();
			while (ei.hasNextField()) {
				final JCoField field = ei.nextField();
				fillDataObject(field, doOutput);
			}
		}
	}

	private void fillDataObject(JCoField field, DataObjectImpl doOutput) throws DataObjectException {
		String name = field.getName();
		if (field.isStructure()) {
			final JCoStructure structure = field.getStructure();
			fillFromStructure(doOutput, name, structure);
		} else if (field.isTable()) {
			final JCoTable table = field.getTable();
			fillFromTable(doOutput, name, table);
		} else {
			insertAttributeValue(doOutput, field);
		}
	}
	

	/**
	 * Fills a value into a data object by parsing the given value, if necessary, to the configured
	 * data type of the attribute.
	 * 
	 * @param doOutput
	 *        the data object to fill.
	 * @param field
	 *        the SAP field to set.
	 * @throws DataObjectException
	 *         if the parse fails.
	 */
	private void insertAttributeValue(DataObjectImpl doOutput, JCoField field) throws DataObjectException {
		String name = field.getName();
		Object value = field.getValue();
		try {
			doOutput.setAttributeValue(name, parseValue(doOutput, name, value));
		} catch (ParseException ex) {
			throw new DataObjectException("Failed to parse value from SAP", ex);
		}
	}

	/**
	 * Parse the given value, perhaps according to the defined type of the target attribute.
	 * 
	 * @throws ParseException
	 *         if parse fails.
	 */
	protected Object parseValue(DataObjectImpl aDataObject, String aName, Object aValue) throws ParseException {
		return getValueParser().parseValue(aDataObject, aName, aValue);
	}

	private SAPSystemValueParser getValueParser() {
		return this.valueParser;
	}

	private void fillFromTable(DataObjectImpl doOutput, String name, JCoTable table)
			throws DataObjectException {
		final String tableName = name + "(TBL)";
		Object obj = doOutput.getAttributeValue(tableName);
		// Table data is only copied when the output object holds a DOList under the "(TBL)" name.
		// Otherwise the table is skipped silently.
		if (obj instanceof DOList) {
			final DOList doList = (DOList) obj;
			// getTableStructure moves the table cursor to row i. The field iterator below reads
			// the current row, so that call must come before the iteration.
			for (int i = 0; i < table.getNumRows(); i++) {
				final JCoStructure tableStructure = getTableStructure(table, i);
				final String[] names = getTableStructureNames(tableStructure);
				
				// The row data object uses the table field name as its meta object name. Its
				// attribute names come from the row's columns.
				final DataObjectImpl structDO = createSAPDataObject(name, names);
				JCoFieldIterator iterator = table.getFieldIterator();
				while (iterator.hasNextField()) {
					fillDataObject(iterator.nextField(), structDO);
				}
				// Rows are inserted in table order, so list index i matches SAP row i.
				doList.add(i, structDO);
			}
		}
	}

	private String[] getTableStructureNames(JCoStructure structure) {
		final int numOfFields = structure.getFieldCount();
		final String[] names = new String[numOfFields];
		final JCoFieldIterator iterator = structure.getFieldIterator();
		for (int i = 0; i < numOfFields; i++) {
			names[i] = iterator.nextField().getName();
		}
		return names;
	}

	private void fillFromStructure(DataObjectImpl doOutput, String name, JCoStructure structure)
			throws DataObjectException {
		final DataObjectImpl obj = (DataObjectImpl) doOutput.getAttributeValue(name);
		JCoFieldIterator iterator = structure.getFieldIterator();
		while (iterator.hasNextField()) {
			JCoField field = iterator.nextField();
			fillDataObject(field, obj);
		}
	}

	private JCoStructure getTableStructure(JCoTable table, int rowNum) {
		// Copies row rowNum column by column into a standalone structure. Column index i in the
		// table matches field index i in the structure.
		final JCoStructure structure = JCo.createStructure(table, rowNum);
		table.setRow(rowNum);
		for (int i = 0; i < table.getNumColumns(); i++) {
			final Object value = table.getValue(i);
				structure.setValue(i, value);
		}
		return structure;
	}

	private void fillParameterList(JCoParameterList parameterList, DataObjectImpl doInput) throws NoSuchAttributeException {
		if (parameterList != null) {
			final JCoParameterFieldIterator i = parameterList.getParameterFieldIterator();
			while (i.hasNextField()) {
				final JCoField field = i.nextField();
				fillParameter(field, doInput);
			}
		}
	}

	private void fillParameter(JCoField field, DataObjectImpl doInput) throws NoSuchAttributeException {
		String name = field.getName();
		if (field.isStructure()) {
			final JCoStructure structure = field.getStructure();
			final DataObjectImpl inputDataObject = (DataObjectImpl) doInput.getAttributeValue(name);
			if (inputDataObject != null) {
				fillStructure(structure, inputDataObject);
			}
		} else if (field.isTable()) {
			final JCoTable table = field.getTable();
			// Table parameters are stored under the field name plus "(TBL)", the same key that
			// fillFromTable reads.
			name += "(TBL)";
			final DOList inputDataObject = (DOList) doInput.getAttributeValue(name);
			if (inputDataObject != null) {
				// Rows are appended first so that fillTable can walk them with setRow. A missing
				// list leaves the table untouched.
				table.appendRows(inputDataObject.size());
				fillTable(table, inputDataObject);
			}
		} else {
			Object value = doInput.getAttributeValue(name);
			// Null input values are skipped, so the JCo default of the field stays in place.
			if (value != null) {
				field.setValue(value);
			}
		}
	}

	private void fillStructure(JCoStructure structure, DataObjectImpl dataObject) throws NoSuchAttributeException {
		JCoFieldIterator iterator = structure.getFieldIterator();
		while (iterator.hasNextField()) {
			final JCoField field = iterator.nextField();
			Object value = dataObject.getAttributeValue(field.getName());
			// Unlike scalar parameters, every structure field is set, including null values.
			field.setValue(value);
		}
	}

	private void fillTable(JCoTable table, DOList doList) {
		for (int row = 0; row < table.getNumRows(); row++) {
			table.setRow(row);
			// Row indices of the JCo table and the list are assumed to line up one to one.
			DataObjectImpl rowDO = (DataObjectImpl) doList.get(row);
			fillRow(table, rowDO);
		}
	}

	private void fillRow(JCoTable table, DataObjectImpl rowDO) {
		final JCoFieldIterator iterator = table.getFieldIterator();
		while (iterator.hasNextField()) {
			fillField(rowDO, iterator.nextField());
		}
	}

	private void fillField(DataObjectImpl rowDO, JCoField field) {
		try {
			fillParameter(field, rowDO);
		} catch (NoSuchAttributeException e) {
			// NoSuchAttributeException is checked, so it is wrapped here because the row-filling
			// methods declare no exceptions.
			throw new RuntimeException(e);
		}
	}

	public String getRepositoryDump() {
		return getMORepository().getDump();
	}


	public interface Config extends ConfigurationItem {

        /**
         * 900 seconds equals 15 minutes.
         */
        @LongDefault(900L)
        long getTimeoutSeconds();

        SAPValueParserConfig getValueParser();

	}

	public interface SAPValueParserConfig extends PolymorphicConfiguration<SAPSystemValueParser> {
		// Pure marker interface.
    }

    /**
	 * Extension point for value parsers.
	 */
	public interface SAPSystemValueParser {

		Object parseValue(DataObjectImpl aDataObject, String aName, Object aValue) throws ParseException;

    }

    public static class DefaultSAPSystemValueParser implements SAPSystemValueParser {
		
		@Override
		public Object parseValue(DataObjectImpl aDataObject, String aName, Object aValue)
        throws ParseException {
			// Returns the SAP value as is, without any conversion.
			return aValue;
		}
	}
}
