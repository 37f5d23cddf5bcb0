/*
 * Describes an external-match output table. Each row repeats the three source identity columns of
 * the match input and adds the matched ROWID_OBJECT, rule number, rule row id, score, automerge
 * indicator, creator and creation time. There is no primary key and no foreign key; one index
 * covers SOURCE_KEY, SOURCE_NAME and FILE_NAME. INT columns are sized from the inherited
 * databaseType, while the CHAR and VARCHAR columns have fixed sizes.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * See {@link TableAdapter} for details. 
 *
 */
public class ExternalMatchOutputAdapter extends AbstractTableAdapter {

    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        ColumnDefinition column;
        
        // The first three columns repeat ExternalMatchAdapter's definitions, with the same display
        // keys and VARCHAR(50) sizes, so both tables describe the source in the same columns.
        column = new ColumnDefinition("SOURCE_KEY", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_key"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition("SOURCE_NAME", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_name"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);

        column = new ColumnDefinition("FILE_NAME", TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_src_file"),
                DataType.VARCHAR, 50, 0, 0, false, false, null);
        list.add(column);

        // ROWID_OBJECT_MATCHED is CHAR(14), the same size used for row id columns such as
        // ROWID_SYSTEM in the cross-reference table.
        column = new ColumnDefinition("ROWID_OBJECT_MATCHED",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_object_matched"),
                DataType.CHAR, 14, 0, 0, false, false, null);
        list.add(column);
        
        // INT sizing is resolved only here because the columns before it have fixed CHAR or
        // VARCHAR sizes. RULE_NO, MATCH_SCORE and AUTOMERGE_IND all use it.
        DatabaseSpecificDataType intType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        column = new ColumnDefinition("RULE_NO",
                TableAdapterUtil.getDisplayColumnString("table_adapter_rule_no"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);
        
        // ROWID_MATCH_RULE is a CHAR(14) row id with no foreign key behind it, since
        // getForeignKeysDef returns an empty list.
        column = new ColumnDefinition("ROWID_MATCH_RULE",
                TableAdapterUtil.getDisplayColumnString("table_adapter_match_rule_rowid_object"),
                DataType.CHAR, 14, 0, 0,
                true, false, null);
        list.add(column);
        
        column = new ColumnDefinition("MATCH_SCORE",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_score"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                true, false, null);
        list.add(column);
        
        // AUTOMERGE_IND defaults to "0", while the other INT columns here default to null.
        column = new ColumnDefinition("AUTOMERGE_IND",
                TableAdapterUtil.getDisplayColumnString("table_adapter_automerge_ind"),
                DataType.INT, intType.getDefaultLength(), intType.getDefaultScale(), intType.getDefaultPrecision(),
                false, false, "0");
        list.add(column);
        
        // CREATOR defaults to the literal "CMX".
        column = new ColumnDefinition("CREATOR",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_hub_state_ind"),
                DataType.VARCHAR, 50, 0, 0,
                true, false, "CMX");
        list.add(column);
        
        // CREATE_DATE's default is the text CURRENT_TIMESTAMP, passed as a string like every other
        // default here.
        column = new ColumnDefinition("CREATE_DATE",
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_create_date"),
                DataType.TIMESTAMP, 0, 0, 0,
                true, false, "CURRENT_TIMESTAMP");
        list.add(column);
        
        return list;
    }

    @Override
    public List<String> getPrimaryKeyColumnNames() {
    	// No primary key. The list is immutable and empty, so callers cannot add to it.
    	return Collections.emptyList();
    }


    @Override
    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao) {
    	return Collections.emptyList();
    }

    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
        // The only index covers the three source identity columns, in the same order as
        // ExternalMatchAdapter's primary key. Its second flag is false.
        List<IndexDefinition> indexes = new ArrayList<IndexDefinition>();
        List<String> columns;        
        columns = new ArrayList<String>();
        columns.add("SOURCE_KEY");
        columns.add("SOURCE_NAME");
        columns.add("FILE_NAME");
        indexes.add(new IndexDefinition(true, false, null, columns));     
        return indexes;
    }
}
