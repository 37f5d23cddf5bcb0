/*
 * Maps batch and worker classes to a shared JobMetricProvider instance, filled by reflection when
 * the class is initialised. Each register call creates one provider and stores it under every
 * listed class, and get looks up the caller's exact runtime class.
 */
package com.valmeto.mdm.jobcontrol;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class JobMetricProviderFactory {

	private static final Logger LOGGER = Logger.getLogger(JobMetricProviderFactory.class);
	/**
	 * Keyed by exact Class, so a subclass of a registered batch or worker finds nothing.
	 */
	private static final Map<Class, JobMetricProvider> PROVIDERS = new HashMap<>();

	static {
		register("com.valmeto.mdm.fileimport.flat2be.batch.Flat2BEMetricProvider",
				"com.valmeto.mdm.fileimport.flat2be.batch.Flat2BEBatch",
				"com.valmeto.mdm.fileimport.flat2be.batch.Flat2BEWorker");
		register("com.valmeto.mdm.fileimport.beload.batch.LoadBEMetricProvider",
				"com.valmeto.mdm.fileimport.beload.batch.LoadBEBatch",
				"com.valmeto.mdm.fileimport.beload.batch.LoadBEWorker");
		register("com.valmeto.mdm.fileimport.bematch.batch.MatchBEMetricProvider",
				"com.valmeto.mdm.fileimport.bematch.batch.MatchBEBatch",
				"com.valmeto.mdm.fileimport.bematch.batch.MatchBEWorker");
		register("com.valmeto.mdm.bulkedit.batch.BulkEditMetricProvider",
				"com.valmeto.mdm.bulkedit.batch.BulkEditBatch",
				"com.valmeto.mdm.bulkedit.batch.BulkEditWorker");

	}

	public static JobMetricProvider get(Object batchOrWorker) {
		// Returns null for an unregistered class and throws NullPointerException for a null
		// argument.
		return PROVIDERS.get(batchOrWorker.getClass());
	}

	public static void register(String jobMetricProviderClass, String... batchOrWorkerClasses) {
		// If the provider class fails to load, no class in that call is registered. If a later
		// batch class fails to load, the classes before it stay registered.
		try {
			JobMetricProvider jobMetricProvider = (JobMetricProvider) Class.forName(jobMetricProviderClass)
					.newInstance();
			for (String batchOrWorkerClass : batchOrWorkerClasses) {
				Class<?> aClass = Class.forName(batchOrWorkerClass);
				PROVIDERS.put(aClass, jobMetricProvider);
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			// Failures are only logged, so class initialisation still succeeds.
			LOGGER.error(e);
		}
	}
}
