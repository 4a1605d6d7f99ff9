/*
 * Tests SAP3Service by registering a SAP3ServiceConfig in the shared ApplicationConfig and then
 * starting the service's module, which builds the service from that registered item. The module
 * instance and the configuration registry are both process-wide, so every test relies on the
 * AfterEach step to shut the service down and clear the item. The tests cover startup checks,
 * destination changes, trace settings and the tracer's output.
 */
package com.cyrarix.sap3;

import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.sap3.SAP3Service.DestinationConfig;
import com.cyrarix.sap3.SAP3Service.DestinationHolder;
import com.cyrarix.sap3.SAP3Service.SAP3ServiceConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of {@link SAP3Service}, started through its module.
 */
class SAP3ServiceTest {

	/**
	 * Only the name and user vary; Map.of rejects null values, so neither may be null.
	 */
	static DestinationConfig destination(String name, String user) {
		return ApplicationConfig.newConfig(DestinationConfig.class, Map.of(DestinationConfig.NAME_PROPERTY, name,
			"server", "localhost", "sysnr", "00", "client", "001", "user", user, "password", "secret", "language", "EN"));
	}

	static SAP3Service start(DestinationConfig... destinations) {
		// The item must be registered before startUp, because startUp passes the configuration it
		// finds at that moment to the service's constructor.
		ApplicationConfig.getInstance().setConfig(SAP3ServiceConfig.class,
			ApplicationConfig.newConfig(SAP3ServiceConfig.class, Map.of("destinations", List.of(destinations))));
		// Called with no arguments, this starts a service with an empty destination list.
		SAP3Service.Module.INSTANCE.startUp();
		return SAP3Service.getInstance();
	}

	@AfterEach
	void shutDown() {
		SAP3Service.Module.INSTANCE.shutDown();
		ApplicationConfig.getInstance().setConfig(SAP3ServiceConfig.class, null);
	}

	@Test
	void startsWithConfiguredDestinations() {
		SAP3Service service = start(destination("ABAP1", "U1"), destination("ABAP2", "U2"));
		assertEquals(Set.of("ABAP1", "ABAP2"), service.getDestinations());
		assertEquals("Destination ABAP1 works", service.pingDestination("ABAP1"));
		// An unknown name gives back a failure text rather than an exception.
		String failed = service.pingDestination("NOWHERE");
		assertTrue(failed.startsWith("Execution on destination NOWHERE failed. Details: "), failed);
		assertTrue(failed.contains("no destination configuration for NOWHERE"), failed);
	}

	@Test
	void startIsRefusedForDuplicateNamesAndWhileRunning() {
		// startUp rethrows the constructor's RuntimeException unwrapped, so the service's own
		// message can be checked.
		RuntimeException duplicate = assertThrows(RuntimeException.class,
			() -> start(destination("ABAP1", "U1"), destination("ABAP1", "U2")));
		assertTrue(duplicate.getMessage().contains("Destination with name ABAP1 is configured twice"));
		// A destination that has only a name is refused too.
		assertThrows(RuntimeException.class,
			() -> start(ApplicationConfig.newConfig(DestinationConfig.class, Map.of(DestinationConfig.NAME_PROPERTY, "BAD"))));

		start(destination("ABAP1", "U1"));
		// The module assigns its instance only after the constructor returns, so the rejected
		// second start leaves the running service in place.
		assertThrows(Error.class, SAP3Service.Module.INSTANCE::startUp);
		assertEquals("Destination ABAP1 works", SAP3Service.getInstance().pingDestination("ABAP1"));

		SAP3Service.Module.INSTANCE.shutDown();
		// After shutDown, the same name can be configured again.
		assertEquals("Destination ABAP1 works", start(destination("ABAP1", "U1")).pingDestination("ABAP1"));
	}

	@Test
	void destinationsAreAddedChangedAndRemoved() {
		SAP3Service service = start();
		service.addDestination(destination("ABAP3", "U1"));
		assertEquals(Set.of("ABAP3"), service.getDestinations());
		assertEquals("Destination ABAP3 works", service.pingDestination("ABAP3"));

		// The holder starts from the current properties, so only the user changes.
		DestinationHolder holder = new DestinationHolder("ABAP3", service.getDestinationProperties("ABAP3"));
		holder.setUser("U2");
		service.changeDestination(holder);
		assertEquals("U2", service.getDestinationProperties("ABAP3").get(DestinationDataProvider.JCO_USER));
		assertEquals("Destination ABAP3 works", service.pingDestination("ABAP3"));

		service.removeDestination("ABAP3");
		assertEquals(Set.of(), service.getDestinations());
		assertThrows(DataProviderException.class, () -> service.getDestinationProperties("ABAP3"));
		assertTrue(service.pingDestination("ABAP3").startsWith("Execution on destination ABAP3 failed."));
	}

	@Test
	void jcoTracingTakesLevelsZeroToTen() {
		SAP3Service service = start();
		// Levels 11 and -1 are ignored and leave both the level and the path unchanged, so 10 and
		// "trace" remain.
		service.setJCoTracing(10, "trace");
		service.setJCoTracing(11, "other");
		service.setJCoTracing(-1, "other");
		assertEquals(10, service.getJCoTraceLevel());
		assertEquals("trace", service.getJCoTracePath());
		service.setJCoTracing(0, null);
		assertEquals(0, service.getJCoTraceLevel());
	}

	@Test
	void tracerHearsTraceLinesOnlyWhileTracing() {
		SAP3Service service = start();
		List<String> lines = new ArrayList<>();
		service.setTracer((text, caller) -> lines.add(text));
		service.addDestination(destination("ABAP3", "U1"));
		// While tracing is off, adding a destination produces no lines.
		assertEquals(List.of(), lines);

		service.setTracing(true);
		service.changeDestination(new DestinationHolder("ABAP3", service.getDestinationProperties("ABAP3")));
		// The changed properties are traced with the password masked; "secret" is the password
		// that destination() sets.
		assertTrue(lines.get(0).contains("\njco.client.passwd: ***\n") && !lines.get(0).contains("secret"), lines.get(0));
		service.removeDestination("ABAP3");
		// The equality also proves that exactly two lines were traced.
		assertEquals(List.of(lines.get(0), "Remove destination:ABAP3"), lines);
	}
}
