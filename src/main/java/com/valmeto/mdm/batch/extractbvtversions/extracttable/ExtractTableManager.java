/*
 * Coordinates the creation of extract tables and guards it with a database row lock. acquireLock
 * opens the lock's connection and takes the lock, and releaseLock rolls back and closes it.
 * releaseLock throws if no connection is open. Each create method builds a table descriptor,
 * either for a base object or for the historical table, and creates it only when the table is
 * absent. getDDLStatementsToRemoveBOExtractTable returns drop statements as text without running
 * them.
 */
package com.valmeto.mdm.batch.extractbvtversions.extracttable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.AbstractTable;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Creates and manages Extract tables
 */
public class ExtractTableManager {
	private static final Logger LOGGER = LogManager.getLogger(ExtractTableManager.class);
	
	private final ConnectionData connectionData;
	private final ExtractTableLock lock;
	
	public ExtractTableManager(final ConnectionData aConnectionData) {
		LOGGER.info("Extract Table Manager instantiated");
		
		connectionData = aConnectionData;
		lock = new ExtractTableLock(aConnectionData);
	}

	public void acquireLock() {
		// The connection must be opened first, because acquireLock throws when it is missing.
		lock.initializeConnection();
		lock.acquireLock();
	}
	
	public void releaseLock() {
		// Rolling back before closing releases the row lock. Unlike closeConnection's own
		// rollback, a failure here is rethrown rather than only logged.
		lock.releaseLock();
		lock.closeConnection();
	}
	
	public void createHistoricalBOExtractTable() {
		HistoricalBOExtractTable historicalBOExtractTable = new HistoricalBOExtractTable(connectionData);

		createIfMissing(historicalBOExtractTable);
	}
	
	public void createBOExtractTable(final MrmTable baseObject) {
		BOExtractTable boExtractTable = new BOExtractTable(connectionData, baseObject);

		createIfMissing(boExtractTable);
	}
	
	public void createBOExtractRejectTable(final MrmTable baseObject) {
		BOExtractRejectTable boExtractRejectTable = new BOExtractRejectTable(connectionData, baseObject);

		createIfMissing(boExtractRejectTable);
	}
	
	private void createIfMissing(final AbstractTable table) {
		// Only existence is checked, so an existing table with a different layout is kept as it
		// is.
		if(table.exists()) {
			LOGGER.info(table.getTableName() + " already created");
		} else {
			table.createTable();
		}
	}
	
	public List<String> getDDLStatementsToRemoveBOExtractTable(final MrmTable baseObject) {
		List<String> ddls = new ArrayList<>();
		
		BOExtractTable boExtractTable = new BOExtractTable(connectionData, baseObject);
		// The property is read only when the table exists. It defaults to true, so drop statements
		// are returned unless it is set to false.
		if(boExtractTable.exists() && dropOutOfSyncBOExtractTable()) {
			// The index is dropped before the table, and the list stays empty when nothing is to
			// be dropped.
			ddls.add(boExtractTable.getDropIndexStatement());
			ddls.add(boExtractTable.getDropTableStatement());
		}
		
		return ddls;
	}
	
	private boolean dropOutOfSyncBOExtractTable() {		
		String propertyName = "cmx.server.batch.extractbvtversions.dropOutOfSyncBOExtractTable";
		return AppProperties.getInstance().getBooleanProperty(propertyName, true);
	}
}
