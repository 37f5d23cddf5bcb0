package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.strpcleanup.StrpCleanupProcess;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Maintains a repository recorded only lock which can be used to arrange for an exclusive right to write operations on the repository by one client.
 * 
 */
public class LockHelper {

    private static Logger log = Logger.getLogger(LockHelper.class);

    static List usersHavingLock = new ArrayList();

    /**
     * This is the method to call to acquire a new lock for a user
     * 
     * @return The conflicting lock held by somebody else, or null if the lock was acquired.
     */
    public static LockInformation acquireLock(ConnectionData connData, Connection conn, boolean dbConn, String userKey, Timestamp curTime, String ip,
            String consoleId, long leaseDuration, boolean strict) throws ReposException {
        LockInformation activeLock = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The table lock serialises the purge, the scan and the insert or update, so two
            // clients cannot both see an empty table and insert competing rows.
            connData.getDatabaseAdapter().lockTable("C_REPOS_SCHEMA_WRITE_LOCK", conn);
            // purge all expired locks
            ps = conn.prepareStatement("DELETE FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE LOCK_EXPIRY_TIME <= ?");
            // Rows whose expiry equals the caller's time already count as expired, matching
            // hasLock, which treats now equal to expiry as still held only on the reading side.
            ps.setTimestamp(1, curTime);
            ps.executeUpdate();
            ps.close();
            ps = null;
            /** looks for any remaining lock ( they are all active) */
            int lockOwnerSeq = 0;
            // Every remaining row is live because expired rows were just deleted under the table
            // lock.
            ps = conn.prepareStatement("SELECT LOCK_SEQ, ROWID_USER, CLIENT_IP, CONSOLE_ID, STRICT_IND FROM C_REPOS_SCHEMA_WRITE_LOCK");
            rs = ps.executeQuery();
            List obIds = new ArrayList();
            while (rs.next()) {
                int seq = rs.getInt(1);
                String user = rs.getString(2);
                String clientIp = rs.getString(3);
                String clientConsoleId = rs.getString(4);
                boolean strictColumn = BooleanUtil.isTrue(rs.getInt(5));
                LockInformation lockInformation = new LockInformation();
                // ROWID_USER values are compared in padded 14-character form, so the key is padded
                // before the lookup.
                ReposUser usrLck = ReposUser.getUserByRowId(padValue(user), dbConn);
                lockInformation.setUser(usrLck);
                lockInformation.setClientIp(clientIp);
                lockInformation.setConsoleId(clientConsoleId);
                lockInformation.setStrict(strictColumn);
                obIds.add(lockInformation);
                // Tracks the highest LOCK_SEQ so a new row gets a sequence one above it; an empty
                // table gives 0, so the first row gets 1.
                if (seq > lockOwnerSeq) {
                    lockOwnerSeq = seq;
                }
            }
            rs.close();
            rs = null;
            ps.close();
            ps = null;

            boolean userOwnsLock = false;
            // Replaces the shared list with the rows just read, including any row belonging to the
            // caller, before any conflict return.
            setUsersHavingLick(obIds);
            for (int i = 0; i < obIds.size(); i++) {
                LockInformation obj1 = (LockInformation) obIds.get(i);
                // A row belongs to the caller only when user key, client IP and console ID all
                // match; trimming lets a padded stored key equal an unpadded one.
                if (obj1.getUser().getPrimaryKey().trim().equals(userKey.trim()) && obj1.getClientIp().equals(ip)
                        && obj1.getConsoleId().equals(consoleId)) {
                    userOwnsLock = true;
                    continue;
                }
                // A non-strict request is blocked only by a strict row, and a strict request is
                // blocked by any other row; two non-strict holders can coexist.
                if (strict || obj1.isStrict()) {
                    activeLock = obj1;
                    return activeLock;
                }
            }

            // Expiry is the caller's time plus the lease in milliseconds, e.g. 10:00:00.000 plus
            // 60000 gives 10:01:00.000.
            Timestamp newExpiry = getLeaseTime(curTime, leaseDuration);
            // adjust expiration time for the user in case a lock is present
            if (userOwnsLock) {
                // Renewing also overwrites STRICT_IND, so a holder can switch between strict and
                // non-strict mode.
                ps = conn.prepareStatement("UPDATE C_REPOS_SCHEMA_WRITE_LOCK SET LOCK_EXPIRY_TIME = ?, STRICT_IND = ? "
                        + "WHERE ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?");
                ps.setTimestamp(1, newExpiry);
                ps.setInt(2, BooleanUtil.asInt(strict));
                ps.setString(3, padValue(userKey));
                ps.setString(4, ip);
                ps.setString(5, consoleId);
                ps.executeUpdate();
                ps.close();
                ps = null;
            } else {
                ps = conn.prepareStatement("INSERT INTO C_REPOS_SCHEMA_WRITE_LOCK (LOCK_SEQ, ROWID_USER, LOCK_EXPIRY_TIME, CLIENT_IP, CONSOLE_ID, "
                        + "STRICT_IND ) VALUES (?, ?, ?, ?, ?, ?)");
                // Sequence is one above the highest live row, e.g. rows 3 and 5 give 6.
                ps.setInt(1, lockOwnerSeq + 1);
                ps.setString(2, userKey);
                ps.setTimestamp(3, newExpiry);
                ps.setString(4, ip);
                ps.setString(5, consoleId);
                ps.setInt(6, BooleanUtil.asInt(strict));
                ps.executeUpdate();
                ps.close();
                ps = null;
            }

            // disable all caches. This code is executed if the lock belongs to the user as well
            // as if the lock was acquired.
            ServerCache.getServerCache().disableCache(connData);

            // stop the cleanup process while a lock is held
            StrpCleanupProcess.getInstance().stop();
            return null;
        } catch (SQLException e) {
            // Errors are logged and rethrown as ReposException; the finally block still closes
            // whatever statement or result set is open.
            LockHelper.log.error("", e);
            throw new ReposException(e, "unexpected database exception: " + e.getMessage());
        } catch (RuntimeException e) {
            LockHelper.log.error("", e);
            throw new ReposException(e, "unexpected database exception: " + e.getMessage());
        } finally {
            DBUtil.closeQuietly(ps);
            DBUtil.closeQuietly(rs);
        }
    }

    /**
     * The list is swapped by reference without copying, so callers of getUsersHavingLock see the
     * list from the latest acquire call.
     */
    private static void setUsersHavingLick(List array) {
        usersHavingLock = array;
    }

    public static List getUsersHavingLock() {
        return usersHavingLock;
    }

    /**
     * This is the method used to release the lock. It is an error to call this in case the user does not have a lock. It is silently ignored
     * 
     */
    public static void releaseLock(ConnectionData connData, Connection conn, ReposUser usr, String clientIp, String consoleId) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connData.getDatabaseAdapter().lockTable("C_REPOS_SCHEMA_WRITE_LOCK", conn);
            ps = conn.prepareStatement("DELETE FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE (ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?) OR "
                    + "(LOCK_EXPIRY_TIME <= ?)");
            ps.setString(1, padValue(usr.getPrimaryKey()));
            ps.setString(2, clientIp);
            ps.setString(3, consoleId);
            Timestamp currentTimestamp = LockHelper.getNow(connData, conn);
            ps.setTimestamp(4, currentTimestamp);
            ps.executeUpdate();
            ps.close();
            ps = conn.prepareStatement("SELECT * FROM C_REPOS_SCHEMA_WRITE_LOCK");
            rs = ps.executeQuery();
            // Cache and cleanup resume only once the table is empty; any other live holder keeps
            // them suspended.
            if (!rs.next()) {
                // we have no more other active lock. We need to enable the server cache
                ServerCache.getServerCache().enableCache(connData);

                // restart the cleanup process now that no lock is held
                StrpCleanupProcess.getInstance().init();
                StrpCleanupProcess.getInstance().start();
            }
        } catch (SQLException e) {
            LockHelper.log.error("", e);
            throw new ReposException(e, "unexpected database exception: " + e.getMessage());
        } catch (RuntimeException e) {
            LockHelper.log.error("", e);
            throw new ReposException(e, "unexpected database exception: " + e.getMessage());
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
        }
    }

    /**
     * Pads a row id with trailing spaces to 14 characters, e.g. "42" becomes "42" plus 12 spaces;
     * a value of exactly 14 is returned untrimmed, longer values throw after trimming, and null
     * throws NullPointerException.
     */
    public static String padValue(String rowid) {
        if (rowid.length() == 14) {
            return rowid;
        }
        rowid = rowid.trim();
        if (rowid.length() > 14) {
            throw new IllegalArgumentException("value is too long");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(rowid);
        for (int i = rowid.length(); i < 14; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Returns the current database time in milliseconds, using a connection of its own.
     */
    public static long getNowLong(ConnectionData connData) {
        AbstractConnectionData c = (AbstractConnectionData) connData;
        Connection conn = null;
        try {
            conn = c.getDatabaseConnection();
            return LockHelper.getNow(connData, conn).getTime();
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("error accessing database", connData.getDatabaseId(), e);
        } finally {
            c.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * Get the time stamp of the database. In case we change later on with automatic calculation code we got this in only one place.
     */
    public static Timestamp getNow(ConnectionData connData, Connection conn) throws SQLException {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            // USE THE ABSTRACTED SQLS
            s = conn.prepareStatement(connData.getDatabaseAdapter().getDialect().getCurrentDatabaseTimestampQuery());
            rs = s.executeQuery();
            rs.next();
            return rs.getTimestamp(1);
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(s);
        }
    }

    /**
     * This is the method which can be used in order to identify the case when the currently logged in user has the lock.
     * 
     * @return True if this is the case or false otherwise.
     */
    public static boolean hasLock(ConnectionData connData, Connection conn, String ip, String consoleId) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                ps = conn.prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK WHERE "
                        + "ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ?");
                ps.setString(1, padValue(connData.getConnectedUser().getPrimaryKey()));
                ps.setString(2, ip);
                ps.setString(3, consoleId);
                rs = ps.executeQuery();
                boolean hasLock = false;
                if (rs.next()) {
                    Timestamp exp = rs.getTimestamp(1);
                    Timestamp nowTimestamp = LockHelper.getNow(connData, conn);
                    // A lock counts as held up to and including its expiry instant, even if its
                    // row has not been purged yet.
                    hasLock = nowTimestamp.getTime() <= exp.getTime();
                }

                return hasLock;
            } catch (SQLException e) {
                LockHelper.log.error("", e);
                throw new ReposException(e, "unexpected database exception: " + e.getMessage());
            } catch (RuntimeException e) {
                LockHelper.log.error("", e);
                throw new ReposException(e, "unexpected database exception: " + e.getMessage());
            }
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
        }

    }

    /**
     * This is the method which can be called to test if a lock is present or not.
     * 
     * @return true in case a lock is present.
     */
    public static boolean anyHaveLock(ConnectionData connData, boolean strictCheck) throws ReposException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        AbstractConnectionData c = (AbstractConnectionData) connData;
        Connection conn = null;
        try {
            try {
                conn = c.getDatabaseConnection();
                if (strictCheck) {
                    ps = conn.prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK  WHERE STRICT_IND = 1 ");
                } else {
                    ps = conn.prepareStatement("SELECT LOCK_EXPIRY_TIME FROM C_REPOS_SCHEMA_WRITE_LOCK");
                }
                rs = ps.executeQuery();
                while (rs.next()) {
                    Timestamp exp = rs.getTimestamp(1);
                    // Database time is fetched again for each row, costing one extra query per
                    // expired row.
                    Timestamp now = LockHelper.getNow(connData, conn);
                    if (now.getTime() > exp.getTime()) {
                        continue;
                    }
                    return true;
                }
                return false;
            } catch (SQLException e) {
                throw new ReposException(e, "unexpected database exception: " + e.getMessage());
            } catch (RuntimeException e) {
                throw new ReposException(e, "unexpected database exception: " + e.getMessage());
            } catch (DataAccessException e) {
                throw new ReposException(e, "unexpected database exception: " + e.getMessage());
            }
        } finally {
            DBUtil.closeQuietly(null, ps, rs);
            c.endDatabaseConnectionQuietly(conn);
        }
    }

    /**
     * This is the method which can be called to see if any lock is present or not.
     * 
     * @return True in case any lock active is present. False otherwise.
     */
    public static boolean anyHaveLock(ConnectionData connData) throws ReposException {
        return LockHelper.anyHaveLock(connData, false);
    }

    public static Timestamp getLeaseTime(Timestamp ts, long leaseDuration) {
        return new Timestamp(ts.getTime() + leaseDuration);
    }

}
