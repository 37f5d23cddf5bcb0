/*
 * Supplies the fixed system columns, primary key, sequence suffix, foreign keys and indexes of a
 * base object table, which AbstractTableAdapter turns into schema objects. A core set of
 * definitions is always returned. The table's data object adds more when its periodic versioning
 * or change control indicator is on. The same two indicators gate columns, foreign keys and
 * indexes alike, so the extra keys and indexes appear only together with the extra system columns
 * taken from CreateTableUtil.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseObjectAdapter extends AbstractTableAdapter {
	
	public BaseObjectAdapter() {
	}
	
	public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
		List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();

		// Row ID 
		list.add(CreateTableUtil.getRowIdObjectColumnDef());

		// Tracking System Columns
		list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));

		// Consolidation Indicator Column
		DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
		ColumnDefinition column = new ColumnDefinition(
				"CONSOLIDATION_IND", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_consolidation_ind"), 
				DataType.INT,
				intType.getDefaultLength(),
				intType.getDefaultScale(),
				intType.getDefaultPrecision(), 
				false, false, 
				"4"
		);
		list.add(column);
		
		// Deletion Tracking System Columns
		list.addAll(CreateTableUtil.getDeletionTrackingSystemColumnsDef(databaseType));

		// Last Row ID System Column
		column = new ColumnDefinition(
				"LAST_ROWID_SYSTEM", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_last_rowid_system"), 
				DataType.CHAR,
				14,
				0,
				0, 
				false, false, null);
		list.add(column);

		// Dirty Indicator Column
		column = new ColumnDefinition(
				"DIRTY_IND", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_dirty_ind"), 
				DataType.INT,
				intType.getDefaultLength(),
				intType.getDefaultScale(),
				intType.getDefaultPrecision(), 
				true, false, null);
		list.add(column);

		// Interaction ID Column
		column = new ColumnDefinition(
				"INTERACTION_ID", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_interaction_id"), 
				DataType.INT,
				intType.getDefaultLength(),
				intType.getDefaultScale(),
				intType.getDefaultPrecision(), 
				true, false, null);
		list.add(column);

		// Hub State Indicator Column
		column = new ColumnDefinition(
				"HUB_STATE_IND", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_hub_state_ind"), 
				DataType.INT,
				intType.getDefaultLength(),
				intType.getDefaultScale(),
				intType.getDefaultPrecision(), 
				false, false, "1");
		list.add(column);

		// CM Dirty Indicator Column
		column = new ColumnDefinition(
				"CM_DIRTY_IND", 
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_cm_dirty_ind"), 
				DataType.INT,
				intType.getDefaultLength(),
				intType.getDefaultScale(),
				intType.getDefaultPrecision(), 
				true, false, null);
		list.add(column);

		// The data object's indicators decide the optional columns; getForeignKeysDef and
		// getIndexesDef test the same indicators, so the three lists stay in step.
		if (dao.getPeriodicVersioningInd()) {
			list.addAll(CreateTableUtil.getPeriodicVersioningSystemColumnsDef());
		}

		
		if (dao.getChangeControlInd()) {
			list.addAll(CreateTableUtil.getChangeControlSystemColumnsDef(databaseType));
		}

    	return list;
	}
	
	/**
	 * Returns a new list on each call; setPrimaryKeys throws unless the table has a ROWID_OBJECT
	 * column.
	 */
	public List<String> getPrimaryKeyColumnNames() {
		List<String> list = new ArrayList<String>();
		list.add("ROWID_OBJECT");
		return list;
	}
	
	public boolean hasSequence() {
		return true;
	}

	/**
	 * getSequenceName appends this to the table name, since hasSequence is true here.
	 */
	public String getSequenceNameExtension() {
		return "_PKQ";
	}
	
	public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
		List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
		List<String> columns = new ArrayList<String>();
		List<String> parentColumns = new ArrayList<String>();

		// Consolidation Type FK
		columns.add("CONSOLIDATION_IND");
		parentColumns.add("CONSOLIDATION_IND");
		// The parent table name must exist in the repository when getForeignKeys runs, and
		// CONSOLIDATION_IND must be on both tables, or that call throws.
		ForeignKeyDefinition fkDef = new ForeignKeyDefinition(
				"C_REPOS_CONSOLIDATION_TYPE", 
				true, 
				true, 
				false, 
				false, 
				false, 
				false,
				null,
				columns, 
				parentColumns);
		list.add(fkDef);
		
		// Last System FK
		columns = new ArrayList<String>();
		parentColumns = new ArrayList<String>();
		columns.add("LAST_ROWID_SYSTEM");
		parentColumns.add("ROWID_SYSTEM");
		fkDef = new ForeignKeyDefinition(
				"C_REPOS_SYSTEM", 
				true, 
				true, 
				false, 
				false, 
				false, 
				false,
				null,
				columns, 
				parentColumns);
		list.add(fkDef);
		
		// getForeignKeys resolves ROWID_PERIOD on the table and throws if it is absent, so this
		// key is tied to the same indicator as the periodic versioning columns.
		if (dao.getPeriodicVersioningInd()) {
			// ROWID_PERIOD FK
			columns = new ArrayList<String>();
			parentColumns = new ArrayList<String>();
			columns.add("ROWID_PERIOD");
			parentColumns.add("ROWID_PERIOD");
			fkDef = new ForeignKeyDefinition(
					"C_REPOS_PERIOD", 
					true, 
					true, 
					false, 
					false, 
					false, 
					false,
					null,
					columns, 
					parentColumns);
			list.add(fkDef);
		}
		
		if (dao.getChangeControlInd()) {
			// CheckIn ID FK
			columns = new ArrayList<String>();
			parentColumns = new ArrayList<String>();
			columns.add("CHECKIN_ID");
			parentColumns.add("CHECKIN_ID");
			// This definition differs from the other foreign keys only in its third flag, which is
			// true here.
			fkDef = new ForeignKeyDefinition(
					"C_REPOS_CHANGE_CONTROL", 
					true, 
					true, 
					true, 
					false, 
					false, 
					false,
					null,
					columns, 
					parentColumns);
			list.add(fkDef);
		}
		
		return list;
	}
	
	public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
		List<IndexDefinition> list = new ArrayList<IndexDefinition>();
		
		// System Index
		List<String> columns = new ArrayList<String>();
		// Both columns come from the core definitions, so this index is returned for every base
		// object table.
		columns.add("CONSOLIDATION_IND");
		columns.add("ROWID_OBJECT");
		IndexDefinition indexDef = new IndexDefinition(
				true, 
				false, 
				null, 
				columns);
		list.add(indexDef);

		if (dao.getPeriodicVersioningInd()) {
			// Index on cross period id and period id
			List<String> periodicColumns = new ArrayList<String>();
			periodicColumns.add("CROSS_PERIOD_ID");
			periodicColumns.add("ROWID_PERIOD");
			// Of the indexes defined here, only this one passes true as its second flag.
			IndexDefinition periodicIndexDef = new IndexDefinition(
					true, 
					true, 
					null, 
					periodicColumns);
			list.add(periodicIndexDef);
		}
		
		if (dao.getChangeControlInd()) {
			// Index on Checkin_id
			List<String> changeControlColumns = new ArrayList<String>();
			changeControlColumns.add("CHECKIN_ID");
			IndexDefinition changeControlIndexDef = new IndexDefinition(
					true, 
					false, 
					null, 
					changeControlColumns);
			list.add(changeControlIndexDef);
		}
		
		return list;
	}

}
