/*
 * Steps of a strip DML run; initialize must come first and cleanup last.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

public interface StripDMLService {

	/**
	 * Prepares the state that the other methods rely on.
	 */
	void initialize();
	
	public void insertStripRecords(String sourceTable);
	
	public void updateStripRecords();
	
	public void deleteStripRecords();
	
	public void deleteInsertStripRecordsWithLock(String tableName, ReposBaseObject bo);
	
	public void cleanup();
	
}
