/*
 * Describes a dependent-object table whose rows are identified by ROWID_OBJECT together with
 * DEP_ROWID_SYSTEM and DEP_PKEY_SRC_OBJECT. Its columns mix inline definitions with the shared
 * ROWID_OBJECT and tracking groups. Those three columns form the composite primary key,
 * DEP_ROWID_SYSTEM references C_REPOS_SYSTEM, and ROWID_OBJECT also gets its own index.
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
 * is created based on repository definition for dependent object table
 * (e.g. C_CUST_2_ORDER).
 * 
 */
public class DependentObjectAdapter extends AbstractTableAdapter {

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        ColumnDefinition column;
        // ROWID_XREF is a plain INT column here with no display name, and it is not part of the
        // primary key.
        column = new ColumnDefinition(
                "ROWID_XREF",
                null,
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                false, false, null);
        list.add(column);

        // The shared ROWID_OBJECT definition, the first column of the composite primary key.
        list.add(CreateTableUtil.getRowIdObjectColumnDef());

        // DEP_ROWID_SYSTEM (CHAR(14)) and DEP_PKEY_SRC_OBJECT (VARCHAR(255)) are the other two key
        // columns. The first of these points at ROWID_SYSTEM in C_REPOS_SYSTEM.
        column = new ColumnDefinition(
                "DEP_ROWID_SYSTEM",
                null,
                DataType.CHAR, 14, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition(
                "DEP_PKEY_SRC_OBJECT",
                null,
                DataType.VARCHAR, 255, 0, 0, false, false, null);
        list.add(column);

        // INTERACTION_ID is the only inline column with a display name, and its key uses the
        // sm_bo_adapter_ prefix.
        column = new ColumnDefinition(
                "INTERACTION_ID",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_interaction_id"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);

        list.addAll(CreateTableUtil.getTrackingSystemColumnsDef(this.databaseType));
        return list;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
        List<String> list = new ArrayList<String>();
        // Key columns are listed in this order: ROWID_OBJECT, then DEP_ROWID_SYSTEM, then
        // DEP_PKEY_SRC_OBJECT.
        list.add("ROWID_OBJECT");
        list.add("DEP_ROWID_SYSTEM");
        list.add("DEP_PKEY_SRC_OBJECT");
        return list;
    }

    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
        List<ForeignKeyDefinition> list = new ArrayList<ForeignKeyDefinition>();
        List<String> columns = new ArrayList<String>();
        List<String> parentColumns = new ArrayList<String>();
        // The local column name differs from the parent's, so the two lists pair DEP_ROWID_SYSTEM
        // with ROWID_SYSTEM by position.
        columns.add("DEP_ROWID_SYSTEM");
        parentColumns.add("ROWID_SYSTEM");
        // Same flags as the cross-reference system key: virtual, so getEnforceMentType gives
        // RESTRICT, with lookupRowidToBeSet true and no constraint name.
        ForeignKeyDefinition fkDef = new ForeignKeyDefinition("C_REPOS_SYSTEM", true, true, false,
                false,false,  true, null, columns, parentColumns);
        list.add(fkDef);
        return list;
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
        List<IndexDefinition> list = new ArrayList<IndexDefinition>();
        List<String> columns = new ArrayList<String>();
        // ROWID_OBJECT is indexed on its own as well as leading the primary key.
        columns.add("ROWID_OBJECT");
        IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
        list.add(indexDef);
        return list;
    }
}
