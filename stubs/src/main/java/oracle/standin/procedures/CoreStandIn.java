/*
 * Stand-in for the Oracle database server: the hub's core data procedures (put, merge, unmerge,
 * link, match, load, BVT, trust, state management, relationships, cleanse, backfill). These are
 * plain stand-ins: each takes the parameters the Java code binds, changes nothing in the database
 * and returns success through its OUT parameters (return code 0, no error message, counts 0,
 * IN OUT parameters as given, other OUT parameters null).
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The core data procedures, as plain stand-ins that change nothing.
 */
public final class CoreStandIn {

    private CoreStandIn() {
    }

    private static ResultSet success(Connection connection, String[] parameters, String outs) throws SQLException {
        return Out.call(connection, parameters, outs, null);
    }

    /** cmxmm.merge(15): OUT 10 unique ind, 11 message, 12 return code, 14 temp tables. */
    public static ResultSet merge(Connection c, String... p) throws SQLException {
        return success(c, p, "10:I,11:V,12:I,14:V");
    }

    /** cmxmm.multi_merge(13): OUT 9 temp tables, 10 message, 11 return code. */
    public static ResultSet multiMerge(Connection c, String... p) throws SQLException {
        return success(c, p, "9:V,10:V,11:I");
    }

    /** cmxmm.unmerge(12): OUT 8-11. */
    public static ResultSet unmerge(Connection c, String... p) throws SQLException {
        return success(c, p, "8:V,9:V,10:V,11:I");
    }

    /** cmxmm.mlink(9): OUT 8 message, 9 return code. */
    public static ResultSet mlink(Connection c, String... p) throws SQLException {
        return success(c, p, "8:V,9:I");
    }

    /** cmxmm.munlink(7): OUT 6 message, 7 return code. */
    public static ResultSet munlink(Connection c, String... p) throws SQLException {
        return success(c, p, "6:V,7:I");
    }

    /** cmxmm.link_request(8): OUT 6 group id, 7 message, 8 return code. */
    public static ResultSet linkRequest(Connection c, String... p) throws SQLException {
        return success(c, p, "6:V,7:V,8:I");
    }

    /** cmxmm.unlink_request(6): OUT 5 message, 6 return code. */
    public static ResultSet unlinkRequest(Connection c, String... p) throws SQLException {
        return success(c, p, "5:V,6:I");
    }

    /** cmxmm.alt_bvt(9): OUT 5 base object table, 6 control table, 7 message, 8 return code. */
    public static ResultSet altBvt(Connection c, String... p) throws SQLException {
        return success(c, p, "5:V,6:V,7:V,8:I");
    }

    /** cmxmm.user_merge_assignment(8): OUT 5-7. */
    public static ResultSet userMergeAssignment(Connection c, String... p) throws SQLException {
        return success(c, p, "5:V,6:V,7:I");
    }

    /** cmx.put(20): OUT 10 message, 11 key, 12 return code, 13 action, 16 source key, 20 xref. */
    public static ResultSet put(Connection c, String... p) throws SQLException {
        return success(c, p, "10:V,11:V,12:I,13:I,16:V,20:I");
    }

    /** cmx.getlist(7): IN OUT 3 list table name. */
    public static ResultSet getlist(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V");
    }

    /** cmx.get_all_trust_score(7): OUT 4 base object trust, 5 xref trust, 6 message, 7 return code. */
    public static ResultSet getAllTrustScore(Connection c, String... p) throws SQLException {
        return success(c, p, "4:V,5:V,6:V,7:I");
    }

    /** cmx.calc_cell_ots_trust(5): OUT 5 trust (none). */
    public static ResultSet calcCellOtsTrust(Connection c, String... p) throws SQLException {
        return success(c, p, "5:F");
    }

    /** cmx.get_trust_score(3) and cmx.get_xref_trust_score(3): OUT 3 trust (none). */
    public static ResultSet getTrustScore(Connection c, String... p) throws SQLException {
        return success(c, p, "3:F");
    }

    /** cmxbv.preview_bvt(18): IN OUT 1-5 and 11-17, OUT 6-10. */
    public static ResultSet previewBvt(Connection c, String... p) throws SQLException {
        return success(c, p, "6:C,7:C,8:I,9:V,10:I,12:T,13:T,14:T,15:T,16:I,17:I");
    }

    /** cmxbv.get_bvt(12): OUT 4 BVT, 5 lineage, 6 count, 7 message, 8 return code. */
    public static ResultSet getBvt(Connection c, String... p) throws SQLException {
        return success(c, p, "4:V,5:V,6:I,7:V,8:I");
    }

    /** cmxbv.calc_period_for_rowid_list(6): OUT 4 periods table, 5 message, 6 return code. */
    public static ResultSet calcPeriodForRowidList(Connection c, String... p) throws SQLException {
        return success(c, p, "4:V,5:V,6:I");
    }

    /** cmxbv.generate_bvt_for_table(7): OUT 5 BVT table, 6 message, 7 return code. */
    public static ResultSet generateBvtForTable(Connection c, String... p) throws SQLException {
        return success(c, p, "5:V,6:V,7:I");
    }

    /** cmxsm.set_hub_state(9: OUT 5-7; 13: OUT 8-10). */
    public static ResultSet setHubState(Connection c, String... p) throws SQLException {
        // Oracle picks the overload of set_hub_state by its parameter list. Here any call with 13
        // or more arguments gets the OUT positions of the 13-parameter form, and any shorter call
        // gets those of the 9-parameter form.
        return success(c, p, p.length >= 13 ? "8:V,9:V,10:I" : "5:V,6:V,7:I");
    }

    /** cmxsm.promote_by_interaction_id(9): OUT 6 temp tables, 7 message, 8 return code. */
    public static ResultSet promoteByInteractionId(Connection c, String... p) throws SQLException {
        return success(c, p, "6:V,7:V,8:I");
    }

    /** cmxut.accept_non_match_unique(8): OUT 4 count, 5 message, 6 return code, 7 temp tables. */
    public static ResultSet acceptNonMatchUnique(Connection c, String... p) throws SQLException {
        return success(c, p, "4:I,5:V,6:I,7:C");
    }

    /** cmxut.set_consolidation_ind(9): OUT 5 message, 6 return code, 7 record count, 8 temp tables. */
    public static ResultSet setConsolidationInd(Connection c, String... p) throws SQLException {
        return success(c, p, "5:V,6:I,7:V,8:C");
    }

    /** cmxma.get_match(10): IN OUT 3 table name, OUT 9 message, 10 return code. */
    public static ResultSet getMatch(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V,9:V,10:I");
    }

    /** cmxma.reset_links(10) and cmxma.reset_match(6): OUT 3 message, 4 return code. */
    public static ResultSet resetMatch(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V,4:I");
    }

    /** cmxma.migrate_registry_to_persisted(4): OUT 3 message, 4 return code. */
    public static ResultSet migrateRegistryToPersisted(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V,4:I");
    }

    /** cmxld.maint_delta(9): OUT 4-9. */
    public static ResultSet maintDelta(Connection c, String... p) throws SQLException {
        return success(c, p, "4:I,5:I,6:I,7:I,8:V,9:I");
    }

    /** cmxld.maint_rr(8): OUT 5 staged, 6 rejected, 7 message, 8 return code. */
    public static ResultSet maintRr(Connection c, String... p) throws SQLException {
        return success(c, p, "5:I,6:I,7:V,8:I");
    }

    /** cmxrt.relate(12): OUT 10 message, 11 key, 12 return code. */
    public static ResultSet relate(Connection c, String... p) throws SQLException {
        return success(c, p, "10:V,11:V,12:I");
    }

    /** cmxrt.unrelate(7): OUT 6 message, 7 return code. */
    public static ResultSet unrelate(Connection c, String... p) throws SQLException {
        return success(c, p, "6:V,7:I");
    }

    /** cmxrt.cleanse_put(9): OUT 7 key, 8 message, 9 return code. */
    public static ResultSet cleansePut(Connection c, String... p) throws SQLException {
        return success(c, p, "7:V,8:V,9:I");
    }

    /** cmxcl.start_cleanse(14): OUT 11 message, 12 return code. */
    public static ResultSet startCleanse(Connection c, String... p) throws SQLException {
        return success(c, p, "11:V,12:I");
    }

    /** cmxzdt.backfill_api(5): OUT 3 message, 4 return code. */
    public static ResultSet backfillApi(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V,4:I");
    }

    /** CMXZDT_TEMP.&lt;generated&gt;(4) of the backfill: no OUT parameters. */
    public static void backfillTemp(Connection c, String... p) {
        // plain stand-in: changes nothing
    }

    /** &lt;schema&gt;.remove_dsv(8): IN OUT 6 count, OUT 7 message, 8 return code. */
    public static ResultSet removeDsv(Connection c, String... p) throws SQLException {
        return success(c, p, "6:I,7:V,8:I");
    }

    /** &lt;schema&gt;.automerge(6): OUT 3 message, 4 return code. */
    public static ResultSet automerge(Connection c, String... p) throws SQLException {
        return success(c, p, "3:V,4:I");
    }
}
