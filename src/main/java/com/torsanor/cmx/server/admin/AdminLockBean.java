package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.valmeto.mdm.strpcleanup.StrpCleanupProcess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Bean of the write lock a client holds on the repository of the database it is connected to
 * (C_REPOS_SCHEMA_WRITE_LOCK), through {@link ServerLockHandler} and {@link LockHelper}. A lock is
 * identified by the connected user, the client's address and the console id; the interface calls
 * the last two object type and object name. Acquiring, refreshing and releasing the lock record
 * the outcome on the connection ({@link ConnectionData#setHasWriteLock(boolean)}), which the other
 * beans check before a change.
 */
@Stateless(name = "AdminLockBean")
public class AdminLockBean extends AbstractSipSessionBean implements AdminLock {
    private static final Logger LOG = Logger.getLogger(AdminLockBean.class);

    /**
     * Lease of a lock acquired or refreshed without a timeout: one day, as a change list takes it.
     */
    static final long DEFAULT_LEASE_DURATION = 86400000L;

    private static final String LOCK_TABLE = "C_REPOS_SCHEMA_WRITE_LOCK";

    private final ServerLockHandler lockHandler = new ServerLockHandler();

    /**
     * Acquires the lock for the default lease; the flag asks for a strict lock, which no other
     * client may share.
     *
     * @return null when the caller holds the lock, else the lock of the client that holds it
     */
    @Override
    public LockInformation acquireLock(ConnectionData conn, String objectType, String objectName, boolean wait)
        throws ReposException
    {
        return acquireLock(conn, objectType, objectName, DEFAULT_LEASE_DURATION, wait);
    }

    /**
     * Acquires or renews the lock for the given lease in milliseconds; the flag asks for a strict
     * lock, which no other client may share.
     *
     * @return null when the caller holds the lock, else the lock of the client that holds it
     */
    @Override
    public LockInformation acquireLock(ConnectionData conn, String objectType, String objectName, long timeout,
                                       boolean wait) throws ReposException
    {
        try {
            checkLockCaller(conn);
            LockInformation holder = lockHandler.acquireLock(conn, objectType, objectName, timeout, wait);
            // Null means the caller holds the lock, so the flag is set only then; a refused
            // acquisition also clears a flag set earlier on this connection.
            conn.setHasWriteLock(holder == null);
            return holder;
        } catch (Throwable t) {
            // Every failure, the caller check included, reaches the client as a ReposException;
            // the flag keeps its old value when the failure comes before it is set.
            throw handleReposException(t);
        }
    }

    /**
     * Tells whether the caller holds a lock that has not expired.
     */
    @Override
    public boolean hasLock(ConnectionData conn, String objectType, String objectName) throws ReposException {
        try {
            checkLockCaller(conn);
            return lockHandler.hasLock(conn, objectType, objectName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Extends the caller's lock, if it still holds one, by the default lease from now.
     *
     * @return true if the caller still holds the lock
     */
    @Override
    public boolean refreshLock(ConnectionData conn, String objectType, String objectName) throws ReposException {
        try {
            ReposUser user = checkLockCaller(conn);
            boolean refreshed;
            // Only a lock that has not expired is extended: the WHERE keeps LOCK_EXPIRY_TIME >=
            // now, so a lapsed lock is not revived and must be acquired again.
            try (Connection con = conn.getDatabaseConnection();
                 PreparedStatement ps = con.prepareStatement("UPDATE " + LOCK_TABLE + " SET LOCK_EXPIRY_TIME = ? "
                         + "WHERE ROWID_USER = ? AND CLIENT_IP = ? AND CONSOLE_ID = ? AND LOCK_EXPIRY_TIME >= ?")) {
                // One instant serves both as the comparison and as the base of the new expiry;
                // with now at 10:00, the lock then runs until 10:00 the next day.
                Timestamp now = LockHelper.getNow(conn, con);
                ps.setTimestamp(1, LockHelper.getLeaseTime(now, DEFAULT_LEASE_DURATION));
                // ROWID_USER is matched by equality, so the key is given in the form
                // LockHelper.padValue makes of it.
                ps.setString(2, LockHelper.padValue(user.getPrimaryKey()));
                // Object type and object name fill the address and console id columns.
                ps.setString(3, objectType);
                ps.setString(4, objectName);
                ps.setTimestamp(5, now);
                refreshed = ps.executeUpdate() > 0;
            }
            // No row updated means the lock lapsed or was removed; the flag then drops, so this
            // connection no longer counts as holding the lock.
            conn.setHasWriteLock(refreshed);
            return refreshed;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Releases the caller's lock; nothing happens when it holds none.
     */
    @Override
    public void releaseLock(ConnectionData conn, String objectType, String objectName) throws ReposException {
        try {
            checkLockCaller(conn);
            lockHandler.releaseLock(conn, objectType, objectName);
            // The flag is cleared even when the caller held no lock.
            conn.setHasWriteLock(false);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Removes every lock on the repository, whoever holds it, and resumes what a held lock
     * suspends (the server cache and the cleanup process), as the release of the last lock does.
     * Only an administrator may clear the locks of others.
     */
    @Override
    public void clearLock(ConnectionData conn) throws ReposException {
        try {
            // The administrator check comes before the delete, so a refused caller removes
            // nothing.
            ReposUser user = AdminAccess.checkAdministrator(checkLockCaller(conn));
            try (Connection con = conn.getDatabaseConnection();
                 PreparedStatement ps = con.prepareStatement("DELETE FROM " + LOCK_TABLE)) {
                // The table is locked on the connection that deletes, before the delete, so no
                // acquisition runs in between.
                conn.getDatabaseAdapter().lockTable(LOCK_TABLE, con);
                int cleared = ps.executeUpdate();
                LOG.info(user.getUserName() + " cleared " + cleared + " write lock(s) of " + conn.getDatabaseId());
            }
            // Only this connection's flag drops; another client's connection drops its flag when
            // its next refresh finds no row.
            conn.setHasWriteLock(false);
            // The cache is enabled before the cleanup process is initialised and started.
            ServerCache.getServerCache().enableCache(conn);
            StrpCleanupProcess.getInstance().init();
            StrpCleanupProcess.getInstance().start();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Tells whether any client holds a lock that has not expired; with the flag, expired locks are
     * first removed from the table.
     */
    @Override
    public boolean anyHaveLock(ConnectionData conn, boolean deleteInvalidLocks) throws ReposException {
        try {
            checkLockCaller(conn);
            if (deleteInvalidLocks) {
                // Expired means strictly before now; a lock that expires at this very instant is
                // kept, as refreshLock still extends it.
                try (Connection con = conn.getDatabaseConnection();
                     PreparedStatement ps = con.prepareStatement("DELETE FROM " + LOCK_TABLE
                             + " WHERE LOCK_EXPIRY_TIME < ?")) {
                    ps.setTimestamp(1, LockHelper.getNow(conn, con));
                    ps.executeUpdate();
                }
            }
            return LockHelper.anyHaveLock(conn);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Returns the names of the users whose locks the last acquisition found in the table.
     */
    @Override
    public List getUsersHavingLock() {
        // Each name appears once, in the order first found, and locks without a user are skipped.
        // No caller check is made, as the call takes no connection.
        List<String> userNames = new ArrayList<String>();
        for (Object lock : LockHelper.getUsersHavingLock()) {
            ReposUser user = ((LockInformation) lock).getUser();
            if (user != null && !userNames.contains(user.getUserName())) {
                userNames.add(user.getUserName());
            }
        }
        return userNames;
    }

    /**
     * A lock belongs to the connected user of the database the connection is on.
     */
    private ReposUser checkLockCaller(ConnectionData conn) throws AccessException, ReposException {
        return checkOrsAccess(conn);
    }
}
