/*
 * Builds TableAdapter objects for a table type, given either as an int code or as a TableType, and
 * looks up fixed display strings for adapter column keys. Each getTableAdapter call creates a new
 * adapter and gives it a database type. The TableType variant also sets the table type on every
 * adapter it builds, and the one-argument variant forwards to it with DatabaseType.GENERIC. One
 * static Hashtable is filled once when the class is initialized, and getDisplayColumnString only
 * reads from it. The first call to any method here starts class initialization, so that call also
 * runs the I18N lookups in the static block.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 *  Factory for table adapters and lookup of display column strings.
 */
public class TableAdapterUtil {

    /**
   * Logger for this class.
   */
    private static final Logger log = Logger.getLogger(TableAdapterUtil.class);

    /**
     * Static method to get the table adapter for a numeric table type code.
     *
     * @param tableType - integer code representing a table type
     * @param databaseType - {@link DatabaseType} instance
     * @return - {@link TableAdapter} object instance, or null if the code is not known
     */
    public static TableAdapter getTableAdapter(int tableType, DatabaseType databaseType) {
        // Stays null when no branch matches the code. A null result then skips setDatabaseType and
        // is returned to the caller as is.
        TableAdapter tableAdapter = null;

        // The chain compares raw int codes, and the first equal branch wins. Codes 11, 18, 23, 25,
        // 31 and 32 are the only ones that also get a table type set. Every other matching code
        // just receives a new adapter of the listed class.
        if (tableType == 1) {
            tableAdapter = new BaseObjectAdapter();
        } else if (tableType == 4) {
            tableAdapter = new DependentObjectAdapter();
        } else if (tableType == 17) {
            tableAdapter = new LandingTableAdapter();
        } else if (tableType == 10) {
            tableAdapter = new StagingTableAdapter();
        } else if (tableType == 2) {
            tableAdapter = new CrossReferenceAdapter();
        } else if (tableType == 15) {
            tableAdapter = new BaseObjectSubTableAdapter();
        } else if (tableType == 14) {
            tableAdapter = new HistoryTableAdapter();
        } else if (tableType == 28) {
            tableAdapter = new ExternalMatchAdapter();
        } else if (tableType == 11 || tableType == 18
            || tableType == 25 || tableType == 23) {
            // Four codes share this adapter class. The only thing that sets them apart here is the
            // TableType that TableType.getTableType builds from the same int. For example, code 18
            // becomes a StagingTableSubTableAdapter whose table type is
            // TableType.getTableType(18).
            tableAdapter = new StagingTableSubTableAdapter();
            tableAdapter.setTableType(TableType.getTableType(tableType));
        } else if (tableType == 32) {
            // Code 32 gets the same class as code 14, but only code 32 also has its table type set
            // from the code. The two adapters can therefore carry different table types.
            tableAdapter = new HistoryTableAdapter();
            tableAdapter.setTableType(TableType.getTableType(tableType));
        } else if (tableType == 31) {
            // Code 31 gets the same class as code 15, and this branch likewise adds the table type
            // derived from the code.
            tableAdapter = new BaseObjectSubTableAdapter();
            tableAdapter.setTableType(TableType.getTableType(tableType));
        }

        // The database type is applied in one place after the chain. This way it reaches whichever
        // branch created the adapter, and a null result is never dereferenced.
        if (tableAdapter != null) {
            tableAdapter.setDatabaseType(databaseType);
        }
        // Unlike the TableType overload, this one logs nothing for an unknown code. A caller only
        // sees null.
        return tableAdapter;
    }

    /**
     * Convenience method for getting a table adapter when we don't know what the database is.
     * Delegates to main method with a default {@link DatabaseType} of GENERIC
     * @param tableType - a {@link TableType}
     * @return a created TableAdapter instance
     */
    public static TableAdapter getTableAdapter(TableType tableType) {
        // Passes the TableType straight through with GENERIC as the database type. The result is
        // null under the same conditions as the two-argument variant, and a null tableType fails
        // there on its first equals call.
        return getTableAdapter(tableType, DatabaseType.GENERIC);
    }

    /**
     * Static method to get the table adapter for table type.
     *
     * @param tableType - {@link TableType} instance
     * @param databaseType - {@link DatabaseType} instance
     * @return - {@link TableAdapter} object instance, or null if none fits the table type
     */
    public static TableAdapter getTableAdapter(TableType tableType, DatabaseType databaseType) {
        // Stays null unless one of the equals checks below matches. That null decides between
        // configuring the adapter and writing the debug log at the end.
        TableAdapter tableAdapter = null;

        // tableType must not be null, because the first equals call on it would throw a
        // NullPointerException. Types are tested in order, and each type appears in only one
        // branch, so the order does not change the result.
        if (tableType.equals(TableType.BASE_OBJECT)) {
            tableAdapter = new BaseObjectAdapter();
        } else if (tableType.equals(TableType.DEPENDENT_OBJECT)) {
            tableAdapter = new DependentObjectAdapter();
        } else if (tableType.equals(TableType.LANDING)) {
            tableAdapter = new LandingTableAdapter();
        } else if (tableType.equals(TableType.STAGING)) {
            tableAdapter = new StagingTableAdapter();
        } else if (tableType.equals(TableType.XREF)) {
            tableAdapter = new CrossReferenceAdapter();
        } else if (tableType.equals(TableType.MATCHED) || tableType.equals(TableType.MATCHING)
            || tableType.equals(TableType.LINK) || tableType.equals(TableType.LMT_STAGE)
            || tableType.equals(TableType.LMT_HISTORY_GROUP_MERGE) || tableType.equals(TableType.VALIDATION_CONTROL)
            || tableType.equals(TableType.VALIDATION_XREF) || tableType.equals(TableType.MATCH_FLAG_AUDIT)
            || tableType.equals(TableType.CONTROL) || tableType.equals(TableType.DIRTY)
            || tableType.equals(TableType.PENDING) || tableType.equals(TableType.PENDING_CONTROL)) {
            // Twelve different table types share BaseObjectSubTableAdapter. Their adapters differ
            // only in the table type set on them after the chain.
            tableAdapter = new BaseObjectSubTableAdapter();
        } else if (tableType.equals(TableType.MERGE_HISTORY) || tableType.equals(TableType.HISTORY)
            || tableType.equals(TableType.XREF_HISTORY) || tableType.equals(TableType.VALIDATION_XREF_HISTORY)
            || tableType.equals(TableType.CONTROL_HISTORY) || tableType.equals(TableType.PENDING_CONTROL_HISTORY)) {
            // History-like types share HistoryTableAdapter. As with the group above, setTableType
            // after the chain records which of the six types this adapter serves.
            tableAdapter = new HistoryTableAdapter();
        } else if (tableType.equals(TableType.EXTERNAL_MATCH_INPUT)) {
            tableAdapter = new ExternalMatchAdapter();
        } else if (tableType.equals(TableType.EXTERNAL_MATCH_OUTPUT)) {
            // Only this overload can produce an ExternalMatchOutputAdapter. The int overload has
            // no branch that creates one.
            tableAdapter = new ExternalMatchOutputAdapter();
        } else if (tableType.equals(TableType.RAW) || tableType.equals(TableType.REJECT)
            || tableType.equals(TableType.ONLINE_PREVIOUS_LANDING) || tableType.equals(TableType.PREVIOUS_LANDING)) {
            // These four types share StagingTableSubTableAdapter, the same class the int overload
            // picks for codes 11, 18, 23 and 25.
            tableAdapter = new StagingTableSubTableAdapter();
        } else if (tableType.equals(TableType.XREF_PROMOTION_HISTORY)) {
            tableAdapter = new CrossReferencePromotionHistoryAdapter();
        }
        // Every adapter built here gets both the caller's TableType and the database type. In the
        // int overload, only some branches set the table type.
        if (tableAdapter != null) {
            tableAdapter.setTableType(tableType);
            tableAdapter.setDatabaseType(databaseType);
        } else {
            // Logged at debug level only. The message joins the TableType through string
            // concatenation, so it shows whatever that type's toString returns.
            log.debug("Table adapter not found for table type: " + tableType);
        }

        // Null means no adapter class is mapped for this table type. Callers must check for it
        // before use.
        return tableAdapter;
    }

    /**
     * Declared above the static block because static initializers run in textual order. The map
     * must exist before the block fills it. Hashtable synchronizes get and put, and after class
     * initialization nothing here writes to it again.
     */
    private static Hashtable<String, String> displayCodeAndDisplayColumn = new Hashtable<String, String>();

    /**
     * Static initializer for {@link #displayCodeAndDisplayColumn}.  For each key the map holds
     * the display code and the English string for that key, joined as code|english_text.
     */
    static {
        // Each value is the display code, a "|", and the English text that I18N returns for the
        // same key. For example, the key table_adapter_rowid_object maps to "CLM00593|" followed
        // by that text. None of the codes contains "|", so the code is everything before the first
        // "|". A null English string would be concatenated as the text "null", so no value put
        // into the map is null.
        displayCodeAndDisplayColumn.put("table_adapter_rowid_object", "CLM00593"
            + "|" + I18N.getInstance().getEnglishString("table_adapter_rowid_object"));
        displayCodeAndDisplayColumn.put("table_adapter_creator", "CLM00683" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_creator"));
        displayCodeAndDisplayColumn.put("table_adapter_create_date", "CLM00192" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_create_date"));
        displayCodeAndDisplayColumn.put("table_adapter_updated_by", "CLM00392" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_updated_by"));
        displayCodeAndDisplayColumn.put("table_adapter_last_update_date", "CLM00592" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_last_update_date"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_src_rowid", "CLM00805" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_src_rowid"));
        displayCodeAndDisplayColumn.put("table_adapter_deleted_ind", "CLM00806" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_deleted_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_deleted_by", "CLM00807" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_deleted_by"));
        displayCodeAndDisplayColumn.put("table_adapter_deleted_date", "CLM00808" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_deleted_date"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_consolidation_ind", "CLM00114" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_consolidation_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_last_rowid_system", "CLM00771" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_last_rowid_system"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_dirty_ind", "CLM00772" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_dirty_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_interaction_id", "CLM00193" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_interaction_id"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_hub_state_ind", "CLM00773" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_hub_state_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_cm_dirty_ind", "CLM00774" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_cm_dirty_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_object_matched", "CLM00775" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_object_matched"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_orig_rowid_object_matched", "CLM00776" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_orig_rowid_object_matched"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_automerge_ind", "CLM00049" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_automerge_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_match_rule", "CLM00736" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_match_rule"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_match_reverse_ind", "CLM00777" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_match_reverse_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_xref", "CLM00085" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_xref"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_group_id_to", "CLM00778" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_group_id_to"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_group_id_from", "CLM00779" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_group_id_from"));
        // This entry reuses display code CLM00192 from table_adapter_create_date, so two keys
        // share a code. Their English texts come from separate I18N keys and can still differ.
        displayCodeAndDisplayColumn.put("sm_bo_adapter_create_date", "CLM00192" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_create_date"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_system_id", "CLM00781" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_system_id"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_pkey_src", "CLM00780" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_pkey_src"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_pkey_src_matched", "CLM00782" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_pkey_src_matched"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_system_id_matched", "CLM00783" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_system_id_matched"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_group_reason", "CLM00784" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_group_reason"));
        // This entry shares CLM00592 with table_adapter_last_update_date. Any lookup by display
        // code alone would match both keys.
        displayCodeAndDisplayColumn.put("sm_bo_adapter_last_upd_ind", "CLM00592" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_last_upd_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_group_id", "CLM00785" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_group_id"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_unlink_ind", "CLM00786" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_unlink_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_autolink_ind", "CLM00787" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_autolink_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_repointed_ind", "CLM00788" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_repointed_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_ssa_key", "CLM00789" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_ssa_key"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_datarow", "CLM00790" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_datarow"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_data_count", "CLM00791" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_data_count"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_ssa_data", "CLM00792" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_ssa_data"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_inv_ind", "CLM00793" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_inv_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_pref_key_ind", "CLM00794" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_pref_key_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_user", "CLM00590" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_user"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_task", "CLM00497" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_task"));
        displayCodeAndDisplayColumn.put("table_adapter_rowid_xref", "CLM00828" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_rowid_xref"));
        displayCodeAndDisplayColumn.put("table_adapter_pkey_src_object", "CLM00795" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_pkey_src_object"));
        displayCodeAndDisplayColumn.put("table_adapter_rowid_system", "CLM00226" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_rowid_system"));
        displayCodeAndDisplayColumn.put("table_adapter_src_lud", "CLM00796" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_src_lud"));
        displayCodeAndDisplayColumn.put("table_adapter_put_update_merge_ind", "CLM00797" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_put_update_merge_ind"));
        // This entry shares CLM00193 with sm_bo_adapter_interaction_id. Only the map key tells the
        // two entries apart.
        displayCodeAndDisplayColumn.put("table_adapter_interaction_id", "CLM00193" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_interaction_id"));
        displayCodeAndDisplayColumn.put("table_adapter_hub_state_ind", "CLM00798" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_hub_state_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_promote_ind", "CLM00799" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_promote_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_null_ind_bitmap", "CLM00800" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_null_ind_bitmap"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_period_start_date", "CLM00801" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_period_start_date"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_period_end_date", "CLM00802" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_period_end_date"));
        displayCodeAndDisplayColumn.put("table_adapter_original_rowid_object", "CLM00803" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_original_rowid_object"));
        displayCodeAndDisplayColumn.put("table_adapter_staging_rowid_table", "CLM00804" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_staging_rowid_table"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_src_key", "CLM00809" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_src_key"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_src_name", "CLM00810" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_src_name"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_src_file", "CLM00811" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_src_file"));
        displayCodeAndDisplayColumn.put("table_adapter_history_create_date", "CLM00812" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_history_create_date"));
        displayCodeAndDisplayColumn.put("table_adapter_source_rowid_object", "CLM00813" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_source_rowid_object"));
        displayCodeAndDisplayColumn.put("table_adapter_target_rowid_object", "CLM00814" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_target_rowid_object"));
        displayCodeAndDisplayColumn.put("table_adapter_automerge_ind", "CLM00815" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_automerge_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_match_rule_rowid_object", "CLM00816" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_match_rule_rowid_object"));
        displayCodeAndDisplayColumn.put("table_adapter_merge_date", "CLM00817" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_merge_date"));
        displayCodeAndDisplayColumn.put("table_adapter_unmerge_date", "CLM00818" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_unmerge_date"));
        displayCodeAndDisplayColumn.put("table_adapter_merge_operation_id", "CLM00819" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_merge_operation_id"));
        displayCodeAndDisplayColumn.put("table_adapter_unmerge_operation_id", "CLM00820" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_unmerge_operation_id"));
        displayCodeAndDisplayColumn.put("table_adapter_tree_unmerge_ind", "CLM00821" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_tree_unmerge_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_merge_orig_target_rowid", "CLM00823" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_merge_orig_target_rowid"));
        displayCodeAndDisplayColumn.put("table_adapter_content_metadata_dirty_ind", "CLM00824" + "|"
            + I18N.getInstance().getEnglishString("table_adapter_content_metadata_dirty_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_dep_pkey_src_object", "CLM00825" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_dep_pkey_src_object"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_pkey_src_object", "CLM00653" + "|"
            + I18N.getInstance().getEnglishString("sm_bo_adapter_pkey_src_object"));
        // This entry uses CLM00775, the same code as sm_bo_adapter_rowid_object_matched above.
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_object", "CLM00775" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_object"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_rowid_job", "CLM00396" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_rowid_job"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_online_ind", "CLM00827" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_online_ind"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_version_seq", "CLM00826" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_version_seq"));
        displayCodeAndDisplayColumn.put("sm_bo_adapter_error_description", "CLM00549" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_error_description"));
        displayCodeAndDisplayColumn.put("table_adapter_merge_via_unmerge_ind", "CLM00822" + "|"
                + I18N.getInstance().getEnglishString("table_adapter_merge_via_unmerge_ind"));
        displayCodeAndDisplayColumn.put("table_adapter_rule_no", "CLM00445" + "|"
                + I18N.getInstance().getEnglishString("table_adapter_rule_no"));
        // This is the last entry put into the map. Any key added after it would follow the same
        // code|English pattern, so the lookup method returns values in a single format.
        displayCodeAndDisplayColumn.put("sm_bo_adapter_match_score", "CLM00902" + "|"
                + I18N.getInstance().getEnglishString("sm_bo_adapter_match_score"));
    }

    /**
     * Returns the combined code|English string for a column key, exactly as the static block
     * stored it. Nothing is split or translated at call time.
     */
    public static String getDisplayColumnString(String key) {
        // An unknown key gives null. A null key makes Hashtable.get throw a NullPointerException
        // instead of returning null.
        return displayCodeAndDisplayColumn.get(key);
    }
}
