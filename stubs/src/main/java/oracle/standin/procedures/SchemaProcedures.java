/*
 * Stand-in for the Oracle database server: the procedures the match and merge batch calls with
 * the connection's schema as package (<schema>.drop_table, .get_error_info,
 * .generate_constraints, .disable_constraints; .remove_dsv and .automerge are core data
 * procedures, see CoreStandIn), and the DBMS_STATS calls of the database adapter (statistics:
 * H2's ANALYZE TABLE).
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Schema-level procedures and DBMS_STATS.
 */
public final class SchemaProcedures {

    private SchemaProcedures() {
    }

    /**
     * drop_table(table, OUT message, OUT rc, err_flag): drops the table; a missing table is an
     * error (rc -942) only when err_flag is 0.
     */
    public static ResultSet dropTable(Connection c, String... p) throws SQLException {
        if (!Out.columnsOnly(c) && !Cmxut.dropTable(c, p[0]) && !"1".equals(p[3] == null ? null : p[3].trim())) {
            return Out.call(c, p, "2:V,3:I", Cmxut.error(-942, "ORA-00942: table or view does not exist: " + p[0], 3, 2));
        }
        return Out.call(c, p, "2:V,3:I", null);
    }

    /**
     * get_error_info(module, exception_name, replace_param, OUT code, OUT message): the error of
     * a failed batch step: code -20883 (WHEN_OTHERS) and a message naming module, exception and
     * detail.
     */
    public static ResultSet getErrorInfo(Connection c, String... p) throws SQLException {
        Map<Integer, Object> out = new HashMap<>();
        out.put(4, Cmxlock.WHEN_OTHERS);
        out.put(5, p[0] + ": " + p[1] + (p[2] == null || p[2].isEmpty() ? "" : ": " + p[2]));
        return Out.call(c, p, "4:I,5:V", out);
    }

    /**
     * DBMS_STATS.gather_table_stats / gather_index_stats(name, degree) (named arguments without a
     * bound value are dropped by the stand-in's rewrite): ANALYZE TABLE of the table, or of the
     * index's table (an index as USER_INDEXES names it: a key's index carries the key's name).
     */
    public static void gatherStats(Connection c, String name, Integer degree) throws SQLException {
        // The degree argument is ignored, though in Oracle it sets the parallelism of the
        // gathering. An index name analyzes its whole table here, not only the index.
        if (Out.columnsOnly(c)) {
            return;
        }
        String table = Keys.name(name);
        try (Statement statement = c.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT TABLE_NAME FROM ORACLE_STANDIN.USER_INDEXES "
                        + "WHERE INDEX_NAME = '" + table + "'")) {
            if (resultSet.next()) {
                table = resultSet.getString(1);
            }
        }
        try (Statement statement = c.createStatement()) {
            statement.execute("ANALYZE TABLE \"" + table + "\"");
        }
    }
}
