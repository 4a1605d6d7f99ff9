/*
 * Tests SAP3System against destination ABAP1, which each test starts through SAP3ServiceTest's
 * helpers. A call asks for the BAPI's empty input data object, sets its attributes, and executes
 * it on the JCo destination; the resulting data object's toString shows the type name and the set
 * values in the order they were set. Tests that register a Config do so before run creates the
 * system, and each test's Config is cleared afterwards.
 */
package com.cyrarix.sap3;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.dob.data.DOList;
import com.cyrarix.dob.data.DataObjectImpl;
import com.cyrarix.dob.data.DefaultDataObject;
import com.cyrarix.mig.sap.SAPException;
import com.cyrarix.sap3.SAP3Service.DestinationHolder;
import com.cyrarix.sap3.SAP3System.Config;
import com.cyrarix.sap3.SAP3System.SAPSystemValueParser;
import com.cyrarix.sap3.SAP3System.SAPValueParserConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of {@link SAP3System} on the stand-in SAP system, behind a started {@link SAP3Service}.
 */
public class SAP3SystemTest {

	/** Turns the texts that come back into upper case. */
	public static class UpperCaseParser implements SAPSystemValueParser {

		@Override
		public Object parseValue(DataObjectImpl aDataObject, String aName, Object aValue) {
			return aValue instanceof String ? ((String) aValue).toUpperCase() : aValue;
		}
	}

	@BeforeEach
	void startService() {
		SAP3ServiceTest.start(SAP3ServiceTest.destination("ABAP1", "DEVELOPER"));
	}

	@AfterEach
	void shutDown() {
		// The Config is cleared first, then SAP3ServiceTest's non-static AfterEach is reused
		// through a new instance.
		ApplicationConfig.getInstance().setConfig(Config.class, null);
		new SAP3ServiceTest().shutDown();
	}

	/**
	 * Each call creates a new system. setAttributeValue throws NoSuchAttributeException for a name
	 * the input lacks, and an empty map leaves the input unset.
	 */
	private static DataObjectImpl run(String bapi, Map<String, Object> values) throws Exception {
		SAP3System system = new SAP3System("ABAP1");
		DataObjectImpl input = system.getInputFormatSAPDataObject(bapi);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			input.setAttributeValue(value.getKey(), value.getValue());
		}
		return system.getSAPDataObject(input, bapi, JCoDestinationManager.getDestination("ABAP1"));
	}

	@Test
	void connectionEchoesTextAndNamesUser() throws Exception {
		assertEquals("STFC_CONNECTION{ECHOTEXT=Hello, RESPTEXT=Stand-in SAP system, client 001, user DEVELOPER}",
			run("STFC_CONNECTION", Map.of("REQUTEXT", "Hello")).toString());

		SAP3Service service = SAP3Service.getInstance();
		DestinationHolder holder = new DestinationHolder("ABAP1", service.getDestinationProperties("ABAP1"));
		holder.setUser("OTHER");
		// The next call reads the changed user, OTHER.
		service.changeDestination(holder);
		assertEquals("Stand-in SAP system, client 001, user OTHER",
			run("STFC_CONNECTION", Map.of()).getAttributeValue("RESPTEXT"));
	}

	@Test
	void structureAndTableRowsComeBack() throws Exception {
		SAP3System system = new SAP3System("ABAP1");
		DataObjectImpl input = system.getInputFormatSAPDataObject("STFC_STRUCTURE");
		// The input arrives with an empty structure and an empty row list already set, under the
		// "(IMPORT)" name; "(TBL)" marks the table attribute.
		assertEquals("STFC_STRUCTURE(IMPORT){IMPORTSTRUCT=IMPORTSTRUCT{}, RFCTABLE(TBL)=[]}", input.toString());
		fill((DataObjectImpl) input.getAttributeValue("IMPORTSTRUCT"), 0.5, "IMP", 3);
		DOList rows = (DOList) input.getAttributeValue("RFCTABLE(TBL)");
		for (int i = 1; i <= 2; i++) {
			// Each row is typed by the collection's element type. The int i widens to the double
			// parameter, so it prints as 1.0 and 2.0.
			rows.add(fill(new DefaultDataObject(rows.getMetaObject().getElementType()), i, "ROW" + i, i));
		}

		DataObjectImpl output = system.getSAPDataObject(input, "STFC_STRUCTURE", JCoDestinationManager.getDestination("ABAP1"));
		// The two rows sent come back with the import structure appended as a third row, and
		// RESPTEXT counts only the two rows that were sent.
		assertEquals("STFC_STRUCTURE{ECHOSTRUCT=ECHOSTRUCT{RFCFLOAT=0.5, RFCCHAR4=IMP, RFCINT4=3}, "
			+ "RFCTABLE(TBL)=[RFCTABLE{RFCFLOAT=1.0, RFCCHAR4=ROW1, RFCINT4=1}, RFCTABLE{RFCFLOAT=2.0, RFCCHAR4=ROW2, "
			+ "RFCINT4=2}, RFCTABLE{RFCFLOAT=0.5, RFCCHAR4=IMP, RFCINT4=3}], RESPTEXT=RFCTABLE brought 2 rows}",
			output.toString());
	}

	/**
	 * Returns the row so that it can be added inline.
	 */
	private static DataObjectImpl fill(DataObjectImpl row, double rfcFloat, String rfcChar4, int rfcInt4) throws Exception {
		row.setAttributeValue("RFCFLOAT", rfcFloat);
		row.setAttributeValue("RFCCHAR4", rfcChar4);
		row.setAttributeValue("RFCINT4", rfcInt4);
		return row;
	}

	@Test
	void configuredValueParserConvertsAnswers() throws Exception {
		SAPValueParserConfig parser = ApplicationConfig.newConfig(SAPValueParserConfig.class,
			Map.of("implementationClass", UpperCaseParser.class));
		ApplicationConfig.getInstance().setConfig(Config.class,
			ApplicationConfig.newConfig(Config.class, Map.of("valueParser", parser)));
		assertEquals("HELLO", run("STFC_CONNECTION", Map.of("REQUTEXT", "hello")).getAttributeValue("ECHOTEXT"));
	}

	@Test
	void slowOrFailingCallsGiveMessages() {
		ApplicationConfig.getInstance().setConfig(Config.class,
			ApplicationConfig.newConfig(Config.class, Map.of("timeoutSeconds", 1L)));
		// A 3-second sleep exceeds the 1-second timeout, giving the timeout message with {0}=1 and
		// {1}=ENQUE_SLEEP.
		SAPException timeout = assertThrows(SAPException.class, () -> run("ENQUE_SLEEP", Map.of("SECONDS", 3)));
		assertEquals("No answer within 1 seconds from the SAP function ENQUE_SLEEP.", timeout.getMessage());

		// The cause's message from the failing call is appended after the BAPI's name.
		SAPException problem = assertThrows(SAPException.class, () -> run("ENQUE_SLEEP", Map.of("SECONDS", -1)));
		assertEquals("Execution of the SAP function ENQUE_SLEEP failed: SECONDS must not be negative: -1",
			problem.getMessage());

		// An interrupt set before the call makes it fail. Thread.interrupted() then shows the flag
		// is still set and clears it, so later tests are not affected.
		Thread.currentThread().interrupt();
		assertThrows(SAPException.class, () -> run("ENQUE_SLEEP", Map.of("SECONDS", 1)));
		assertTrue(Thread.interrupted());
	}

	@Test
	void unknownBapiOrDestinationFails() throws Exception {
		SAP3System system = new SAP3System("ABAP1");
		// An unknown BAPI fails both when fetching its input and when executing it, and an unknown
		// destination already fails in the constructor.
		assertThrows(SAPException.class, () -> system.getInputFormatSAPDataObject("NO_SUCH_BAPI"));
		assertThrows(SAPException.class,
			() -> system.getSAPDataObject(null, "NO_SUCH_BAPI", JCoDestinationManager.getDestination("ABAP1")));
		assertThrows(JCoException.class, () -> new SAP3System("NOWHERE"));
	}

	@Test
	void repositoryDumpNamesLoadedMetaObjects() throws Exception {
		SAP3System system = new SAP3System("ABAP1");
		system.getInputFormatSAPDataObject("STFC_CONNECTION");
		// Only the input was fetched, so the dump shows just its import meta object in the form
		// "name\n\tattribute: type\n".
		assertEquals("STFC_CONNECTION(IMPORT)\n\tREQUTEXT: CHAR\n", system.getRepositoryDump());
	}
}
