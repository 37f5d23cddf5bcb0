/*
 * Builds the extra schema definitions for staging sub-tables. It returns the system columns and
 * indexes that a RAW, REJECT, ONLINE_PREVIOUS_LANDING or PREVIOUS_LANDING table gets, and declares
 * no primary key and no foreign keys. Each getter builds its list from the current tableType and
 * isParentDependentObject values, so these must be set before the getters are called.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StagingTableSubTableAdapter extends AbstractTableAdapter
{

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao)
    {
        List<ColumnDefinition> columns = new ArrayList<>();
        // Resolved once so every INT column (ONLINE_IND, VERSION_SEQ) takes its default length,
        // scale and precision from databaseType rather than fixed sizes.
        DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        // The branches are exclusive; a table type matching none of them yields an empty list with
        // no system columns.
        if(tableType.equals(TableType.RAW))
        {
            ColumnDefinition column = new ColumnDefinition("ROWID_JOB", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_job"), DataType.CHAR, 14, 0, 0, true, false, null);
            columns.add(column);
            // ONLINE_IND is the only column here given a default, "0", in both RAW and
            // PREVIOUS_LANDING.
            column = new ColumnDefinition("ONLINE_IND", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_online_ind"), DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(), false, false, "0");
            columns.add(column);
            column = new ColumnDefinition("PKEY_SRC_OBJECT", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, true, false, null);
            columns.add(column);
            column = new ColumnDefinition("VERSION_SEQ", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_version_seq"), DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(), true, false, null);
            columns.add(column);
            // Dependent objects get a second key column, so a RAW table has five system columns
            // instead of four: ROWID_JOB, ONLINE_IND, PKEY_SRC_OBJECT, VERSION_SEQ,
            // DEP_PKEY_SRC_OBJECT.
            if(isParentDependentObject)
            {
                column = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_dep_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, true, false, null);
                columns.add(column);
            }
        }
        else if(tableType.equals(TableType.REJECT))
        {
            // REJECT always gets exactly three columns, whatever isParentDependentObject is.
            ColumnDefinition column = new ColumnDefinition("ROWID_JOB", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_job"), DataType.CHAR, 14, 0, 0, false, false, null);
            columns.add(column);
            column = new ColumnDefinition("ERROR_DESCRIPTION", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_error_description"), DataType.VARCHAR, 1000, 0, 0, true, false, null);
            columns.add(column);
            column = new ColumnDefinition("SRC_ROWID", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_rowid"), DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
        }
        else if(tableType.equals(TableType.ONLINE_PREVIOUS_LANDING))
        {
            ColumnDefinition column = new ColumnDefinition("SRC_ROWID", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_rowid"), DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
            column = new ColumnDefinition("PKEY_SRC_OBJECT", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, true, false, null);
            columns.add(column);
            // These key columns must stay in step with the columns getIndexesDef indexes for this
            // table type.
            if(isParentDependentObject)
            {
                column = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_dep_pkey_src_object"), DataType.VARCHAR, 255, 0, 0, true, false, null);
                columns.add(column);
            }
        }
        else if(tableType.equals(TableType.PREVIOUS_LANDING))
        {
            ColumnDefinition column = new ColumnDefinition("ONLINE_IND", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_online_ind"), DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(), false, false, "0");
            columns.add(column);
            column = new ColumnDefinition("SRC_ROWID", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_rowid"), DataType.VARCHAR, 30, 0, 0, true, false, null);
            columns.add(column);
        }
        return columns;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames()
    {
        // No staging sub-table type declares a primary key; the returned list is immutable, so
        // callers must copy it before adding names.
        return Collections.emptyList();
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao)
    {
        List<IndexDefinition> list = new ArrayList<>();
        // RAW and REJECT each get one index on ROWID_JOB, a column getSystemColumnsDef adds for
        // both types.
        if(tableType.equals(TableType.RAW))
        {
            List<String> columns = new ArrayList<>();
            columns.add("ROWID_JOB");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        else if(tableType.equals(TableType.REJECT))
        {
            List<String> columns = new ArrayList<>();
            columns.add("ROWID_JOB");
            IndexDefinition indexDef = new IndexDefinition(true, false, null, columns);
            list.add(indexDef);
        }
        else if(tableType.equals(TableType.ONLINE_PREVIOUS_LANDING))
        {
            List<String> columns = new ArrayList<>();
            columns.add("PKEY_SRC_OBJECT");
            // For a dependent object the index spans two columns, PKEY_SRC_OBJECT then
            // DEP_PKEY_SRC_OBJECT; otherwise it covers PKEY_SRC_OBJECT alone.
            if(isParentDependentObject)
            {
                columns.add("DEP_PKEY_SRC_OBJECT");
            }
            IndexDefinition indexDef = new IndexDefinition(true, true, null, columns);
            list.add(indexDef);
        }
        else if(tableType.equals(TableType.PREVIOUS_LANDING))
        {
        }
        // PREVIOUS_LANDING and unmatched types return an empty list, but unlike the other getters
        // here it is mutable.
        return list;
    }

    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao)
    {
        // Staging sub-tables declare no foreign keys; the immutable empty list must not be
        // modified.
        return Collections.emptyList();
    }
}
