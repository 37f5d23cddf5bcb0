/*
 * Maps object function type codes to shared starter instances, which are created by reflection
 * when this class loads. get returns the shared instance, or null for an unregistered code.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatchStarterFactory {
	private static final Logger LOGGER = Logger.getLogger(BatchStarterFactory.class);
	private final static Map<String, BatchStarter> STARTERS = new HashMap<>();

	static {
		// Any class that cannot be found or instantiated here causes an IllegalStateException,
		// which fails the initialization of this class.
		register("RH", "com.valmeto.mdm.fileimport.flat2be.batch.Flat2BEStarter");
		register("LE", "com.valmeto.mdm.fileimport.beload.batch.LoadBEStarter");
		register("ME", "com.valmeto.mdm.fileimport.bematch.batch.MatchBEStarter");
		register("FR", "com.valmeto.mdm.bulkedit.batch.BulkEditStarter");
		register("RP", "com.valmeto.mdm.charts.jobs.ReportMetricsCollectionStarter");
	}

	public static BatchStarter get(String objectFunctionTypeCode) {
		return STARTERS.get(objectFunctionTypeCode);
	}

	public static void register(String objectFunctionTypeCode, String className) {
		try {
			// Needs an accessible no-argument constructor. Registering a code again replaces the
			// earlier starter in the plain, unsynchronized HashMap.
			BatchStarter batchStarter = (BatchStarter) Class.forName(className).newInstance();
			STARTERS.put(objectFunctionTypeCode, batchStarter);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			BatchStarterFactory.LOGGER.error(e.getLocalizedMessage(), e);
			throw new IllegalStateException(e);
		}

	}

}
