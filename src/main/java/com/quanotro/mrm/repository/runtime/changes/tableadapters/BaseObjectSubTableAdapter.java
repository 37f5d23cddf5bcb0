/*
 * Builds the system-column definitions, primary keys, indexes and sequence name for the sub tables
 * of a base object, choosing each by the tableType and databaseType fields that
 * AbstractTableAdapter holds. getSystemColumnsDef dispatches on tableType to one private builder
 * per type. Each builder returns a new list in column order, and several of them append the
 * tracking columns from CreateTableUtil at the end. getPrimaryKeyColumnNames and getIndexesDef
 * branch on the same tableType and name columns by the strings the builders define, so a rename
 * must be made in all three places. getSequenceName returns a name only when hasSequence is true,
 * which happens only for LMT_STAGE.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Table adapter for base object sub tables.
 */
public class BaseObjectSubTableAdapter extends AbstractTableAdapter {
	
	/**
	 * Used by the MATCHING column builder, the MATCHING primary key and the DB2 MATCHING index, so
	 * those three always name the key column the same way.
	 */
	public static final String SSA_KEY_COLUMN_NAME = "SSA_KEY"; 	//$NON-NLS-1$
	
    /**
     * Get the system columns definition for this base object sub table.
     * @param dao - Table data object
     */
    @Override
    public List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao) {   	
        // Resolved once per call from databaseType and passed only to builders that define INT
        // columns, so each INT column takes its length, scale and precision from the target
        // database's defaults; the LMT_STAGE, VALIDATION_CONTROL, CONTROL, DIRTY and PENDING
        // builders define no INT column themselves and do not take it.
        DatabaseSpecificDataType intDataType = DataType.INT.getDatabaseSpecificDataType(databaseType);
        
		// Every branch calls tableType.equals, so tableType must be set before this is called; a
		// null tableType throws NullPointerException at this first comparison.
		if (tableType.equals(TableType.MATCHED)) 
		{
        	return createMatchedSystemColumnDefs(intDataType);
        } 
		else if (tableType.equals(TableType.MATCHING)) 
		{
        	return createMatchingSystemColumnDefs(intDataType);
        } 
		else if (tableType.equals(TableType.LINK)) 
		{
        	return createLinkSystemColumnDefs(intDataType);
        } 
		else if (tableType.equals(TableType.LMT_STAGE)) 
		{
        	return createLmtStageSystemColumnDefs();
        } 
		else if (tableType.equals(TableType.LMT_HISTORY_GROUP_MERGE)) 
		{
        	return createLmtHistMergeSystemColumnDefs(intDataType);
        } 
		else if (tableType.equals(TableType.VALIDATION_CONTROL)) 
		{
        	return createVctSystemColumnDefs();
        }
		else if (tableType.equals(TableType.VALIDATION_XREF)) 
		{
        	return createVxrSystemColumnDefs(intDataType);
        }
		else if (tableType.equals(TableType.CONTROL))
		{
			return createCtlSystemColumnDefs();
		}
		else if (tableType.equals(TableType.PENDING_CONTROL))
		{
			return createPendingCtlSystemColumnDefs(intDataType);
		}
		else if (tableType.equals(TableType.MATCH_FLAG_AUDIT))
		{
			return createMatchFlagAuditSystemColumnDefs(intDataType);
		}
		else if (tableType.equals(TableType.DIRTY)) 
		{
        	return createDirtySystemColumnDefs();
		}
		else if (tableType.equals(TableType.PENDING)) 
		{
        	return createPendingSystemColumnDefs();
		}		
		else 
		{
        	// Only here does an unlisted type fail: getPrimaryKeyColumnNames and getIndexesDef
        	// return empty lists for the same type instead of throwing.
        	throw new IllegalStateException("Can't generate system column definitions, unknown table type name: " + tableType.getTypeName());
        }
    }
	
	/**
	 * Column order is ROWID_OBJECT, the matched pair, AUTOMERGE_IND, the match rule,
	 * MATCH_REVERSE_IND with default "0", then the tracking columns; getIndexesDef indexes
	 * ROWID_OBJECT together with ROWID_OBJECT_MATCHED for this type.
	 */
	private List<ColumnDefinition> createMatchFlagAuditSystemColumnDefs(DatabaseSpecificDataType intDataType) {

		List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

		columns.add(CreateTableUtil.getRowIdObjectColumnDef());

		// Rowid-style reference columns defined in this class are CHAR with length 14 and zero
		// scale and precision, the three values after the data type.
		ColumnDefinition col = new ColumnDefinition(
		    "ROWID_OBJECT_MATCHED", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_object_matched"), //$NON-NLS-1$
		    DataType.CHAR, 14, 0, 0, false, false, null);
		columns.add(col);

		col = new ColumnDefinition(
		    "ORIG_ROWID_OBJECT_MATCHED", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_orig_rowid_object_matched"), //$NON-NLS-1$
		    DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

		col = new ColumnDefinition("AUTOMERGE_IND", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_automerge_ind"), //$NON-NLS-1$
		    DataType.INT, intDataType.getDefaultLength(), intDataType.getDefaultScale(), 
				intDataType.getDefaultPrecision(), false, false, null);
		columns.add(col);

		col = new ColumnDefinition("ROWID_MATCH_RULE", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_match_rule"), //$NON-NLS-1$
		    DataType.CHAR, 14, 0, 0, false, false, null);
		columns.add(col);

		col = new ColumnDefinition("MATCH_REVERSE_IND", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_reverse_ind"), //$NON-NLS-1$
		    DataType.INT, intDataType.getDefaultLength(), intDataType.getDefaultScale(), 
				intDataType.getDefaultPrecision(), true, false, "0");
		columns.add(col);

		// Appended after the type-specific columns, so the tracking columns always close this
		// table's column order.
		columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));

		return columns;
	}

	/**
	 * Unlike most builders this one adds no ROWID_OBJECT; ROWID_XREF is the only type-specific
	 * column and getPrimaryKeyColumnNames makes it the primary key.
	 */
	private List<ColumnDefinition> createVxrSystemColumnDefs(DatabaseSpecificDataType intDataType){
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

        // rowid_xref
        col = new ColumnDefinition("ROWID_XREF", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_xref"), //$NON-NLS-1$
                DataType.INT, intDataType.getDefaultLength(),
                intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
                false, false, null);
        columns.add(col);

        columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));

        return columns;
	}
	
    /**
     * Produces the same list as createCtlSystemColumnDefs, ROWID_OBJECT followed by the tracking
     * columns; ROWID_OBJECT is the primary key for this type.
     */
    private List<ColumnDefinition> createVctSystemColumnDefs() {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        
        columns.add(CreateTableUtil.getRowIdObjectColumnDef());
        columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));
        
        return columns;
    }
    
    /**
     * Also the starting list for createPendingCtlSystemColumnDefs, so a change here changes
     * PENDING_CONTROL tables too.
     */
    private List<ColumnDefinition> createCtlSystemColumnDefs() {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        
        columns.add(CreateTableUtil.getRowIdObjectColumnDef());
        columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));
        
        return columns;
    }
    
    /**
     * Reuses the CONTROL list and then appends INTERACTION_ID, so that column follows the tracking
     * columns; the primary key stays ROWID_OBJECT, shared with CONTROL.
     */
    private List<ColumnDefinition> createPendingCtlSystemColumnDefs (DatabaseSpecificDataType intDataType) {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        
        columns.addAll(createCtlSystemColumnDefs());
        columns.add(new ColumnDefinition("INTERACTION_ID", //$NON-NLS-1$
				TableAdapterUtil.getDisplayColumnString("table_adapter_interaction_id"), DataType.INT, 
				intDataType.getDefaultLength(), intDataType.getDefaultScale(), intDataType.getDefaultPrecision(), 
				true, false, null));
        
        return columns;
	}
	
    /**
     * Does not append CreateTableUtil's tracking columns; instead it defines its own CREATE_DATE
     * and CREATOR at the end. getPrimaryKeyColumnNames and getIndexesDef have no branch for this
     * type, so it gets neither a key nor an index.
     */
    private List<ColumnDefinition> createLmtHistMergeSystemColumnDefs(DatabaseSpecificDataType intDataType) {        
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		ColumnDefinition col;

		columns.add(CreateTableUtil.getRowIdObjectColumnDef());
        
        // group_id_to
		col = new ColumnDefinition("GROUP_ID_TO", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_group_id_to"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // group_id_from
		col = new ColumnDefinition("GROUP_ID_FROM", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_group_id_from"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // orig_rowid_object_matched
		col = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_orig_rowid_object_matched"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // match_reverse_ind
		col = new ColumnDefinition("MATCH_REVERSE_IND", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_reverse_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            true, false, "0"); //$NON-NLS-1$
		columns.add(col);

        // rowid_match_rule
		col = new ColumnDefinition("ROWID_MATCH_RULE", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_match_rule"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, false, false, null);
		columns.add(col);

        // creation date
		col = new ColumnDefinition("CREATE_DATE", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_create_date"), //$NON-NLS-1$
            DataType.TIMESTAMP, 0, 0, 0, true, false, "CURRENT_TIMESTAMP"); //$NON-NLS-1$
		// The timestamp default is the SQL keyword CURRENT_TIMESTAMP passed as a string, so the
		// database fills the creation time when a row is inserted without one.
		columns.add(col);

        // creator
		col = new ColumnDefinition("CREATOR", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_creator"), //$NON-NLS-1$
			DataType.VARCHAR, 50, 0, 0, true, false, "CMX"); //$NON-NLS-1$
		// CREATOR is VARCHAR(50) with the literal default "CMX".
		columns.add(col);

        return columns;
	}
	
	/**
	 * Has neither ROWID_OBJECT nor the shared tracking columns; it pairs a source key and system
	 * with their matched counterparts and ends with LAST_UPDATE_DATE defaulting to
	 * CURRENT_TIMESTAMP. This is the only type for which hasSequence is true.
	 */
	private List<ColumnDefinition> createLmtStageSystemColumnDefs() {        
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

        // pkey_src
		col = new ColumnDefinition("PKEY_SRC", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src"), //$NON-NLS-1$
			DataType.VARCHAR, 255, 0, 0, true, false, null);
		columns.add(col);

        // system_id
		col = new ColumnDefinition("SYSTEM_ID", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_system_id"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // pkey_src_matched
		col = new ColumnDefinition("PKEY_SRC_MATCHED", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pkey_src_matched"), //$NON-NLS-1$
			DataType.VARCHAR, 255, 0, 0, true, false, null);
		columns.add(col);

        // system_id_matched
		col = new ColumnDefinition("SYSTEM_ID_MATCHED", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_system_id_matched"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // group_reason
		col = new ColumnDefinition("GROUP_REASON", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_group_reason"), //$NON-NLS-1$
			DataType.CHAR, 14, 0, 0, true, false, null);
		columns.add(col);

        // last update date
		col = new ColumnDefinition("LAST_UPDATE_DATE", //$NON-NLS-1$
		    TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_last_upd_ind"), //$NON-NLS-1$
            DataType.TIMESTAMP, 0, 0, 0, true, false, "CURRENT_TIMESTAMP"); //$NON-NLS-1$
		// The display string key here is sm_bo_adapter_last_upd_ind, even though the column is a
		// date.
		columns.add(col);

        return columns;
	}
	
    /**
     * LINK columns; getIndexesDef builds separate indexes on GROUP_ID and ROWID_OBJECT, so both
     * names must stay as defined here.
     */
    private List<ColumnDefinition> createLinkSystemColumnDefs(DatabaseSpecificDataType intDataType) {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

        columns.add(CreateTableUtil.getRowIdObjectColumnDef());

        // orig_rowid_object_matched
        col = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_orig_rowid_object_matched"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0, true, false, null);
        columns.add(col);

        col = new ColumnDefinition("MATCH_REVERSE_IND", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_reverse_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            true, false, "0"); //$NON-NLS-1$
        columns.add(col);

        // group_id
        col = new ColumnDefinition("GROUP_ID", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_group_id"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0, false, false, null);
        columns.add(col);

        col = new ColumnDefinition("ROWID_MATCH_RULE", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_match_rule"), //$NON-NLS-1$
                DataType.CHAR, 14, 0, 0, false, false, null);
        columns.add(col);

        // UNLINK_IND and AUTOLINK_IND default to "0", while REPOINTED_IND below is given no
        // default.
        col = new ColumnDefinition("UNLINK_IND", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_unlink_ind"), //$NON-NLS-1$
                DataType.INT, intDataType.getDefaultLength(),
                intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
                false, false, "0"); //$NON-NLS-1$
        columns.add(col);

        col = new ColumnDefinition("AUTOLINK_IND", //$NON-NLS-1$
                TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_autolink_ind"), //$NON-NLS-1$
                DataType.INT, intDataType.getDefaultLength(),
                intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
                false, false, "0"); //$NON-NLS-1$
        columns.add(col);

        col = new ColumnDefinition("REPOINTED_IND", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_repointed_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            true, false, null);
        columns.add(col);

        columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));

        return columns;
    }

    /**
     * SSA_KEY (CHAR 8), ROWID_OBJECT and DATA_ROW come first, in the same order that
     * getPrimaryKeyColumnNames and the DB2 index in getIndexesDef list them as the table's key.
     */
    private List<ColumnDefinition> createMatchingSystemColumnDefs(DatabaseSpecificDataType intDataType) {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

		col = new ColumnDefinition(SSA_KEY_COLUMN_NAME,
				TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_ssa_key"), //$NON-NLS-1$ 
				DataType.CHAR, 8, 0, 0, false, false, null);
		columns.add(col);
        columns.add(CreateTableUtil.getRowIdObjectColumnDef());
        
        // datarow
        col = new ColumnDefinition("DATA_ROW", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_datarow"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            false, false, null);
        columns.add(col);

        // data cnt
        col = new ColumnDefinition("DATA_COUNT", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_data_count"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            false, false, null);
        columns.add(col);

        // ssa key data
        col = new ColumnDefinition("SSA_DATA", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_ssa_data"), //$NON-NLS-1$
            DataType.VARCHAR, 500, 0, 0,
            true, false, null);
        // SSA_DATA is VARCHAR(500), the widest column any builder here defines.
        columns.add(col);

        // invalid
        col = new ColumnDefinition("INVALID_IND", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_inv_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            false, false, "0"); //$NON-NLS-1$
        // INVALID_IND and PREFERRED_KEY_IND both default to "0".
        columns.add(col);

        // preferred key
        col = new ColumnDefinition("PREFERRED_KEY_IND", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_pref_key_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            false, false, "0"); //$NON-NLS-1$
        columns.add(col);

        return columns;
    }

    /**
     * MATCHED columns: the pair ROWID_OBJECT and ROWID_OBJECT_MATCHED, match metadata,
     * AUTOMERGE_IND, ROWID_TASK and INTERACTION_ID, then the tracking columns; getIndexesDef
     * indexes ROWID_OBJECT_MATCHED, AUTOMERGE_IND and the pair.
     */
    private List<ColumnDefinition> createMatchedSystemColumnDefs(DatabaseSpecificDataType intDataType) {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

        columns.add(CreateTableUtil.getRowIdObjectColumnDef());

        // rowid_obj matched
        col = new ColumnDefinition("ROWID_OBJECT_MATCHED", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_object_matched"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0,
            false, false, null);
        columns.add(col);

        // orig_rowid_object_matched
        col = new ColumnDefinition("ORIG_ROWID_OBJECT_MATCHED", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_orig_rowid_object_matched"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0,
            true, false, null);
        columns.add(col);

        // match_reverse_ind
        col = new ColumnDefinition("MATCH_REVERSE_IND", //$NON-NLS-1$
           	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_reverse_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            true, false, "0"); //$NON-NLS-1$
        columns.add(col);

        // rowid_user
        col = new ColumnDefinition("ROWID_USER", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_user"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0,
            true, false, null);
        columns.add(col);

        // rowid_match_rule
        col = new ColumnDefinition("ROWID_MATCH_RULE", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_match_rule"), //$NON-NLS-1$
            DataType.CHAR, 14, 0, 0,
            true, false, null);
        columns.add(col);

        // match score
        col = new ColumnDefinition("MATCH_SCORE", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_match_score"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            true, false, null);
        columns.add(col);

        col = new ColumnDefinition("AUTOMERGE_IND", //$NON-NLS-1$
        	TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_automerge_ind"), //$NON-NLS-1$
            DataType.INT, intDataType.getDefaultLength(),
            intDataType.getDefaultScale(), intDataType.getDefaultPrecision(),
            false, false, "0"); //$NON-NLS-1$
        columns.add(col);

        col = new ColumnDefinition("ROWID_TASK", //$NON-NLS-1$
            TableAdapterUtil.getDisplayColumnString("sm_bo_adapter_rowid_task"), //$NON-NLS-1$
            DataType.VARCHAR, 255, 0, 0,
            true, false, null);
        columns.add(col);

        // Same INTERACTION_ID definition as the PENDING_CONTROL builder, placed here before the
        // tracking columns rather than after them.
        columns.add(new ColumnDefinition("INTERACTION_ID", //$NON-NLS-1$
				TableAdapterUtil.getDisplayColumnString("table_adapter_interaction_id"), DataType.INT, 
				intDataType.getDefaultLength(), intDataType.getDefaultScale(), 
				intDataType.getDefaultPrecision(), true, false, null));

        columns.addAll(CreateTableUtil.getTrackingSystemColumnsDef(databaseType));

        return columns;

    }

    /**
     * Holds a single column: the ROWID_OBJECT definition from CreateTableUtil, with
     * setNullable(true) called on it before it is added; getIndexesDef indexes it.
     */
    private List<ColumnDefinition> createDirtySystemColumnDefs() {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        ColumnDefinition col;

        col = CreateTableUtil.getRowIdObjectColumnDef();
        col.setNullable(true);
        columns.add(col);

        return columns;
    }
    
    /**
     * Display names here come from I18N.string directly rather than from
     * TableAdapterUtil.getDisplayColumnString. No tracking columns are added; getIndexesDef
     * indexes ROWID_CHANGE_CONTROL.
     */
    private List<ColumnDefinition> createPendingSystemColumnDefs(){
    	List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    	
    	ColumnDefinition col;
        col = new ColumnDefinition("ROWID_CHANGE_CONTROL", //$NON-NLS-1$        
				I18N.string("sm_bo_adapter_rowid_change_control"),  //$NON-NLS-1$
                DataType.CHAR, 14, 0, 0,
                false, false, null);
        columns.add(col);        
        col = new ColumnDefinition("ROWID_SYSTEM", //$NON-NLS-1$        
		        I18N.string("table_adapter_rowid_system"),  //$NON-NLS-1$
		            DataType.CHAR, 14, 0, 0,
		            false, false, null);
        columns.add(col);
        
        return columns;    	
    }

    /**
     * Get the primary key column names for this table definition.
     */
    @Override
    public List<String> getPrimaryKeyColumnNames() {
        // Types without a branch get an empty list. For MATCHING on any non-DB2 database the key
        // is [SSA_KEY, ROWID_OBJECT, DATA_ROW]; on DB2 the list stays empty and getIndexesDef adds
        // an index on the same three columns instead.
        List<String> primaryKeyColNames = new ArrayList<String>();

        if (tableType.equals(TableType.MATCHING)){
        	// Putting the constant first means a null databaseType is treated as non-DB2 instead
        	// of throwing.
        	if(!DatabaseType.DB2.equals(databaseType)){
	            primaryKeyColNames.add(SSA_KEY_COLUMN_NAME); 
	            primaryKeyColNames.add("ROWID_OBJECT"); //$NON-NLS-1$
	            primaryKeyColNames.add("DATA_ROW"); //$NON-NLS-1$
        	}
        } else if (tableType.equals(TableType.VALIDATION_CONTROL)) {
            primaryKeyColNames.add("ROWID_OBJECT"); //$NON-NLS-1$
        } else if (tableType.equals(TableType.VALIDATION_XREF)) {
            primaryKeyColNames.add("ROWID_XREF"); //$NON-NLS-1$
        } else if (tableType.equals(TableType.CONTROL) 
        		|| tableType.equals(TableType.PENDING_CONTROL)) {
            primaryKeyColNames.add("ROWID_OBJECT"); //$NON-NLS-1$
        }
        
        return primaryKeyColNames;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public List<ForeignKeyDefinition> getForeignKeysDef(
			ReposTableDataObject dao) {
		// No sub table type gets a foreign key; a new empty list is returned on each call.
		return new ArrayList<ForeignKeyDefinition>();
	}

	/**
     * Get the indexes definition for this table.
     */
    @Override
    public List<IndexDefinition> getIndexesDef(ReposTableDataObject dao) {
 
        // A new column list is built for every index, so each IndexDefinition keeps its own
        // columns without depending on whether the constructor copies the list.
        List<IndexDefinition> indexes = new ArrayList<IndexDefinition>();
        IndexDefinition indexDef;
        List<String> columns;

        if (tableType.equals(TableType.MATCHED)) {
        	columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT_MATCHED"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
            
            columns = new ArrayList<String>();
            columns.add("AUTOMERGE_IND"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
            
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT"); //$NON-NLS-1$
            columns.add("ROWID_OBJECT_MATCHED"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
            
        } else if (tableType.equals(TableType.LINK)) {
        	columns = new ArrayList<String>();
            columns.add("GROUP_ID"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
            
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
            
        } else if (tableType.equals(TableType.MATCHING)){
        	// On DB2 the three-column key that getPrimaryKeyColumnNames leaves out is added as an
        	// index, so DB2 MATCHING tables get two indexes and the others get one.
        	columns = new ArrayList<String>();       	
        	if(DatabaseType.DB2.equals(databaseType)){
        		columns.add(SSA_KEY_COLUMN_NAME);
        		columns.add("ROWID_OBJECT"); //$NON-NLS-1$
        		columns.add("DATA_ROW"); //$NON-NLS-1$ 
	            indexDef = new IndexDefinition(true, false, null, columns);
	            indexes.add(indexDef);
        	}
            
            // The ROWID_OBJECT index is added for MATCHING tables on every database type.
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT"); //$NON-NLS-1$            
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
        } else if (tableType.equals(TableType.MATCH_FLAG_AUDIT)){
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT"); //$NON-NLS-1$
            columns.add("ROWID_OBJECT_MATCHED"); //$NON-NLS-1$            
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
         } else if (tableType.equals(TableType.DIRTY)) {
            columns = new ArrayList<String>();
            columns.add("ROWID_OBJECT"); //$NON-NLS-1$
            indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
        } else if (tableType.equals(TableType.PENDING)){
        	columns = new ArrayList<String>();
        	columns.add("ROWID_CHANGE_CONTROL"); //$NON-NLS-1$
        	indexDef = new IndexDefinition(true, false, null, columns);
            indexes.add(indexDef);
        }
        // CONTROL, PENDING_CONTROL, VALIDATION_CONTROL, VALIDATION_XREF, LMT_STAGE and
        // LMT_HISTORY_GROUP_MERGE fall through with an empty list.
        return indexes;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public String getSequenceName(String tableName) {
        // Replaces the table name's last character with "Q": for "ABC_LMT", substring(0, 6) gives
        // "ABC_LM", which becomes "ABC_LMQ". An empty name makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        if (hasSequence() && tableType.equals(TableType.LMT_STAGE)) {
            return tableName.substring(0, tableName.length() - 1) + "Q";//$NON-NLS-1$
        } 
        
        // Null for every type except LMT_STAGE, matching hasSequence returning false for them.
        return null;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean hasSequence() {
        // LMT_STAGE is the only type reported as having a sequence, and getSequenceName builds its
        // name.
        if (tableType.equals(TableType.LMT_STAGE)) {
            return true;
        }

        return false;
    }
}
