/*
 * Builds the temporary table that splits a business object's record IDs into numbered blocks for
 * the strip DML jobs. It takes the connection, job ID and table names from the shared
 * StripDMLContext and tags the rows with the SDML transient table type. The parent
 * AbstractBlockTable uses getSelectForCTAS to fill the table, with the block size taken from
 * StripDMLProperties.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.common.blocktable.AbstractBlockTable;
import com.valmeto.mdm.util.TransientTableType;

final class StripDMLBlockTable extends AbstractBlockTable {

	private final StripDMLContext context;
	
	protected StripDMLBlockTable(StripDMLContext aContext){
		this.context = aContext;
	}
	
	@Override
	protected ConnectionData getConnectionData() {
		return this.context.getConnData();
	}

	@Override
	protected String getRowidJob() {
		return this.context.getRowidJob();
	}

	@Override
	protected String getBoName() {
		return this.context.getBoTable();
	}

	@Override
	protected TransientTableType getTransientTableType() {
		return TransientTableType.SDML;
	}

	@Override
	protected String getSelectForCTAS() {
		// The dirty table's name is the business object table plus the DIRTY suffix, so its rows
		// are left out of every block.
		final String dirtyTable = getBoName() + TableType.DIRTY.getTableSuffix();
				
		final StringBuilder select = new StringBuilder();
		// Each ID's dense rank is divided by the block size and floored; with size 100, ranks 1 to
		// 99 go to block 0, ranks 100 to 199 to block 1, and so on. The %d is filled in by
		// String.format below.
		select.append("SELECT FLOOR(DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / %d) AS BLOCK, ROWID_OBJECT ");
		select.append("FROM ").append(context.getBoTable()).append(" ");
		// Only IDs found in the driver table and not in the dirty table are blocked.
		select.append("WHERE ROWID_OBJECT IN ( ");
		select.append("SELECT ROWID_OBJECT FROM ").append(context.getDriverTable()).append(" ");
		// SQL Server uses EXCEPT for the set difference, other databases use MINUS
		if(!DatabaseType.SQLSERVER.isSameDatabase(context.getConnData().getDatabaseType())){
			select.append("MINUS ");
		} else {
			select.append("EXCEPT ");
		}
		select.append("SELECT ROWID_OBJECT FROM ").append(dirtyTable).append(" ");
		select.append(") ");
		
		final int blockSize = StripDMLProperties.getInstance().getBlockSize();
		
		// The block size is the only format argument, so %d is the only placeholder the SQL may
		// contain.
		return String.format(select.toString(), blockSize);
	}

}
