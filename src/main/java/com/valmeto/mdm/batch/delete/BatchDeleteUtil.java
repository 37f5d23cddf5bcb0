/*
 * Deletes, as a batch, the XREF rows listed in an input table for one base object, and can cascade
 * the delete to child base objects. execute builds a shared BatchDeleteWorkspace, copies the input
 * into a driver table split into blocks, and runs a BatchDelete on it. In cascading mode, child
 * rows collected into per-child cascade tables after each round are moved into child driver
 * tables, and the next round runs on every driver that has rows. The workspace's driverTableCache
 * and cascadeDriverCache map base object names to these temporary tables and last across all
 * rounds.
 */
package com.valmeto.mdm.batch.delete;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.delete.DeleteParameters;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BatchDeleteUtil {
	
	private static final Logger LOG = Logger.getLogger(BatchDeleteUtil.class);
	
	/**
	 * A workspace that records necessary data structure to perform the batch delete,
	 * specially for cascade delete
	 */
	private static class Workspace {
		final BatchDeleteWorkspace batchWs;
		final MrmBaseObject bo;
		/**
		 * Maps each child base object name to its cascade table; collectCascadeDrivers fills it
		 * once, while it is still empty.
		 */
		final Map<String,String> cascadeDrivers = new HashMap<String, String>();
		/**
		 * Built once per base object and reused in every round in which that object's driver has
		 * rows.
		 */
		BatchDelete batch;
		String driver;
		
		Workspace(BatchDeleteWorkspace batchWorkspace, MrmBaseObject baseObject) {
			batchWs = batchWorkspace;
			bo = baseObject;
		}
	}
	
	private BatchDeleteUtil() { /* hide constructor; utility class only */ }
	
	/**
	 * Returns null when the driver built from the input has no rows, because no delete runs then.
	 * Errors are logged and rethrown after cleanup; an exception thrown by cleanup replaces any
	 * exception already in flight.
	 */
	public static TaskResult execute(ConnectionData connectionData, String boName, String tableOfRowids,
			boolean isRecalculateBvt, boolean isCascading, boolean isOverrideHistory, boolean isPurgeHistory) throws Exception {
		
		// DeleteParameters takes (cascading, overrideHistory, purgeHistory, recalculateBvt), which
		// is not the order of this method's arguments.
		DeleteParameters inputParameters = new DeleteParameters(isCascading, isOverrideHistory, isPurgeHistory, isRecalculateBvt);
		
		long startTime = System.currentTimeMillis(); // mark start time
		LOG.info("start batch delete process: " + boName);
		if (LOG.isDebugEnabled()) {
			LOG.debug("input XREF list: " + tableOfRowids);
			LOG.debug("input parameters: " + inputParameters);
		}
		
		BatchDeleteWorkspace batchWs = null;
		TaskResult overallResult = null;
		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
			MrmBaseObject bo = repos.findBaseObjectByName(boName);
			// An unknown name fails before the workspace opens its connection, so batchWs stays
			// null and the finally block skips cleanup.
			if (bo == null) {
				throw new SipRuntimeException("SIP-14519", (Object) boName, (Object) null);
			}
			
			// The base object's rowid serves as rowidJob, the key under which this run's transient
			// tables are created and later cleaned.
			batchWs = new BatchDeleteWorkspace(connectionData, repos, tableOfRowids, inputParameters, bo.getRowid());
			Workspace ws = new Workspace(batchWs, bo);
			
			if (generateDriverFromInput(ws)) {
				if (inputParameters.cascading) {
					overallResult = executeCascadingDelete(ws);
				} else {
					// Without cascading no cascade table map is passed, so a single pass over the
					// driver does the whole job.
					BatchDelete batchDelete = new BatchDelete(batchWs, ws.bo, batchWs.input, ws.driver, null);
					batchDelete.execute();
					overallResult = batchDelete.getOverallResult();
				}
			}
		} catch (Exception e) {
			LOG.error("batch delete error: ", e);
			throw e;
		} finally {
			if (batchWs != null) {
				try {
					cleanup(batchWs);
				} catch (Exception e) {
					LOG.error("batch delete cleanup error: ", e);
					throw e;
				}
			}
		}
		
		long endTime = System.currentTimeMillis(); // calculate elapse time
		long elapse = endTime - startTime;
		LOG.info("batch delete elpased: " + elapse + " milli seconds");
		
		return overallResult;
	}
	
	/**
	 * Closing in finally releases the connection even if cleaning the transient tables or the
	 * commit throws.
	 */
	private static void cleanup(BatchDeleteWorkspace batchWs) throws SQLException {
		try {
			TransientTableManager.clean(batchWs.connection, batchWs.connectionData.getDatabaseId(), batchWs.rowidJob);
			batchWs.deala.commit();
		} finally {
			batchWs.connection.close();
		}
	}
	
	/**
	 * Copy the source data into a temporary driver table with rows assigned to blocks.
	 * @param ws workspace
	 * @return true if the driver table has rows
	 * @throws Exception 
	 */
	private static boolean generateDriverFromInput(Workspace ws) throws Exception {
		BatchDeleteWorkspace batchWs = ws.batchWs;
		BatchJobUtil.SourceType sourceType = BatchJobUtil.getTypeOfSourceTable(batchWs.deala, batchWs.inputTable);
		LOG.debug(String.format("The source table %s is %s driving table", batchWs.inputTable, sourceType));
		
		// Rows are grouped into blocks of this many objects; the property defaults to 250.
		int blockSize = AppProperties.getInstance().getIntProperty("cmx.server.batch.delete.block_size", 250);
		ws.driver = BatchJobUtil.createDrivingTable(batchWs.connection, batchWs.repos, batchWs.rowidJob,
				ws.bo, batchWs.inputTable, sourceType, blockSize, TransientTableType.DLT, false);
		// Because the main driver is in the cache, later rounds truncate it and refill it if
		// cascade rows arrive for this same base object.
		batchWs.driverTableCache.put(ws.bo.getName(), ws.driver);
		
		return checkData(batchWs.deala, ws.driver, ws.bo);
	}
	
	/**
	 * Process cascading mode:
	 * 1. Execute batch delete on main table
	 * 2. Collect children data for cascade delete into cascade child temp tables
	 * 3. Move cascade child data to main driver temp table
	 * 4. Repeat 1 again, execute batch delete on children for cascade delete
	 * 5. Repeat 2 again, e.g. chain parent - child - grand child...
	 * 6. Until all cascade delete operations are executed
	 * @param mainWs main workspace 
	 * @return overall result
	 * @throws Exception
	 */
	private static TaskResult executeCascadingDelete(Workspace mainWs) throws Exception {
		BatchDeleteWorkspace batchWs = mainWs.batchWs;
		
		Map<String, Workspace> batchCache = new HashMap<String, Workspace>();
		// Insertion order is kept, so a round runs its base objects in the order they were added.
		Set<Workspace> runQueue = new LinkedHashSet<Workspace>(); // ordered
		
		// prepare main workspace
		batchCache.put(mainWs.bo.getName(), mainWs);
		runQueue.add(mainWs);
		// Cascade tables must exist before the first BatchDelete runs, since it is handed their
		// names; the commit below makes the created tables part of the committed state.
		collectCascadeDrivers(batchWs, mainWs.bo, mainWs.cascadeDrivers);
		mainWs.batch = new BatchDelete(batchWs, mainWs.bo, batchWs.input, mainWs.driver, mainWs.cascadeDrivers);
		batchWs.deala.commit();
		
		try {
			while (!runQueue.isEmpty()) {
				
				// Every queued base object runs before any cascade rows are moved, so one round's
				// children are gathered from all deletes in that round.
				for (Workspace ws : runQueue) {
					ws.batch.execute();
				}
				// The loop ends when no driver table has rows after the cascade rows are moved.
				runQueue = cascadeQueue(batchWs, batchCache);
				batchWs.deala.commit();
			}
		}
		finally {
			batchCache.clear();
			runQueue.clear();
		}
		
		// Only the main BatchDelete's result is returned; the results of child base objects are
		// not merged here.
		return mainWs.batch.getOverallResult();
	}
	
	/**
	 * Get BOs that have cascade delete data
	 * @param batchWs batch delete workspace
	 * @param batchCache workspaces of BOs already prepared for batch delete
	 * @throws Exception
	 */
	private static Set<Workspace> cascadeQueue(BatchDeleteWorkspace batchWs, Map<String, Workspace> batchCache) throws Exception {
		Set<Workspace> cascadingQueue = new LinkedHashSet<Workspace>();
		
		// truncate driver tables for batch
		for (String driver : batchWs.driverTableCache.values()) {
			// Emptying every driver first drops the rows just deleted, so each driver then holds
			// only the cascade rows moved in below.
			batchWs.deala.truncateTable(driver);
		}
		
		moveCascadeData(batchWs);
		
		// collect tables with cascade child data
		for (Map.Entry<String,String> driverEntry : batchWs.driverTableCache.entrySet()) {
			String boName = driverEntry.getKey();
			String driver = driverEntry.getValue();
			MrmBaseObject bo = batchWs.repos.findBaseObjectByName(boName);
			// Only drivers that received rows are queued; checkData also analyzes and commits
			// them.
			if (checkData(batchWs.deala, driver, bo)) {
				Workspace ws = batchCache.get(boName);
				// A base object is set up once, the first time its driver has rows, and is reused
				// after that.
				if (ws == null) {
					ws = new Workspace(batchWs, bo);
					ws.driver = driver;
					collectCascadeDrivers(batchWs, ws.bo, ws.cascadeDrivers);
					ws.batch = new BatchDelete(batchWs, ws.bo, batchWs.input, ws.driver, ws.cascadeDrivers);
					batchCache.put(boName, ws);
				}
				cascadingQueue.add(ws);
			}
		}
		
		return cascadingQueue;
	}
	
	private static void moveCascadeData(BatchDeleteWorkspace batchWs) throws Exception{
		
		for (Map.Entry<String,String> cascadeEntry : batchWs.cascadeDriverCache.entrySet()) {
			String boName = cascadeEntry.getKey();
			String cascadeDriver = cascadeEntry.getValue();
			
			String driver = batchWs.driverTableCache.get(boName);
			// The first time a child base object gets cascade rows, its driver is created from the
			// blocked query; after that the rows are appended to it.
			if (driver == null) {
				driver = TransientTableManager.create(batchWs.connection, batchWs.repos, batchWs.rowidJob, boName,
						TransientTableType.DLT, getChildDriverQuery(cascadeDriver));
				batchWs.driverTableCache.put(boName, driver);
			}
			else {
				String insert = String.format("INSERT INTO %s (BLOCK, ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM) %s",
						driver, getChildDriverQuery(cascadeDriver));
				batchWs.deala.executeUpdate(insert);
			}
			
			// Emptying the cascade table makes sure each collected row is moved once.
			batchWs.deala.truncateTable(cascadeDriver);
		}
	}
	
	private static void collectCascadeDrivers(BatchDeleteWorkspace batchWs, MrmBaseObject bo, Map<String,String> cascadeDrivers) throws Exception {
		// Returns at once when the map is already filled, so calling it again for a reused
		// workspace does nothing.
		if (cascadeDrivers.isEmpty()) {
			List<ForeignKey> childrenForeignKeys = MetaDataUtils.collectForeignKeys(batchWs.repos, bo);
			for (ForeignKey fk : childrenForeignKeys) {
				String childBo = fk.getChildBoTableName();
				// The cache is shared by all parents, so two parents with the same child write to
				// one cascade table.
				String cascadeDriver = batchWs.cascadeDriverCache.get(childBo);
				if (cascadeDriver == null) {
					// WHERE 1=2 copies the XREF table's four columns into an empty table.
					String select = String.format("SELECT ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM FROM %s WHERE 1=2",
							childBo + TableType.XREF.getTableSuffix());
					cascadeDriver = TransientTableManager.create(batchWs.connection, batchWs.repos, batchWs.rowidJob, childBo, TransientTableType.DLTC, select);
					batchWs.cascadeDriverCache.put(childBo, cascadeDriver);
				}
				cascadeDrivers.put(childBo, cascadeDriver);
			}
		}
	}
	
	/**
	 * Prepare select query for driver table with rows assigned to blocks.
	 */
	private static String getChildDriverQuery(String cascadeDriver) {
		// DISTINCT removes a child row that several parent rows have added more than once.
		String source = "SELECT DISTINCT ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM FROM " + cascadeDriver;
		
		StringBuilder select = new StringBuilder();
		// The %d is filled with the block size by String.format at the end.
		select.append("SELECT FLOOR( ROWID_RANK / %d ) AS BLOCK, "); // blockSize
		select.append("ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM ");
		select.append("FROM ( SELECT ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM, ");
		// DENSE_RANK gives every XREF of one ROWID_OBJECT the same rank, so all of an object's
		// rows fall in one block; with a size of 250, ranks 1 to 249 go to block 0 and ranks 250
		// to 499 go to block 1.
		select.append("DENSE_RANK() OVER ( ORDER BY ROWID_OBJECT ) ROWID_RANK ");
		select.append("FROM (").append(source).append(") SOURCE) ROWNUM_TABLE");
		
		int blockSize = AppProperties.getInstance().getIntProperty("cmx.server.batch.delete.block_size", 250);
		
		return String.format(select.toString(), blockSize);
	}
	
	/**
	 * Returns false for an empty table; otherwise it analyzes the table with the base object's
	 * parallel degree and commits.
	 */
	private static boolean checkData(StreamDeala deala, String table, MrmBaseObject bo) throws SQLException {
		if (BatchJobUtil.tableIsEmpty(deala, table)) {
			LOG.info("No rows in generated driver table " + table);
			return false;
		}
		else {
			Integer parallelDegree = BatchJobUtil.getParallelDegree(bo);
			deala.analyzeTable(table, parallelDegree);
			deala.commit();
			return true;
		}
	}
}
