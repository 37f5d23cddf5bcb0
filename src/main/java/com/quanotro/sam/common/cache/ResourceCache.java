/*
 * Keeps per-database lookup maps that subclasses fill, and rebuilds them when a database reports
 * newer data. initialize loads every non-master database that can be connected to. reinitialize
 * runs from alarm when the clock fires, and reloads a database only when its last-updated
 * timestamp is newer than the stored one. Both hand each database's connection and timestamp to
 * the subclass through getLastUpdatedTime and initializeForDatabase. The maps are keyed by
 * database id and shared with subclasses, and reinitialize swaps a database's maps while holding
 * the write lock of lock.
 */
package com.quanotro.sam.common.cache;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.StopWatch;
import com.torsanor.util.clock.ClockListener;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.ConnectionLogger;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public abstract class ResourceCache implements ClockListener {
    private static final Logger log = Logger.getLogger(ResourceCache.class);

    private static final Logger perfLog = Logger.getLogger("quanotro.performance.sam.common.cache.ResourceCache");

    /**
     * Database id to that database's object map; reinitialize drops the entry before a reload so
     * the subclass starts from an empty map.
     */
    protected HashMap objectMapCollection = new HashMap();
    protected HashMap reverseObjectMapCollection = new HashMap();
    protected HashMap lastUpdatedTimes = new HashMap();
    /**
     * Ids of databases whose timestamp lookup failed with SIP-18027; only reinitialize reads it,
     * and nothing in this class ever removes an id.
     */
    protected HashSet invalidDatabases = new HashSet();
    protected boolean alarmRequested = false;
    /**
     * reinitialize takes the write lock while dropping and rebuilding a database's maps, so code
     * holding the read lock never sees a half-built map.
     */
    protected ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Creates only the maps that are missing, so calling it again keeps entries already loaded.
     */
    protected void initDBCache(String database) {
        HashMap objectMap = (HashMap) objectMapCollection.get(database);
        if (objectMap == null) {
            objectMap = new HashMap();
            objectMapCollection.put(database, objectMap);
        }
        HashMap reverseObjectMap = (HashMap) reverseObjectMapCollection.get(database);
        if (reverseObjectMap == null) {
            reverseObjectMap = new HashMap();
            reverseObjectMapCollection.put(database, reverseObjectMap);
        }
    }

    protected abstract void initializeForDatabase(ConnectionData connectionData, Timestamp lastUpdatedTime);

    protected abstract Timestamp getLastUpdatedTime(ConnectionData connection);

    /**
     * Synchronized so that two overlapping alarms cannot reload the same maps at once. Example:
     * stored 10:00 and reported 10:05 gives a reload, while equal times give none.
     */
    protected synchronized void reinitialize() {
        try {
            for (Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator(); databasesIterator.hasNext();) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                try {
                    // Tags connections made on this thread with this class name through
                    // ConnectionLogger.
                    ConnectionLogger.setThreadLocalContextWord(ResourceCache.class.getName());
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        ConnectionData connectionData = database.getConnection();
                        connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
                        // check the invalid set
                        if (invalidDatabases.contains(connectionData.getDatabaseId())) {
                            continue;
                        }
                        Timestamp newLastUpdatedTime = null;
                        try {
                            newLastUpdatedTime = getLastUpdatedTime(connectionData);
                            // A null timestamp becomes the current time, so a database that
                            // reports none is reloaded on each alarm where now is after the stored
                            // time.
                            if (newLastUpdatedTime == null)
                                newLastUpdatedTime = new Timestamp(System.currentTimeMillis());
                        } catch (SipRuntimeException e) {
                            // we will insert invalid database into invalid set
                            if (e.getErrorCode().equals("SIP-18027")) {
                                invalidDatabases.add(connectionData.getDatabaseId());
                                continue;
                            }
                        }
                        // Any other SipRuntimeException leaves newLastUpdatedTime null, so the
                        // test below fails and the database is skipped this round.
                        Timestamp lastUpdatedTime = (Timestamp) lastUpdatedTimes.get(database.getDatabaseId());
                        // Reloads when nothing is stored yet or the stored time is strictly before
                        // the new one.
                        if (newLastUpdatedTime != null
                                && ((lastUpdatedTime != null && lastUpdatedTime.before(newLastUpdatedTime))
                                        || lastUpdatedTime == null)) {
                            Lock writeLock = lock.writeLock();
                            writeLock.lock();
                            try {
                                // Removed first so that initializeForDatabase, through
                                // initDBCache, builds fresh maps instead of adding to stale ones.
                                objectMapCollection.remove(database.getDatabaseId());
                                reverseObjectMapCollection.remove(database.getDatabaseId());
                                initializeForDatabase(connectionData, newLastUpdatedTime);
                            } finally {
                                writeLock.unlock();
                            }
                        }
                    }
                } catch (Throwable t) {
                    // One database's failure is logged and the loop goes on to the next database.
                    log.error("Error occured while retrieving data from database '" + database.getDisplayName() + "'", t);
                }
            }
        } catch (ReposException e) {
            // A failure listing the databases stops the whole pass and is rethrown as SIP-18009.
            throw new SipRuntimeException("SIP-18009", e.getMessage(), null, e);
        }
    }

    /**
     * Loads every database without comparing timestamps, taking the lock or checking
     * invalidDatabases. Other SipRuntimeException codes still reach initializeForDatabase, with a
     * null timestamp.
     */
    protected void initialize() {
        StopWatch sw = new StopWatch();
        log.debug(getClass().getName() + ".initialize() - BEGIN");
        try {
            for (Iterator databasesIterator = ReposDatabase.getAllDatabases().values().iterator(); databasesIterator
                    .hasNext();) {
                ReposDatabase database = (ReposDatabase) databasesIterator.next();
                try {
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        ConnectionData connectionData = database.getConnection();
                        connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
                        Timestamp newLastUpdatedTime = null;
                        try {
                            newLastUpdatedTime = getLastUpdatedTime(connectionData);
                        } catch (SipRuntimeException e) {
                            // skip invalid databases
                            if (e.getErrorCode().equals("SIP-18027"))
                                continue;
                        }
                        initializeForDatabase(connectionData, newLastUpdatedTime);
                    }
                } catch (Throwable t) {
                    log.error("Error occured while retrieving data from database '" + database.getDisplayName() + "'", t);
                }
            }
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-18009", null, null, e);
        }
        // Elapsed time goes to the separate performance logger.
        String elapsedTime = sw.toString();
        perfLog.debug(getClass().getName() + ".initialize() - END. Cache of " + getClass().getName()
                + " initialized in " + elapsedTime);
    }

    /**
     * Clears the request flag and reloads synchronously on the clock's thread.
     */
    public void alarm() {
        alarmRequested = false;
        reinitialize();
    }

    public boolean isAlarmRequested() {
        return alarmRequested;
    }
}
