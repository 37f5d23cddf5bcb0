/*
 * Describes the layout of a cross-reference table for table creation: its system columns, a
 * primary key on ROWID_XREF alone, a sequence, one foreign key to C_REPOS_SYSTEM and four indexes.
 * getSystemColumnsDef builds the column list in a fixed order. It mixes inline definitions with
 * column groups from CreateTableUtil and adds the periodic-versioning and change-control groups
 * last, only when the ReposTableDataObject flags are set. INT columns take their length, scale and
 * precision from the inherited databaseType, so the same adapter yields sizes suited to each
 * database.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * See {@link TableAdapter} for details. This adapter represents the file that
 * is created based on repository definition for cross reference object table
 * (e.g. TestCustomer_XREF or EMPLOYEE_XREF etc.)
 * 
 */
public class CrossReferenceAdapter extends AbstractTableAdapter {

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
        // The returned list keeps the order of the add calls below, with helper groups placed
        // between inline definitions, so moving a call changes column positions.
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        // Resolved once from the inherited databaseType and reused for every inline INT column
        // here, so they all share the same default length, scale and precision.
        DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        ColumnDefinition column;
        // ROWID_XREF is the only primary key column (see getPrimaryKeyColumnNames) and has a null
        // default value.
        column = new ColumnDefinition(
                "ROWID_XREF",
                TableAdapterUtil.getDisplayColumnString("table_adapter_rowid_xref"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                false, false, null);
        list.add(column);

        // PKEY_SRC_OBJECT is VARCHAR(255) and is the first column of the five-column index in
        // getIndexesDef.
        column = new ColumnDefinition(
                "PKEY_SRC_OBJECT",
                TableAdapterUtil.getDisplayColumnString("table_adapter_pkey_src_object"),
                DataType.VARCHAR, 255, 0, 0, true, false, null);
        list.add(column);

        // ROWID_OBJECT comes from the shared helper, the same call DependentObjectAdapter uses, so
        // both tables get one definition of it.
        list.add(CreateTableUtil.getRowIdObjectColumnDef());

        // ROWID_SYSTEM is CHAR(14) and is the local side of the foreign key to C_REPOS_SYSTEM
        // built in getForeignKeysDef.
        column = new ColumnDefinition(
                "ROWID_SYSTEM",
                TableAdapterUtil.getDisplayColumnString("table_adapter_rowid_system"),
                DataType.CHAR, 14, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition(
                "SRC_LUD",
                TableAdapterUtil.getDisplayColumnString("table_adapter_src_lud"),
                DataType.TIMESTAMP, 0, 0, 0, true, false, null);
        list.add(column);

        column = new ColumnDefinition(
                "PUT_UPDATE_MERGE_IND",
                TableAdapterUtil.getDisplayColumnString("table_adapter_put_update_merge_ind"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);

        column = new ColumnDefinition(
                "INTERACTION_ID",
                TableAdapterUtil.getDisplayColumnString("table_adapter_interaction_id"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);

        // HUB_STATE_IND is the only inline column here with a default, the string "1"; it is also
        // the third column of the first index.
        column = new ColumnDefinition(
                "HUB_STATE_IND",
                TableAdapterUtil.getDisplayColumnString("table_adapter_hub_state_ind"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                false, false, "1");
        list.add(column);

        column = new ColumnDefinition(
                "PROMOTE_IND",
                TableAdapterUtil.getDisplayColumnString("table_adapter_promote_ind"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);

        column = new ColumnDefinition(
                "NULL_INDICATOR_BITMAP",
                TableAdapterUtil.getDisplayColumnString("table_adapter_null_ind_bitmap"),
                DataType.VARCHAR, 1000, 0, 0, true, false, null);
        list.add(column);
        
        // PERIOD_START_DATE and PERIOD_END_DATE are TIMESTAMP columns with zero length, scale and
        // precision, and both close the first index.
        column = new ColumnDefinition(
                "PERIOD_START_DATE",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_period_start_date"),
                DataType.TIMESTAMP, 0, 0, 0, true, false, null);
        list.add(column);
        
        column = new ColumnDefinition(
                "PERIOD_END_DATE",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_period_end_date"),
                DataType.TIMESTAMP, 0, 0, 0, true, false, null);
        list.add(column);

        // Tracking and deletion-tracking groups are sized for the same databaseType and come
        // before ORIG_ROWID_OBJECT and STG_ROWID_TABLE in the list.
        list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        list.addAll(CreateTableUtil.getDeletionTrackingSystemColumnsDef(this.databaseType));
           
        // ORIG_ROWID_OBJECT is CHAR(14) and gets its own single-column index in getIndexesDef.
        column = new ColumnDefinition(
                "ORIG_ROWID_OBJECT",
                TableAdapterUtil.getDisplayColumnString("table_adapter_original_rowid_object"),
                DataType.CHAR, 14, 0, 0, false, false, null);
        list.add(column);
        
        column = new ColumnDefinition(
                "STG_ROWID_TABLE",
                TableAdapterUtil.getDisplayColumnString("table_adapter_staging_rowid_table"),
                DataType.CHAR, 14, 0, 0, true, false, null);
        list.add(column);
        
        // Optional groups go last. With neither indicator set, the list ends at STG_ROWID_TABLE.
        // With both set, the periodic versioning columns come before the change-control columns.
        if (dao.getPeriodicVersioningInd()) {
            list.addAll(CreateTableUtil.getPeriodicVersioningSystemColumnsDef());
        }
        
        if (dao.getChangeControlInd()) {
            list.addAll(CreateTableUtil.getChangeControlSystemColumnsDef(this.databaseType));
        }

        return list;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
        // A new mutable list on each call, holding only ROWID_XREF.
        List<String> list = new ArrayList<String>();
        list.add("ROWID_XREF");
        return list;
    }

    @Override
    public boolean hasSequence() {
        return true;
    }

    @Override
    public String getSequenceNameExtension() {
        // The "Q" returned here is the same letter getSequenceName puts at the end of the table
        // name.
        return "Q";
    }
    
    // The sequence name is the table name with its last character replaced by "Q".
    @Override
    public String getSequenceName(String tableName) {
        // "EMPLOYEE_XREF" gives "EMPLOYEE_XREQ", and a one-character name gives just "Q". An empty
        // name makes substring throw StringIndexOutOfBoundsException, and a null name throws
        // NullPointerException.
        return tableName.substring(0, tableName.length() - 1) + "Q";
    }

    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
        List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
        List<String> columns = new ArrayList<String>();
        List<String> parentColumns = new ArrayList<String>();
        // Local and parent columns are paired by position; here ROWID_SYSTEM maps to ROWID_SYSTEM.
        columns.add("ROWID_SYSTEM");
        parentColumns.add("ROWID_SYSTEM");
        // By position: parent C_REPOS_SYSTEM, system true, virtual true, indexOnFk false, both
        // cascades false, lookupRowidToBeSet true, no constraint name. Because virtual is true,
        // getEnforceMentType returns RESTRICT.
        ForeignKeyDefinition fkDef = new ForeignKeyDefinition("C_REPOS_SYSTEM", true, true, false,
                false,false, true, null, columns, parentColumns);
        list.add(fkDef);
        return list;
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();
        List<String> columns = new ArrayList<String>();
        columns.add("PKEY_SRC_OBJECT");
        columns.add("ROWID_SYSTEM");
        columns.add("HUB_STATE_IND");
        columns.add("PERIOD_START_DATE");
        columns.add("PERIOD_END_DATE");
        // IndexDefinition flags are positional. This first index is the only one here whose second
        // flag is true, and it spans five columns.
        IndexDefinition indexDef = new IndexDefinition(true, true, null, columns);
        list.add(indexDef);
        // A fresh list for each index keeps one IndexDefinition's columns apart from the next; the
        // remaining indexes are ROWID_OBJECT with ROWID_SYSTEM, then ORIG_ROWID_OBJECT alone, then
        // INTERACTION_ID alone.
        columns = new ArrayList<String>();
        columns.add("ROWID_OBJECT");
        columns.add("ROWID_SYSTEM");
        indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        columns = new ArrayList<String>();
        columns.add("ORIG_ROWID_OBJECT");
        indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        columns = new ArrayList<String>();
        columns.add("INTERACTION_ID");
        indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        return list;
    }
}
