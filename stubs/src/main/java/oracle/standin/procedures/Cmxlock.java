/*
 * Stand-in for the Oracle database server: the database package cmxlock, the hub's table locks
 * kept as rows of C_REPOS_APPLIED_LOCK, done for real after the rules of the Java lock code
 * (CmxLock): a batch ('B') lock of another lock group blocks an exclusive request and a batch
 * request; an exclusive request waits up to the table's lock wait (C_REPOS_TABLE
 * API_LOCK_WAIT_SECONDS / BATCH_LOCK_WAIT_SECONDS) for other groups' locks to go. API locks
 * ('A') are recorded only when API/batch interoperability is on (C_REPOS_DB_RELEASE
 * API_BATCH_INTEROP_IND = 1). The lock rows are written in the caller's transaction.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cmxlock package.
 */
public final class Cmxlock {

    /** Another group holds an exclusive or batch lock that an exclusive request cannot share. */
    static final int EXCLUSIVE_LOCK_PRESENT = -20880;
    /** Another group holds a batch lock. */
    static final int BATCH_LOCK_PRESENT = -20881;
    /** Other groups' locks did not go within the lock wait. */
    static final int EXCLUSIVE_LOCK_TIMEOUT = -20884;
    /** The job type is neither 'A' nor 'B'. */
    static final int WHEN_OTHERS = -20883;

    private static final String OUTS = "6:V,8:V,9:I";

    private Cmxlock() {
    }

    /**
     * acquire_lock(rowid_table, exclusive_ind, job_type, module_name, interaction_id, IN OUT
     * lock_group, lock_query_sql, OUT message, OUT rc, last_lock_in_group_ind): takes a lock of
     * the lock group (a new group when none is given) on the table and returns the group.
     *
     * @param c the session
     * @param p the parameters as bound
     * @return the row with the lock group, message and return code
     * @throws SQLException if the lock table cannot be read or written
     */
    public static ResultSet acquireLock(Connection c, String... p) throws SQLException {
        if (Out.columnsOnly(c)) {
            return Out.call(c, p, OUTS, null);
        }
        String rowidTable = Keys.pad(p[0]);
        boolean exclusive = "1".equals(trim(p[1]));
        String jobType = trim(p[2]);
        String module = p[3];
        String interactionId = p[4];
        String group = trim(p[5]);
        String querySql = p[6];
        if (!"A".equals(jobType) && !"B".equals(jobType)) {
            return failure(c, p, group, WHEN_OTHERS, "only lock type A and B are supported");
        }
        boolean interop = interop(c);
        String[] batchLock = batchLock(c, rowidTable);
        if (batchLock != null && group != null && group.equals(batchLock[0])) {
            // this group holds the table's batch lock already: refresh it, escalating if asked
            recordLock(c, true, rowidTable, group, module, interactionId, exclusive || "1".equals(batchLock[1]), jobType, querySql,
                    interop);
        } else if (exclusive) {
            if (batchLock != null) {
                return failure(c, p, group, EXCLUSIVE_LOCK_PRESENT, "An exclusive or batch lock is present on table " + p[0]);
            }
            group = group == null ? Keys.newRowid(c) : group;
            recordLock(c, false, rowidTable, group, module, interactionId, true, jobType, querySql, interop);
            if (!waitForOtherGroups(c, rowidTable, group, lockWait(c, rowidTable, jobType))) {
                delete(c, group);
                return failure(c, p, group, EXCLUSIVE_LOCK_TIMEOUT, "Timed out waiting for the locks of other jobs on table " + p[0]);
            }
        } else {
            if (batchLock != null) {
                if ("1".equals(batchLock[1])) {
                    return failure(c, p, group, EXCLUSIVE_LOCK_PRESENT, "An exclusive lock is present on table " + p[0]);
                }
                if ("B".equals(jobType) || !interop) {
                    return failure(c, p, group, BATCH_LOCK_PRESENT, "A batch lock is present on table " + p[0]);
                }
            }
            group = group == null && ("B".equals(jobType) || interop) ? Keys.newRowid(c) : group;
            recordLock(c, false, rowidTable, group, module, interactionId, false, jobType, querySql, interop);
        }
        Map<Integer, Object> out = new HashMap<>();
        out.put(6, group);
        return Out.call(c, p, OUTS, out);
    }

    /**
     * release_locks(lock_group, row_lock_ind): with row_lock_ind 1 forgets the group's row lock
     * queries and keeps its table locks; else removes the group's locks.
     *
     * @param c the session
     * @param lockGroup the lock group
     * @param rowLockInd 1 to release row locks only
     * @throws SQLException if the lock table cannot be written
     */
    public static void releaseLocks(Connection c, String lockGroup, Integer rowLockInd) throws SQLException {
        if (Out.columnsOnly(c)) {
            return;
        }
        if (rowLockInd != null && rowLockInd == 1) {
            try (PreparedStatement update = c.prepareStatement("UPDATE C_REPOS_APPLIED_LOCK SET LOCK_QUERY_SQL = NULL, UPDATED_BY = ?, "
                    + "LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE LOCK_GROUP_STR = ?")) {
                update.setString(1, Keys.user(c));
                update.setString(2, trim(lockGroup));
                update.executeUpdate();
            }
        } else {
            delete(c, trim(lockGroup));
        }
    }

    private static ResultSet failure(Connection c, String[] p, String group, int code, String message) throws SQLException {
        Map<Integer, Object> out = Cmxut.error(code, message, 9, 8);
        out.put(6, group);
        return Out.call(c, p, OUTS, out);
    }

    /** Returns {lock group, exclusive ind} of the table's batch lock, or null. */
    private static String[] batchLock(Connection c, String rowidTable) throws SQLException {
        try (PreparedStatement query = c.prepareStatement("SELECT LOCK_GROUP_STR, LOCK_EXCLUSIVE_IND FROM C_REPOS_APPLIED_LOCK "
                + "WHERE ROWID_TABLE = ? AND JOB_TYPE_STR = 'B' FETCH FIRST 1 ROWS ONLY")) {
            query.setString(1, rowidTable);
            try (ResultSet resultSet = query.executeQuery()) {
                return resultSet.next() ? new String[] {trim(resultSet.getString(1)), trim(resultSet.getString(2))} : null;
            }
        }
    }

    private static void recordLock(Connection c, boolean update, String rowidTable, String group, String module, String interactionId,
            boolean exclusive, String jobType, String querySql, boolean interop) throws SQLException {
        if (!interop && "A".equals(jobType)) {
            // without interoperability API jobs are checked and not recorded
            return;
        }
        String user = Keys.user(c);
        String sql = update
                ? "UPDATE C_REPOS_APPLIED_LOCK SET LOCK_QUERY_SQL = ?, LOCK_EXCLUSIVE_IND = ?, JOB_TYPE_STR = ?, MODULE_NAME = ?, "
                        + "INTERACTION_ID = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP, UPDATED_BY = ? WHERE ROWID_TABLE = ? AND LOCK_GROUP_STR = ?"
                : "INSERT INTO C_REPOS_APPLIED_LOCK (LOCK_QUERY_SQL, LOCK_EXCLUSIVE_IND, JOB_TYPE_STR, MODULE_NAME, INTERACTION_ID, "
                        + "CREATOR, ROWID_TABLE, LOCK_GROUP_STR, ROWID_LOCK) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement statement = c.prepareStatement(sql)) {
            statement.setString(1, querySql);
            statement.setInt(2, exclusive ? 1 : 0);
            statement.setString(3, jobType);
            statement.setString(4, module);
            statement.setString(5, interactionId);
            statement.setString(6, user);
            statement.setString(7, rowidTable);
            statement.setString(8, group);
            if (!update) {
                statement.setString(9, Keys.pad(Keys.newRowid(c)));
            }
            statement.executeUpdate();
        }
    }

    /** Waits until no other group holds a lock on the table; false on timeout. */
    private static boolean waitForOtherGroups(Connection c, String rowidTable, String group, int waitSeconds) throws SQLException {
        int lapsed = 0;
        while (true) {
            boolean others;
            try (PreparedStatement query = c.prepareStatement("SELECT COUNT(*) FROM C_REPOS_APPLIED_LOCK WHERE ROWID_TABLE = ? "
                    + "AND LOCK_GROUP_STR <> ?")) {
                query.setString(1, rowidTable);
                query.setString(2, group);
                try (ResultSet resultSet = query.executeQuery()) {
                    resultSet.next();
                    others = resultSet.getInt(1) > 0;
                }
            }
            lapsed++;
            if (!others) {
                return true;
            }
            if (lapsed > waitSeconds) {
                return false;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The table's lock wait in seconds for the job type (0 when the repository names none). */
    private static int lockWait(Connection c, String rowidTable, String jobType) throws SQLException {
        try (PreparedStatement query = c.prepareStatement("SELECT " + ("A".equals(jobType) ? "API_LOCK_WAIT_SECONDS" : "BATCH_LOCK_WAIT_SECONDS")
                + " FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?")) {
            query.setString(1, rowidTable);
            try (ResultSet resultSet = query.executeQuery()) {
                return resultSet.next() ? resultSet.getInt(1) : 0;
            }
        }
    }

    /** Whether API and batch jobs may share tables (C_REPOS_DB_RELEASE.API_BATCH_INTEROP_IND). */
    private static boolean interop(Connection c) throws SQLException {
        try (PreparedStatement query = c.prepareStatement("SELECT MAX(API_BATCH_INTEROP_IND) FROM C_REPOS_DB_RELEASE");
                ResultSet resultSet = query.executeQuery()) {
            return resultSet.next() && resultSet.getInt(1) == 1;
        }
    }

    private static void delete(Connection c, String group) throws SQLException {
        try (PreparedStatement delete = c.prepareStatement("DELETE FROM C_REPOS_APPLIED_LOCK WHERE LOCK_GROUP_STR = ?")) {
            delete.setString(1, group);
            delete.executeUpdate();
        }
    }

    private static String trim(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
