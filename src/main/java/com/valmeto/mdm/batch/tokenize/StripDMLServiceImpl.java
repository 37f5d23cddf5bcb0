/*
 * Runs the strip table insert, update, delete and locked delete-insert jobs for one context, block
 * by block. initialize creates the block table, and each job then reads its highest block number
 * and passes it to a SqlManager with a thread count from StripDMLProperties and the matching
 * SqlOperation. cleanup drops the block table. Calling any job before initialize fails because the
 * block table is still null.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.valmeto.mdm.batch.common.blocktable.BlockTable;
import com.valmeto.mdm.batch.sql.SqlManager;
import com.valmeto.mdm.batch.sql.operation.DeleteInsertWithLockStripOperation;
import com.valmeto.mdm.batch.sql.operation.DeleteStripSqlOperation;
import com.valmeto.mdm.batch.sql.operation.InsertStripOperation;
import com.valmeto.mdm.batch.sql.operation.SqlOperation;
import com.valmeto.mdm.batch.sql.operation.UpdateStripSqlOperation;

final class StripDMLServiceImpl implements StripDMLService {

	private final StripDMLContext context;
	
	/**
	 * Set only in initialize; it stays null until then.
	 */
	private BlockTable blockTable;
	
	protected StripDMLServiceImpl(final StripDMLContext aContext){
		this.context = aContext;
	}

	@Override
	public void initialize() {
		this.blockTable = new StripDMLBlockTable(this.context);
		// Creates the block table in the database, so the block counts the jobs read come from
		// this step.
		this.blockTable.create();
	}
	
	@Override
	public void insertStripRecords(final String driverTable) {
		final ConnectionData connData = this.context.getConnData();
		
		final int noOfThreads = StripDMLProperties.getInstance().getNoOfThreadsForInsert();
		// Read on each call, so it reflects the block table as it stands when the job starts.
		final long noOfBlocks = this.blockTable.getMaxBlock();
 		final String stripTable = this.context.getStripTable();
		
		// Uses the table passed in as the source, not the driver table held in the context.
		final SqlOperation sqlOperation = new InsertStripOperation(stripTable, this.blockTable.getTableName(), driverTable);
		
		final SqlManager manager = new SqlManager(connData, noOfThreads, noOfBlocks, sqlOperation);
		// Runs in the calling thread; the method returns after execute returns.
		manager.execute();
	}

	@Override
	public void updateStripRecords() {
		final ConnectionData connData = this.context.getConnData();
		
		final int noOfThreads = StripDMLProperties.getInstance().getNoOfThreadsForUpdate();
		final long noOfBlocks = this.blockTable.getMaxBlock();
 		final String stripTable = this.context.getStripTable();
		
		final SqlOperation sqlOperation = new UpdateStripSqlOperation(stripTable, this.blockTable.getTableName());
		
		final SqlManager manager = new SqlManager(connData, noOfThreads, noOfBlocks, sqlOperation);
		manager.execute();
	}

	@Override
	public void deleteStripRecords() {
		final ConnectionData connData = this.context.getConnData();
		
		final int noOfThreads = StripDMLProperties.getInstance().getNoOfThreadsForDelete();
		final long noOfBlocks = this.blockTable.getMaxBlock();
 		final String stripTable = this.context.getStripTable();
		
		final SqlOperation sqlOperation = new DeleteStripSqlOperation(stripTable, this.blockTable.getTableName());
		
		final SqlManager manager = new SqlManager(connData, noOfThreads, noOfBlocks, sqlOperation);
		manager.execute();
	}
	
	@Override
	public void cleanup() {
		// Drops the block table in the database; the field is not cleared.
		this.blockTable.drop();
	}

	@Override
	public void deleteInsertStripRecordsWithLock(String sourceTable, ReposBaseObject bo) {
		final ConnectionData connData = this.context.getConnData();
		
		// Reuses the delete thread count; there is no separate setting for this job.
		final int noOfThreads = StripDMLProperties.getInstance().getNoOfThreadsForDelete();
		final long noOfBlocks = this.blockTable.getMaxBlock();
 		final String stripTable = this.context.getStripTable();
		
		// Unlike the other jobs, it also passes the business object table and the repository
		// object to the operation.
		final SqlOperation sqlOperation = new DeleteInsertWithLockStripOperation(stripTable, this.blockTable.getTableName(), sourceTable, this.context.getBoTable(), bo);
		
		final SqlManager manager = new SqlManager(connData, noOfThreads, noOfBlocks, sqlOperation);
		manager.execute();
	}

}
