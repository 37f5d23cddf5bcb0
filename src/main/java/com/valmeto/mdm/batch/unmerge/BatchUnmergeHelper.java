/*
 * Reads batch unmerge tuning values from application properties, falling back to built-in
 * defaults.
 */
package com.valmeto.mdm.batch.unmerge;

import com.torsanor.util.AppProperties;

public class BatchUnmergeHelper {

	public static final int DEFAULT_THREADS_PER_JOB = 10;
    public static final String BATCH_THREADS_PER_JOB = "cmx.server.batch.threads_per_job";
    public static final String BATCH_UNMERGE_THREADS_PER_JOB = "cmx.server.batch.unmerge.threads_per_job";
	static volatile AppProperties appProp = null;
	public static final int MSEC_IN_SEC = 1000;
	public static final int DEFAULT_BLOCK_SIZE = 250;
	public static final int BO_TABLE_COLUMN_LENGTH = 50;

	public static final String BLOCK_SIZE_NAME = "cmx.server.batch.batchunmerge.block_size";

	private BatchUnmergeHelper() {
	}

	static void setAppProperties(AppProperties appProperties) {
		appProp = appProperties;
	}

	/**
	 * Loaded lazily on first use, unless setAppProperties supplied an instance first.
	 */
	static AppProperties getAppProperties() {
		if (appProp==null) {
			appProp = AppProperties.getInstance();
		}
		return appProp;
	}

	public static int getBlockSizeForBatchUnmerge() {
		return getAppProperties().getIntProperty(BLOCK_SIZE_NAME, DEFAULT_BLOCK_SIZE);
	}

	public static int getThreadCountForBatchUnmerge() {
		int threadCount = getAppProperties().getIntProperty(BATCH_THREADS_PER_JOB, DEFAULT_THREADS_PER_JOB);
		// The unmerge-specific property overrides the general batch property, which itself
		// defaults to 10; for example, if only the general property is set to 4, the result is 4.
		return getAppProperties().getIntProperty(BATCH_UNMERGE_THREADS_PER_JOB, threadCount);
	}

}
