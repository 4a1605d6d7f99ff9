package com.cyrarix.sap3.example;

import com.sap.conn.jco.JCoDestinationManager;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.dob.data.DataObjectImpl;
import com.cyrarix.sap3.SAP3Service;
import com.cyrarix.sap3.SAP3Service.DestinationConfig;
import com.cyrarix.sap3.SAP3Service.SAP3ServiceConfig;
import com.cyrarix.sap3.SAP3System;

import java.util.List;
import java.util.Map;

/**
 * The host's part: configures and starts the {@link SAP3Service}, pings its destination and runs
 * STFC_CONNECTION with the program's arguments as text.
 */
public class SAP3Example {

	/**
	 * Runs the example; the arguments, joined by blanks, are the text sent to SAP.
	 */
	public static void main(String[] args) throws Exception {
		DestinationConfig abap1 = ApplicationConfig.newConfig(DestinationConfig.class, Map.of(
			DestinationConfig.NAME_PROPERTY, "ABAP1", "server", "localhost", "sysnr", "00", "client", "001",
			"user", "DEVELOPER", "password", "secret", "language", "EN"));
		ApplicationConfig.getInstance().setConfig(SAP3ServiceConfig.class,
			ApplicationConfig.newConfig(SAP3ServiceConfig.class, Map.of("destinations", List.of(abap1))));

		SAP3Service.Module.INSTANCE.startUp();
		try {
			System.out.println(SAP3Service.getInstance().pingDestination("ABAP1"));

			SAP3System system = new SAP3System("ABAP1");
			DataObjectImpl input = system.getInputFormatSAPDataObject("STFC_CONNECTION");
			input.setAttributeValue("REQUTEXT", String.join(" ", args));
			System.out.println(system.getSAPDataObject(input, "STFC_CONNECTION",
				JCoDestinationManager.getDestination("ABAP1")));
		} finally {
			SAP3Service.Module.INSTANCE.shutDown();
		}
	}
}
