/*
 * Stand-in for the Oracle database server: the database package cmxut (job bookkeeping, metrics,
 * dropping tables, repository tests, constraints), done for real on the tables the code reads:
 * C_REPOS_JOB_CONTROL, C_REPOS_JOB_GROUP_CONTROL, C_REPOS_JOB_METRIC, C_REPOS_TABLE,
 * C_REPOS_TABLE_OBJECT, C_REPOS_SEQUENCE. Constraints: H2 cannot disable an index or key, so
 * disable_constraints and generate_constraints switch the table's foreign-key checks off and on
 * (H2's REFERENTIAL_INTEGRITY) and keep FK_DISABLED_IND of C_REPOS_TABLE, and leave indexes and
 * keys in place.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The cmxut package.
 */
public final class Cmxut {

    /** RUN_STATUS of a job that is running (JobRunStatus.PROCESSING). */
    private static final int PROCESSING = 2;

    private Cmxut() {
    }

    /**
     * register_start_batch(rowid_table, action, start_date, OUT rowid_job, OUT rc, OUT message,
     * rowid_job_group_control, rowid_job_group_item, rowid_table_object, commit_ind): writes a
     * C_REPOS_JOB_CONTROL row of a running job and returns its row id.
     */
    public static ResultSet registerStartBatch(Connection c, String... p) throws SQLException {
        Map<Integer, Object> out = new HashMap<>();
        if (!Out.columnsOnly(c)) {
            String rowidJob = Keys.newRowid(c);
            String user = Keys.user(c);
            Timestamp start = timestamp(p[2]);
            try (PreparedStatement insert = c.prepareStatement("INSERT INTO C_REPOS_JOB_CONTROL (ROWID_JOB, ROWID_TABLE, "
                    + "TABLE_DISPLAY_NAME, ROWID_TABLE_OBJECT, OBJECT_DESC, OBJECT_FUNCTION_TYPE_CODE, OBJECT_TYPE_CODE, "
                    + "START_RUN_DATE, RUN_STATUS, ROWID_JOB_GROUP_CONTROL, ROWID_JOB_GROUP_ITEM, CREATOR, CREATE_DATE, UPDATED_BY, "
                    + "LAST_UPDATE_DATE) SELECT ?, ?, (SELECT MAX(DISPLAY_NAME) FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?), ?, "
                    + "(SELECT MAX(OBJECT_DESC) FROM C_REPOS_TABLE_OBJECT WHERE ROWID_TABLE_OBJECT = ?), ?, 'P', ?, ?, ?, ?, ?, "
                    + "CURRENT_TIMESTAMP, ?, CURRENT_TIMESTAMP FROM DUAL")) {
                insert.setString(1, Keys.pad(rowidJob));
                insert.setString(2, Keys.pad(p[0]));
                insert.setString(3, Keys.pad(p[0]));
                insert.setString(4, Keys.pad(p[8]));
                insert.setString(5, Keys.pad(p[8]));
                insert.setString(6, p[1]);
                insert.setTimestamp(7, start);
                insert.setInt(8, PROCESSING);
                insert.setString(9, Keys.pad(p[6]));
                insert.setString(10, Keys.pad(p[7]));
                insert.setString(11, user);
                insert.setString(12, user);
                insert.executeUpdate();
            }
            out.put(4, rowidJob);
        }
        return Out.call(c, p, "4:V,5:I,6:V", out);
    }

    /**
     * register_batch_status(rowid_job, run_status, return_code, status_message, OUT rc, OUT
     * message, commit_ind): ends a job in C_REPOS_JOB_CONTROL.
     */
    public static ResultSet registerBatchStatus(Connection c, String... p) throws SQLException {
        if (!Out.columnsOnly(c)) {
            try (PreparedStatement update = c.prepareStatement("UPDATE C_REPOS_JOB_CONTROL SET RUN_STATUS = ?, RETURN_CODE = ?, "
                    + "STATUS_MESSAGE = ?, END_RUN_DATE = CURRENT_TIMESTAMP, LAST_UPDATE_DATE = CURRENT_TIMESTAMP, UPDATED_BY = ? "
                    + "WHERE ROWID_JOB = ?")) {
                update.setString(1, p[1]);
                update.setString(2, p[2]);
                update.setString(3, p[3]);
                update.setString(4, Keys.user(c));
                update.setString(5, Keys.pad(p[0]));
                if (update.executeUpdate() == 0) {
                    return Out.call(c, p, "5:I,6:V", error(-1, "Job " + p[0] + " is not registered", 5, 6));
                }
            }
        }
        return Out.call(c, p, "5:I,6:V", null);
    }

    /**
     * register_job_group(rowid_job_group, start_date, OUT rowid_job_group_control, OUT rc, OUT
     * message, commit_ind): writes a running C_REPOS_JOB_GROUP_CONTROL row.
     */
    public static ResultSet registerJobGroup(Connection c, String... p) throws SQLException {
        Map<Integer, Object> out = new HashMap<>();
        if (!Out.columnsOnly(c)) {
            String rowid = Keys.newRowid(c);
            String user = Keys.user(c);
            try (PreparedStatement insert = c.prepareStatement("INSERT INTO C_REPOS_JOB_GROUP_CONTROL (ROWID_JOB_GROUP_CONTROL, "
                    + "ROWID_JOB_GROUP, START_RUN_DATE, RUN_STATUS, CREATOR, UPDATED_BY) VALUES (?, ?, ?, ?, ?, ?)")) {
                insert.setString(1, Keys.pad(rowid));
                insert.setString(2, Keys.pad(p[0]));
                insert.setTimestamp(3, timestamp(p[1]));
                insert.setInt(4, PROCESSING);
                insert.setString(5, user);
                insert.setString(6, user);
                insert.executeUpdate();
            }
            out.put(3, rowid);
        }
        return Out.call(c, p, "3:V,4:I,5:V", out);
    }

    /**
     * register_job_group_status(rowid_job_group_control, run_status, status_message, OUT rc, OUT
     * message, commit_ind): ends a job group in C_REPOS_JOB_GROUP_CONTROL.
     */
    public static ResultSet registerJobGroupStatus(Connection c, String... p) throws SQLException {
        if (!Out.columnsOnly(c)) {
            try (PreparedStatement update = c.prepareStatement("UPDATE C_REPOS_JOB_GROUP_CONTROL SET RUN_STATUS = ?, "
                    + "STATUS_MESSAGE = ?, END_RUN_DATE = CURRENT_TIMESTAMP, LAST_UPDATE_DATE = CURRENT_TIMESTAMP "
                    + "WHERE ROWID_JOB_GROUP_CONTROL = ?")) {
                update.setString(1, p[1]);
                update.setString(2, p[2]);
                update.setString(3, Keys.pad(p[0]));
                if (update.executeUpdate() == 0) {
                    return Out.call(c, p, "4:I,5:V", error(-1, "Job group " + p[0] + " is not registered", 4, 5));
                }
            }
        }
        return Out.call(c, p, "4:I,5:V", null);
    }

    /**
     * set_metric_value(rowid_job, metric_type_code, value, OUT rc, OUT message): keeps a metric of
     * a job in C_REPOS_JOB_METRIC.
     */
    public static ResultSet setMetricValue(Connection c, String... p) throws SQLException {
        if (!Out.columnsOnly(c)) {
            String rowidJob = Keys.pad(p[0]);
            try (PreparedStatement update = c.prepareStatement("UPDATE C_REPOS_JOB_METRIC SET METRIC_VALUE = ? "
                    + "WHERE ROWID_JOB = ? AND METRIC_TYPE_CODE = ?")) {
                update.setString(1, p[2]);
                update.setString(2, rowidJob);
                update.setString(3, p[1]);
                if (update.executeUpdate() == 0) {
                    try (PreparedStatement insert = c.prepareStatement("INSERT INTO C_REPOS_JOB_METRIC (ROWID_JOB, METRIC_TYPE_CODE, "
                            + "METRIC_VALUE, CREATOR, CREATE_DATE) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)")) {
                        insert.setString(1, rowidJob);
                        insert.setString(2, p[1]);
                        insert.setString(3, p[2]);
                        insert.setString(4, Keys.user(c));
                        insert.executeUpdate();
                    }
                }
            }
        }
        return Out.call(c, p, "4:I,5:V", null);
    }

    /**
     * drop_table_in_list(table_list, OUT message, OUT rc): drops the tables of a comma- or
     * tilde-separated list that exist.
     */
    public static ResultSet dropTableInList(Connection c, String... p) throws SQLException {
        if (!Out.columnsOnly(c) && p[0] != null) {
            for (String table : p[0].split("[,~]")) {
                if (!table.trim().isEmpty()) {
                    dropTable(c, table);
                }
            }
        }
        return Out.call(c, p, "2:V,3:I", null);
    }

    /**
     * Drops a table if it exists.
     *
     * @return true if it existed
     */
    static boolean dropTable(Connection c, String table) throws SQLException {
        String name = Keys.name(table);
        try (PreparedStatement query = c.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES "
                + "WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME = ?")) {
            query.setString(1, name.contains(".") ? name.substring(name.indexOf('.') + 1) : name);
            try (ResultSet resultSet = query.executeQuery()) {
                resultSet.next();
                if (resultSet.getInt(1) == 0 && !name.contains(".")) {
                    return false;
                }
            }
        }
        try (Statement statement = c.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS " + name + " CASCADE");
        }
        return true;
    }

    /**
     * test_fk(child_table, child_columns, parent_table, parent_columns, OUT message, OUT rc): rc is
     * 0 when every child row's key is empty or found in the parent, else -1 with the count.
     */
    public static ResultSet testFk(Connection c, String... p) throws SQLException {
        if (Out.columnsOnly(c)) {
            return Out.call(c, p, "5:V,6:I", null);
        }
        String[] child = columns(p[1]);
        String[] parent = columns(p[3]);
        if (child.length != parent.length) {
            return Out.call(c, p, "5:V,6:I", error(-1, "Column lists differ in length", 6, 5));
        }
        StringBuilder join = new StringBuilder();
        StringBuilder notNull = new StringBuilder();
        for (int i = 0; i < child.length; i++) {
            join.append(i == 0 ? "" : " AND ").append("P.").append(parent[i]).append(" = C.").append(child[i]);
            notNull.append(i == 0 ? "" : " AND ").append("C.").append(child[i]).append(" IS NOT NULL");
        }
        long orphans = count(c, "SELECT COUNT(*) FROM " + Keys.name(p[0]) + " C WHERE " + notNull + " AND NOT EXISTS (SELECT 1 FROM "
                + Keys.name(p[2]) + " P WHERE " + join + ")");
        return Out.call(c, p, "5:V,6:I", orphans == 0 ? null
                : error(-1, orphans + " rows of " + p[0] + " have no parent in " + p[2], 6, 5));
    }

    /**
     * test_unique(table, columns, OUT message, OUT rc): rc is 0 when no two rows share the
     * columns' values, else -1 with the count of repeated values.
     */
    public static ResultSet testUnique(Connection c, String... p) throws SQLException {
        if (Out.columnsOnly(c)) {
            return Out.call(c, p, "3:V,4:I", null);
        }
        String list = String.join(", ", columns(p[1]));
        long repeated = count(c, "SELECT COUNT(*) FROM (SELECT " + list + " FROM " + Keys.name(p[0]) + " GROUP BY " + list
                + " HAVING COUNT(*) > 1)");
        return Out.call(c, p, "3:V,4:I", repeated == 0 ? null
                : error(-1, repeated + " values of (" + list + ") repeat in " + p[0], 4, 3));
    }

    /**
     * disable_constraints(table, key_type, abort_on_fail, OUT count, OUT failed, OUT message, OUT
     * rc, set_fk_ind): for the key types that cover foreign keys (ALL, NP, FK, NF) switches the
     * table's foreign-key checks off and counts its foreign keys; with set_fk_ind, sets
     * FK_DISABLED_IND of the table.
     */
    public static ResultSet disableConstraints(Connection c, String... p) throws SQLException {
        return constraints(c, p, false);
    }

    /**
     * generate_constraints(table, key_type, abort_on_fail, OUT count, OUT failed, OUT message, OUT
     * rc, set_fk_ind[, ...]): switches the foreign-key checks of the table on again (see
     * disable_constraints).
     */
    public static ResultSet generateConstraints(Connection c, String... p) throws SQLException {
        return constraints(c, p, true);
    }

    private static ResultSet constraints(Connection c, String[] p, boolean enable) throws SQLException {
        Map<Integer, Object> out = new HashMap<>();
        if (!Out.columnsOnly(c)) {
            String table = Keys.name(p[0]);
            String scope = p[1] == null ? "ALL" : p[1].trim().toUpperCase(Locale.ROOT);
            int processed = 0;
            if (scope.equals("ALL") || scope.equals("NP") || scope.equals("FK") || scope.equals("NF")) {
                processed = (int) count(c, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_SCHEMA = CURRENT_SCHEMA "
                        + "AND TABLE_NAME = '" + table + "' AND CONSTRAINT_TYPE = 'FOREIGN KEY'");
                try (Statement statement = c.createStatement()) {
                    statement.execute("ALTER TABLE " + table + " SET REFERENTIAL_INTEGRITY " + (enable ? "TRUE" : "FALSE"));
                }
            }
            if ("1".equals(p.length > 7 && p[7] != null ? p[7].trim() : null)) {
                try (PreparedStatement update = c.prepareStatement("UPDATE C_REPOS_TABLE SET FK_DISABLED_IND = ? WHERE TABLE_NAME = ?")) {
                    update.setInt(1, enable ? 0 : 1);
                    update.setString(2, table);
                    update.executeUpdate();
                }
            }
            out.put(4, processed);
        }
        return Out.call(c, p, "4:I,5:I,6:V,7:I", out);
    }

    private static String[] columns(String list) throws SQLException {
        String[] columns = (list == null ? "" : list).split("[,~]");
        for (int i = 0; i < columns.length; i++) {
            columns[i] = Keys.name(columns[i]);
        }
        return columns;
    }

    private static long count(Connection c, String sql) throws SQLException {
        try (Statement statement = c.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            resultSet.next();
            return resultSet.getLong(1);
        }
    }

    /** The OUT values of a failed call. */
    static Map<Integer, Object> error(int code, String message, int codeIndex, int messageIndex) {
        Map<Integer, Object> out = new HashMap<>();
        out.put(codeIndex, code);
        out.put(messageIndex, message);
        return out;
    }

    /** A start date as the callers pass it (JDBC timestamp text), or now when empty or unreadable. */
    private static Timestamp timestamp(String text) {
        if (text != null && !text.trim().isEmpty()) {
            try {
                return Timestamp.valueOf(text.trim());
            } catch (IllegalArgumentException e) {
                // not in JDBC form: the job starts now
            }
        }
        return new Timestamp(System.currentTimeMillis());
    }
}
