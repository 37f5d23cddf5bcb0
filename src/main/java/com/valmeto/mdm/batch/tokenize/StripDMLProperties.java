/*
 * Reads the strip DML tuning settings once from AppProperties and exposes them through a single
 * shared instance. The settings are the block size used in the block table SQL, the thread counts
 * for the insert, update and delete jobs, and two on/off flags. Values are read only in the
 * constructor, so later changes to the properties are not seen.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.util.AppProperties;

public final class StripDMLProperties {

	/**
	 * Created when the class loads, so the properties are read on first use of any member.
	 */
	private static final StripDMLProperties INSTANCE = new StripDMLProperties();
	
	private final int blockSize;
	
	private final int noOfThreadsForInsert;
	private final int noOfThreadsForUpdate;
	private final int noOfThreadsForDelete;
	private final boolean useUpdate;
	private final boolean useDeleteInsertLock;
	
	private StripDMLProperties(){
		final AppProperties appProperties = AppProperties.getInstance();
		// Each lookup falls back to the given default when the property is not set, such as 100
		// IDs per block here.
		blockSize = appProperties.getIntProperty("cmx.server.stripDML.blockSize", 100);
		
		noOfThreadsForInsert = appProperties.getIntProperty("cmx.server.stripDML.noOfThreadsForInsert", 50);
		noOfThreadsForUpdate = appProperties.getIntProperty("cmx.server.stripDML.noOfThreadsForUpdate", 30);
		noOfThreadsForDelete = appProperties.getIntProperty("cmx.server.stripDML.noOfThreadsForDelete", 30);
		// Both flags default to false.
		useUpdate = appProperties.getBooleanProperty("cmx.server.stripDML.useUpdate", false);
		useDeleteInsertLock = appProperties.getBooleanProperty("cmx.server.stripDML.useDeleteInsertLock", false);
	}
	
	public static StripDMLProperties getInstance(){
		return INSTANCE;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getNoOfThreadsForInsert() {
		return noOfThreadsForInsert;
	}

	public int getNoOfThreadsForUpdate() {
		return noOfThreadsForUpdate;
	}

	public int getNoOfThreadsForDelete() {
		return noOfThreadsForDelete;
	}

	public boolean useUpdate() {
		return useUpdate;
	}

	public boolean useDeleteInsertLock() {
		return useDeleteInsertLock;
	}
	
}
