/*
 * Stand-in for the Oracle database server: cmxcl.get_cleanse_match_url, done for real on
 * C_REPOS_CLEANSE_MATCH_SERVER (the address of a process server of the asked kind and mode, as
 * ReposCleanseMatchServer forms it). cmxcl.start_cleanse is a core data procedure (CoreStandIn).
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The cmxcl package's server look-up.
 */
public final class Cmxcl {

    private Cmxcl() {
    }

    /**
     * get_cleanse_match_url(server_type, batch_online, OUT url, OUT thread_count, OUT message,
     * OUT rc): a server that is on line, does cleanse (server type CLEANSE) or match (MATCH) and
     * runs in the asked mode (BATCH or ONLINE, or BOTH); rc -1 when there is none.
     */
    public static ResultSet getCleanseMatchUrl(Connection c, String... p) throws SQLException {
        String outs = "3:V,4:I,5:V,6:I";
        if (Out.columnsOnly(c)) {
            return Out.call(c, p, outs, null);
        }
        boolean match = p[0] != null && p[0].trim().toUpperCase(Locale.ROOT).startsWith("M");
        String kind = match ? "MATCH" : "CLEANSE";
        String mode = p[1] == null ? "BOTH" : p[1].trim().toUpperCase(Locale.ROOT);
        try (PreparedStatement query = c.prepareStatement("SELECT SERVER_NAME, SERVER_PORT, IS_SECURED, SERVER_NODE_COUNT "
                + "FROM C_REPOS_CLEANSE_MATCH_SERVER WHERE " + kind + "_SERVER_IND = 1 AND COALESCE(OFFLINE_IND, 0) = 0 "
                + "AND (" + kind + "_EXECUTION_MODE_STR IN (?, 'BOTH') OR ? = 'BOTH') ORDER BY ROWID_CLEANSE_MATCH_SERVER")) {
            query.setString(1, mode);
            query.setString(2, mode);
            try (ResultSet resultSet = query.executeQuery()) {
                if (!resultSet.next()) {
                    return Out.call(c, p, outs, Cmxut.error(-1, "No " + kind.toLowerCase(Locale.ROOT) + " server for " + mode, 6, 5));
                }
                Map<Integer, Object> out = new HashMap<>();
                out.put(3, (resultSet.getInt(3) == 1 ? "https://" : "http://") + resultSet.getString(1).trim() + ":"
                        + resultSet.getInt(2) + "/cleanse/");
                out.put(4, Math.max(1, resultSet.getInt(4)));
                return Out.call(c, p, outs, out);
            }
        }
    }
}
