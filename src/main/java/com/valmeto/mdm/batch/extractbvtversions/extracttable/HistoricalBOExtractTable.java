/*
 * Defines the single shared HISTORICAL_BO_EXTRACT table, which holds a BASE_OBJECT_NAME and a
 * LAST_EXTRACT_DATE and has an index on the name. Its storage settings come from the repository
 * entry for C_REPOS_TABLE rather than from any base object. Requests for a drop-index or rename
 * statement are refused with an exception.
 */
package com.valmeto.mdm.batch.extractbvtversions.extracttable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.AbstractTable;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.DBColumn;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.DBStorageSetting;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.List;

class HistoricalBOExtractTable extends AbstractTable {
	private static final String TABLE_NAME = "HISTORICAL_BO_EXTRACT";
	private static final String INDEX_NAME = TABLE_NAME + "_I";
	
	HistoricalBOExtractTable(final ConnectionData aConnectionData) {
		super(aConnectionData, TABLE_NAME);
	}

	@Override
	public void createTable() {
		// The length is 30; the Oracle column definition renders it in characters.
		DBColumn baseObjectName = new DBColumn("BASE_OBJECT_NAME", DBColumn.Datatype.VARCHAR, 30);
		DBColumn lastExtractDate = new DBColumn("LAST_EXTRACT_DATE", DBColumn.Datatype.TIMESTAMP, 0);

		// This table's tablespace and logging options become those of the historical table.
		MrmTable orsTable = repository.findTableByName("C_REPOS_TABLE");

		DBStorageSetting storageSetting = new DBStorageSetting(orsTable);
		
		List<DBColumn> columnsToCreate = new ArrayList<>();
		columnsToCreate.add(baseObjectName);
		columnsToCreate.add(lastExtractDate);

		// The table is created first, and then the index on it.
		createTable(storageSetting, columnsToCreate);
		
		List<DBColumn> columnToIndex = new ArrayList<>();
		columnToIndex.add(baseObjectName);
		// Only the name column is indexed.
		createIndex(storageSetting, INDEX_NAME, columnToIndex);
	}

	@Override
	public String getDropIndexStatement() {
		// No drop-index statement is offered, so callers must not request one for this table.
		throw new UnsupportedOperationException("Method call not supported");
	}
	
	@Override
	public String getRenameTableStatement() {
		throw new UnsupportedOperationException("Method call not supported");
	}
}
