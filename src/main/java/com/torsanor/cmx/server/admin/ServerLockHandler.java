package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * This class wraps the lock requires for operations which modify the repository state. Currently this guards against multithreaded write problems
 * and concurrent access. The real implementation today is the {@link LockHelper}.
 * <p>
 */
public class ServerLockHandler {

    private static final Logger LOG = Logger.getLogger(ServerLockHandler.class);

    public ServerLockHandler() {
        super();
    }

    /**
     * This is the method to call to acquire a new strict lock for a user, the return value is null means that the user has acquired the right lock, the
     * non-null return value means somebody else has the lock.
     * 
     * @param connData
     *            The connection data.
     * @param ip
     *            The ip of the client having the lock. Each client is identified by its ip.
     */
    public LockInformation acquireLock(ConnectionData connData, String ip, String consoleId, long leaseDuration) throws ReposException {
        // The short form always asks for a strict lock, which conflicts with any other holder.
        return acquireLock(connData, ip, consoleId, leaseDuration, true);
    }

    /**
     * This is the method to call to acquire a new lock for a user, the return value is null means that the user has acquired the right lock, the
     * non-null return value means somebody else has the lock.
     * 
     * @param connData
     *            The connection data.
     * @param ip
     *            The ip adrress of the client having the lock. Each client is identified by its ip.
     * @param consoleId
     *            The console the user has lock <code>ConfigurationHelper#getConsoleID()</code>.
     * @return The lock held by somebody else, or null if the lock was acquired.
     */
    public LockInformation acquireLock(ConnectionData connData, String ip, String consoleId, long leaseDuration, boolean strict)
            throws ReposException {

        try (Connection con = connData.getDatabaseConnection();) {
            Timestamp now = LockHelper.getNow(connData, con);
            // The key is trimmed here; LockHelper pads it where it compares against stored rows,
            // but the insert stores this trimmed form.
            String userKey = connData.getConnectedUser().getPrimaryKey().trim();
            // The database clock, not the server clock, is used as the lease start so expiry
            // checks stay consistent with getNow.
            return LockHelper.acquireLock(connData, con, connData.isUseDBTx(), userKey, now, ip, consoleId, leaseDuration, strict);
        } catch (DataAccessException | SQLException | RuntimeException exc) {
            LOG.error("Error trying to acquire lock.", exc);
            throw new ReposException(exc, "Error trying to acquire lock: " + exc.getMessage());
        }
    }

    /**
     * This is the method used to release the lock. It is an error to call this in case the user does not have a lock. It is silently ignored
     * 
     * @param connData
     *            The connection data.
     * @param ip
     *            The ip of the client to release the lock. Each client is identified by its ip.
     * @param consoleId
     *            The console the user has lock ID. @see #getConsoleID
     */
    public void releaseLock(ConnectionData connData, String ip, String consoleId) throws ReposException {

        try (Connection con = connData.getDatabaseConnection();) {
            // The delete runs only if the caller holds a live lock; otherwise nothing happens, so
            // the cache and cleanup process are not restarted by this call.
            if (LockHelper.hasLock(connData, con, ip, consoleId)) {
                LockHelper.releaseLock(connData, con, connData.getConnectedUser(), ip, consoleId);
            }
        } catch (DataAccessException | SQLException | RuntimeException exc) {
            LOG.error("Error releasing lock.", exc);
            throw new ReposException(exc, "Error releasing lock:" + exc.getMessage());
        }
    }

    /**
     * This is the method which can be used in order to identify the case when the currently logged in user has the lock.
     * 
     * @param connData
     *            The connection data.
     * @param ip
     *            The ip of the client to be checked if he has lock. Each client is identified by its ip.
     * @param consoleId
     *            The console the user has lock ID. @see #getConsoleID
     * @return True if this is the case or false otherwise.
     */
    public boolean hasLock(ConnectionData connData, String ip, String consoleId) throws ReposException {
        boolean result;
        try (Connection con = connData.getDatabaseConnection();) {
            result = LockHelper.hasLock(connData, con, ip, consoleId);
        } catch (DataAccessException | RuntimeException | SQLException exc) {
            LOG.error("Unexpected database exception.", exc);
            throw new ReposException(exc, "Unexpected database exception: " + exc.getMessage());
        }
        return result;
    }

}
