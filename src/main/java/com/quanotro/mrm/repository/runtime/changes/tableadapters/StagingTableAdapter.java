/*
 * Describes the system columns and the single index of a staging table, in two shapes chosen by
 * the inherited isParentDependentObject flag. A dependent-object table carries the dependent and
 * source keys plus the shared audit columns. Any other table adds row-id, delete, period, version
 * and timeline columns, optional periodic versioning columns and a hub state indicator.
 * getSystemColumns turns the same definitions into repository columns and links most of them to
 * same-named columns of the parent table. There is no primary key or foreign key.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.quanotro.common.vers.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Table adapter for staging tables.
 */
public class StagingTableAdapter extends AbstractTableAdapter {

	
	/**
	 * Order is kept: key columns first, then the branch's own columns, then the five columns both
	 * shapes share, with HUB_STATE_IND last. A non-dependent table gets 16 columns plus any
	 * periodic versioning ones; a dependent table gets 7. tableDO is read only in the
	 * non-dependent branch, for its periodic versioning indicator.
	 */
	public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject tableDO) {
		List<ColumnDefinition> cols = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;
        
        // INT columns take their length, scale and precision from this database-specific default.
        // TIMESTAMP columns are written either as 23, 3, 23 or as all zeros.
        DatabaseSpecificDataType dType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        
        if (isParentDependentObject) {
            col = new ColumnDefinition("DEP_PKEY_SRC_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_dep_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, false, false, null); 
            cols.add(col);
            col = new ColumnDefinition("PKEY_SRC_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, false, false, null);
            cols.add(col);           
        } else {
            col = new ColumnDefinition("PKEY_SRC_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, false, false, null);
            cols.add(col);
            col = new ColumnDefinition("ROWID_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_object"), DataType.CHAR, 14, 0, 0, true, false, null); 
            cols.add(col);
            col = new ColumnDefinition("DELETED_IND",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            col = new ColumnDefinition("DELETED_DATE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_date"), DataType.TIMESTAMP, 23, 3, 23, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("DELETED_BY",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_deleted_by"), DataType.VARCHAR, 50, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("PERIOD_START_DATE",
            		TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_period_start_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("PERIOD_END_DATE",
            		TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_period_end_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("VERSION_SEQ",
            		TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_version_seq"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(), dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            col = new ColumnDefinition("PERIOD_REFERENCE_TIME",
            		TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_period_reference_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("TIMELINE_ACTION",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_timeline_action"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(), dType.getDefaultPrecision(), true, false, "0");
            cols.add(col);
            if (tableDO.getPeriodicVersioningInd()) {
                cols.addAll(CreateTableUtil.getPeriodicVersioningSystemColumnsDef());
            }
        }
        col = new ColumnDefinition("LAST_UPDATE_DATE",
                TableAdapterUtil.getDisplayColumnString("table_adapter_last_update_date"), DataType.TIMESTAMP, 23, 3, 23, false, false, null);
        cols.add(col);
        col = new ColumnDefinition("UPDATED_BY",
                TableAdapterUtil.getDisplayColumnString("table_adapter_updated_by"), DataType.VARCHAR, 50, 0, 0, true, false, null);
        cols.add(col);
        col = new ColumnDefinition("CREATE_DATE",
                TableAdapterUtil.getDisplayColumnString("table_adapter_create_date"), DataType.TIMESTAMP, 23, 3, 23, true, false, null);
        cols.add(col);
        col = new ColumnDefinition("CREATOR",
                TableAdapterUtil.getDisplayColumnString("table_adapter_creator"), DataType.VARCHAR, 50, 0, 0, true, false, null);
        cols.add(col);
		col = new ColumnDefinition("SRC_ROWID",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_rowid"), DataType.VARCHAR, 30, 0, 0, false, false, null);
        cols.add(col);
        // Dependent-object tables end at SRC_ROWID, without a hub state indicator.
        if (!isParentDependentObject) {
            col = new ColumnDefinition("HUB_STATE_IND",
                    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_hub_state_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
        }
        return cols;
    }
	
    /**
     * Definitions are built from parentTable's data object, not table's, so the parent's periodic
     * versioning indicator decides whether versioning columns appear. parentTable must be
     * non-null. Each definition becomes a system-flagged MrmColumn of table, in the same order.
     */
    public List getSystemColumns(ExecutionContext ctx, MrmTable table, MrmTable parentTable)
    throws DataAccessException {
		ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();
		List<ColumnDefinition> columnDefList = getSystemColumnsDef(parentTable.getTable());
		for (ColumnDefinition columnDef : columnDefList) {    			
			MrmColumn column = CreateTableUtil.createMrmColumn(ctx, table, columnDef);
			// SRC_ROWID, TIMELINE_ACTION and any name VersioningUtil treats as a versioning column
			// get no parent link. Every other column's name is looked up in parentTable, and the
			// lookup result is dereferenced directly.
			if (!column.getName().equals("SRC_ROWID") && !column.getName().equals("TIMELINE_ACTION") && !VersioningUtil.isVersionningColumnName(column.getName())) {
				String parentColumnName = column.getName();
				// The staging source key maps to the parent's ROWID_OBJECT, so in the
				// non-dependent shape both PKEY_SRC_OBJECT and ROWID_OBJECT link to that same
				// parent column.
				if (column.getName().equals("PKEY_SRC_OBJECT")) {
					parentColumnName = "ROWID_OBJECT";
				}
				column.getColumn().setParentColumnRowId(parentTable.findColumnByName(parentColumnName).getRowid());
			}			
			column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
			columnList.add(column);
		}
		// Returned as a raw List whose elements are all MrmColumn.
		return columnList;
	}
	
	public List<String> getPrimaryKeyColumnNames() {
		// Immutable empty list: staging tables have no primary key columns, and callers cannot add
		// to it.
		return Collections.emptyList();
	}

	public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject tableDO) {
        return Collections.emptyList();
	}

	/**
	 * A single unique system index on PKEY_SRC_OBJECT and VERSION_SEQ, in that order, so a source
	 * key appears only once per version. Dependent child objects have no VERSION_SEQ; their index
	 * is on PKEY_SRC_OBJECT and DEP_PKEY_SRC_OBJECT, as in the online previous landing table.
	 */
	public List<IndexDefinition> getIndexesDef(ReposTableDataObject tableDO) {
		// Builds a new list that holds exactly one system, unique, unnamed index. tableDO is not
		// read.
		List<IndexDefinition> idxs = new ArrayList<IndexDefinition>();
		
		List<String> cols = new ArrayList<String>();
        cols.add("PKEY_SRC_OBJECT");
        if (isParentDependentObject) {
            cols.add("DEP_PKEY_SRC_OBJECT");
        } else {
            cols.add("VERSION_SEQ");
        }
        // The local column list is handed over uncopied and becomes the index's own column list.
        IndexDefinition idx = new IndexDefinition(true, true, null, cols);
        idxs.add(idx);
		
		return idxs;
	}

}
