/*
 * Describes the system columns, indexes and sequence of the history table types listed below. The
 * answer is chosen by the inherited tableType, and INT columns use the database-specific defaults
 * of the inherited databaseType. getSystemColumnsDef and getIndexesDef branch on the same chain of
 * types: merge history gets the widest column set and indexes on its source and target row ids,
 * while control and pending control history get only a create-date column and no index. No type
 * here gets a primary key or a foreign key. hasSequence, getSequenceNameExtension and
 * getSequenceName agree that only merge history and control history have a sequence.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 * Table adapter for the following table types: 
 *   TableType.MERGE_HISTORY
 *   TableType.HISTORY
 *   TableType.XREF_HISTORY
 *   TableType.VALIDATION_XREF_HISTORY
 *   TableType.CONTROL_HISTORY
 *   TableType.PENDING_CONTROL_HISTORY
 */
public class HistoryTableAdapter extends AbstractTableAdapter {
        
    /**
     * Builds a new list on each call, in insertion order, and tableDO is not read. Of the six
     * types, only merge history lists audit columns such as CREATOR and LAST_UPDATE_DATE; every
     * other type gets at most two columns.
     */
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject tableDO) {
        List<ColumnDefinition> cols = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;
        
        // Looked up once and reused for every INT column below, so they all share the same default
        // length, scale and precision for the target database.
        DatabaseSpecificDataType dType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        
        // Merge history builds its own HIST_CREATE_DATE with the first flag false and a
        // CURRENT_TIMESTAMP default, whereas createHIstoryCreateDateColumn passes true for that
        // flag.
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            
            col = new ColumnDefinition("HIST_CREATE_DATE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_history_create_date"),  DataType.TIMESTAMP, 0, 0, 0, false, false, "CURRENT_TIMESTAMP");
            cols.add(col);
            
            // Row-id columns here, including ROWID_MATCH_RULE and ORIG_TGT_ROWID_OBJECT, are fixed
            // CHAR of width 14 with zero scale and precision.
            col = new ColumnDefinition("SRC_ROWID_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_source_rowid_object"), DataType.CHAR, 14, 0, 0, false, false, null);
            cols.add(col);
            col = new ColumnDefinition("TGT_ROWID_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_target_rowid_object"), DataType.CHAR, 14, 0, 0, false, false, null);
            cols.add(col);
            col = new ColumnDefinition("AUTOMERGE_IND",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_automerge_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            col = new ColumnDefinition("ROWID_MATCH_RULE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_match_rule_rowid_object"), DataType.CHAR, 14, 0, 0, false, false, null);
            cols.add(col);
            // CREATOR is the only VARCHAR here with a default, the literal CMX; UPDATED_BY has the
            // same width of 50 and no default.
            col = new ColumnDefinition("CREATOR",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_creator"), DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
            cols.add(col);
            col = new ColumnDefinition("LAST_UPDATE_DATE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_last_update_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("UPDATED_BY",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_updated_by"), DataType.VARCHAR, 50, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("MERGE_DATE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_merge_date"), DataType.TIMESTAMP, 0, 0, 0, false, false, "CURRENT_TIMESTAMP");
            cols.add(col);
            col = new ColumnDefinition("UNMERGE_DATE",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_unmerge_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, null);
            cols.add(col);
            col = new ColumnDefinition("MERGE_OPERATION_ID",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_merge_operation_id"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), false, false, null);
            cols.add(col);
            col = new ColumnDefinition("UNMERGE_OPERATION_ID",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_unmerge_operation_id"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            col = new ColumnDefinition("TREE_UNMERGE_IND",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_tree_unmerge_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            // MERGE_VIA_UNMERGE_IND is the only indicator column in this branch with a default
            // ("0"); AUTOMERGE_IND and TREE_UNMERGE_IND pass null.
            col = new ColumnDefinition("MERGE_VIA_UNMERGE_IND",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_merge_via_unmerge_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, "0");
            cols.add(col);
            col = new ColumnDefinition("ORIG_TGT_ROWID_OBJECT",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_merge_orig_target_rowid"), DataType.CHAR, 14, 0, 0, true, false, null);
            cols.add(col);
            
        } else if (tableType.equals(TableType.HISTORY)) {
            // Plain history passes a null default, while the cross-reference and control types
            // below pass CURRENT_TIMESTAMP; otherwise the two HIST_CREATE_DATE columns are built
            // identically.
            col = createHIstoryCreateDateColumn(null);
            cols.add(col);
            col = new ColumnDefinition("CM_DIRTY_IND",
                    TableAdapterUtil.getDisplayColumnString("table_adapter_content_metadata_dirty_ind"), DataType.INT, dType.getDefaultLength(), dType.getDefaultScale(),
                    dType.getDefaultPrecision(), true, false, null);
            cols.add(col);
            
        } else if (tableType.equals(TableType.XREF_HISTORY) || 
                tableType.equals(TableType.VALIDATION_XREF_HISTORY) || 
                tableType.equals(TableType.CONTROL_HISTORY) || 
                tableType.equals(TableType.PENDING_CONTROL_HISTORY)) {
            // History tables
            col = createHIstoryCreateDateColumn("CURRENT_TIMESTAMP");
            cols.add(col);
        }
        
        return cols;
    }

    /**
     * Shared by the non-merge branches, so their HIST_CREATE_DATE columns can differ only in the
     * default value passed in.
     */
    private static ColumnDefinition createHIstoryCreateDateColumn(String defaultValue) {
        return new ColumnDefinition("HIST_CREATE_DATE",
        		TableAdapterUtil.getDisplayColumnString("table_adapter_history_create_date"), DataType.TIMESTAMP, 0, 0, 0, true, false, defaultValue);
    }
    
    /**
     * Every handled type gets the same immutable empty list, so a caller that tries to add key
     * columns to it gets an UnsupportedOperationException.
     */
    public List<String> getPrimaryKeyColumnNames() {
        List<String> pkNames;
        
        // "_MOQ" tables and history tables do not have PK
        pkNames = Collections.emptyList();
        
        return pkNames;
    }
    
    /**
     * VALIDATION_XREF_HISTORY and PENDING_CONTROL_HISTORY fail both tests and also return false.
     * Keep this method in step with getSequenceNameExtension and getSequenceName.
     */
    public boolean hasSequence() {
        boolean hasSequence = false;
         
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            hasSequence = true;
        } else {
            if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
                // No sequence for history tables
            } else if (tableType.equals(TableType.CONTROL_HISTORY)) {
                hasSequence = true;
            }
        }
        
        return hasSequence;
    }
    
    public String getSequenceNameExtension() {
        String extName = null;
        
        // Returns null for every type for which hasSequence returns false.
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            extName = "MOQ";
        } else {
            if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
                // No sequence for history tables
            } else if (tableType.equals(TableType.CONTROL_HISTORY)) {
                extName = "Q";
            }
        }
        return extName;
    }
       
    /**
     * Replaces a fixed-length tail of tableName. For merge history, the last four characters give
     * way to MOQ: "ABCD_HMRG" (9 characters) becomes substring(0, 5) "ABCD_" plus "MOQ", which is
     * "ABCD_MOQ". For control history, the last character gives way to Q: "ABCD_HCTL" becomes
     * "ABCD_HCTQ". tableName must be non-null and at least four characters (merge) or one
     * character (control) long, or substring throws. Other types return null without reading
     * tableName.
     */
    public String getSequenceName(String tableName) {
        String seqName = null;
        
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            seqName = tableName.substring(0, tableName.length() - 4) +
                      "MOQ";
        } else {
            if (tableType.equals(TableType.HISTORY) || tableType.equals(TableType.XREF_HISTORY)) {
                // No sequence for history tables
            } else if (tableType.equals(TableType.CONTROL_HISTORY)) {
                seqName = tableName.substring(0, tableName.length() - 1) + "Q";
            }
        }
        return seqName;
    }

    public List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject tableDO) {
        return Collections.emptyList();
    }
    
    /**
     * Every index comes from generateIndexDefinition, so each one is a system index without a
     * constraint name, and none is unique. A call with several columns makes one composite index
     * in that column order. CONTROL_HISTORY and PENDING_CONTROL_HISTORY fall through and get an
     * empty list.
     */
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject tableDO) {
        List<IndexDefinition> idxs = new ArrayList<IndexDefinition>();
        
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            idxs.add(generateIndexDefinition("SRC_ROWID_OBJECT")); 
            idxs.add(generateIndexDefinition("TGT_ROWID_OBJECT")); 
        } else if (tableType.equals(TableType.HISTORY)) {
            idxs.add(generateIndexDefinition("ROWID_OBJECT")); 
            idxs.add(generateIndexDefinition("HIST_CREATE_DATE"));
            // tableDO is read only in this branch, so it must be non-null for plain history. With
            // both indicators set, plain history has four indexes: ROWID_OBJECT, HIST_CREATE_DATE,
            // CROSS_PERIOD_ID then ROWID_PERIOD, and CHECKIN_ID.
            if (tableDO.getPeriodicVersioningInd()) {
                List<String> cols = new ArrayList<String>();
                cols.add("CROSS_PERIOD_ID");
                cols.add("ROWID_PERIOD");
                
                idxs.add(generateIndexDefinition(cols.toArray(new String[cols.size()])));
            } 
            if (tableDO.getChangeControlInd()) {
                List<String> cols = new ArrayList<String>();
                cols.add("CHECKIN_ID");
                
                idxs.add(generateIndexDefinition(cols.toArray(new String[cols.size()])));
            }
        } else if (tableType.equals(TableType.XREF_HISTORY)) {
            idxs.add(generateIndexDefinition("ROWID_XREF")); 
            idxs.add(generateIndexDefinition("ROWID_OBJECT"));
            idxs.add(generateIndexDefinition("HIST_CREATE_DATE"));
        } else if (tableType.equals(TableType.VALIDATION_XREF_HISTORY)) {
            // The literal false is boxed to Boolean and so selects the two-argument overload,
            // because a boolean cannot bind to String. The result is one composite non-unique
            // index with HIST_CREATE_DATE leading.
            idxs.add(generateIndexDefinition(false, "HIST_CREATE_DATE",
                    "ROWID_XREF"));
        }
        
        return idxs;
    }
    
    /**
     * Non-unique shorthand. Each call yields a single index over all the given columns in order,
     * so two columns give one composite index, not two.
     */
    private IndexDefinition generateIndexDefinition(String... columns) {
        return generateIndexDefinition(Boolean.FALSE, columns);
    }
    
    /**
     * Copies the varargs into a new list owned by the index and marks it as a system index with no
     * constraint name. The IndexDefinition constructor takes a primitive boolean, so a null
     * isUnique throws NullPointerException on unboxing.
     */
    private IndexDefinition generateIndexDefinition(Boolean isUnique, String... columns) {
        List<String> columnsNames = new LinkedList<String>();
        
        for (String column : columns) {
            columnsNames .add(column);
        }
        
        return new IndexDefinition(true, isUnique, null, columnsNames); 
    }
}
