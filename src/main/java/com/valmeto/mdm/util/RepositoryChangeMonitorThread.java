/*
 * Polls the repository on behalf of RepositoryChangeMonitor. Each run first compares its map of
 * tracked database ids with the databases the repository reports: it tells listeners about removed
 * databases and starts tracking new non-master ones. It then reads each tracked database's
 * LAST_CHANGE_DATE and notifies listeners when it differs from the stored date. Listener calls run
 * as ListenerInvoker tasks on a two-thread executor and are awaited, and a map entry is removed or
 * advanced only when every listener reports success, so a failed notification is retried on the
 * next poll. poll and addListener are synchronized on this object, so a replay never overlaps a
 * poll.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.internal.validation.Differ;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.log4j.Logger;

class RepositoryChangeMonitorThread implements Runnable {

    private static final Logger LOG = Logger.getLogger(RepositoryChangeMonitorThread.class);
    /**
     * Orders both cached id strings and ReposDatabase objects by database id, so the two
     * collections can be walked side by side. Any other type fails with a ClassCastException.
     */
    final public static Comparator<Object> OBJECT_COMPARATOR = new Comparator<Object>() {
        public int compare(Object s1, Object s2) {
            String name1 = getName(s1);
            String name2 = getName(s2);
            return name1.compareTo(name2);
        }

        String getName(Object obj) {
            if (obj instanceof ReposDatabase) {
                return ((ReposDatabase) obj).getDatabaseId();
            } else {
                return (String) obj;
            }
        }
    };
    /**
     * Marks a database that listeners have not yet been told about. It is compared by value, so a
     * stored date equal to the epoch is also treated as never notified.
     */
    private static Timestamp NULL = new Timestamp(0L); // January 1, 1970, 00:00:00.000 GMT
    final ScheduledThreadPoolExecutor m_scheculer = new ScheduledThreadPoolExecutor(2);
    /**
     * The date here is the last change date that every listener accepted; the key set is the set
     * of tracked databases.
     */
    Map<String, Timestamp> m_lastChangeDateById = new ConcurrentHashMap<String, Timestamp>();

    static class ListenerInvoker implements Callable<Boolean> {
        String m_databaseId;
        RepositoryChangeListener m_listener;
        Timestamp newChangeDate = null;
        boolean m_isDelete;

        ListenerInvoker(RepositoryChangeListener listener, String databaseId, boolean isDelete,
                Timestamp newChangeDate) {
            m_databaseId = databaseId;
            m_listener = listener;
            m_isDelete = isDelete;
            this.newChangeDate = newChangeDate;
        }

        /**
         * Any Throwable from the listener is logged and turned into false, so one failing listener
         * cannot break the loops that wait on the futures.
         */
        public Boolean call() throws Exception {
            try {
                if (m_isDelete) {
                    m_listener.onDatabaseRemoved(m_databaseId);
                } else {
                    m_listener.onRepositoryChange(m_databaseId, newChangeDate);
                }
                return true;
            } catch (Throwable x) {
                LOG.error("failure from repository change listener: ", x);
                return false;
            }
        }
    }

    @Override
    public void run() {
        poll();
    }

    /**
     * Both exception types are caught so the scheduled task keeps running: a periodic executor
     * stops all later runs once a run throws.
     */
    synchronized void poll() {
        try {
            synchronizeDatabases();
            detectDatabaseChanges();
        } catch (ReposException | RuntimeException e) {
            LOG.error("", e);
        }
    }

    /**
     * synchronize the database list. New databases in database server will be added to system and deleted will be removed from the system.
     * 
     * 
     * @throws ReposException
     */
    void synchronizeDatabases() throws ReposException {
        // The Differ flag values are used as follows: 0 means the id is in both, 2 means it is
        // only in the cache and so was removed, and 1 means it is only on the server and so was
        // added.
        Map<String, ReposDatabase> databaseById = ReposDatabase.getAllDatabases();
        Differ differ = new Differ(m_lastChangeDateById.keySet(), databaseById.values(), OBJECT_COMPARATOR);
        while (differ.next()) {
            String cachedDb = (String) differ.base;
            ReposDatabase dbFromDBServ = (ReposDatabase) differ.compare;

            if (differ.flag == 0) {
                continue;
            }
            if (differ.flag == 2) {// db is removed from db server
                LOG.info(String.format("database %s is deleted. updating system ...", cachedDb));
                deleteDatabase(cachedDb);
            } else if (differ.flag == 1) {// A new db is added to db server
                // Master databases are never added, so they are never tracked or reported.
                if (dbFromDBServ.isMasterDatabase()) {
                    continue;
                }
                LOG.info(String.format("database %s is added.", dbFromDBServ.getDisplayName()));
                // NULL means we are starting from a new db instance, so the next change detection always updates it
                addDatabase(dbFromDBServ.getDatabaseId());
            }
        }
    }

    void addDatabase(String databaseId) {
        // Storing NULL makes the next detectDatabaseChanges treat the database as changed,
        // whatever its stored date is.
        m_lastChangeDateById.put(databaseId, NULL);
    }

    synchronized void addListener(RepositoryChangeListener listener) {
        for (String databaseId : m_lastChangeDateById.keySet()) {
            try {
                // The date is read fresh from the database, not from the map, and the map is not
                // updated; each database is replayed in turn, waiting for each, and a failure is
                // logged before moving to the next.
                Future<Boolean> future = m_scheculer.submit(new ListenerInvoker(listener, databaseId, false, getDBChangeTimestamp(databaseId)));
                future.get();
            } catch (ExecutionException | InterruptedException e) {
                LOG.error("", e);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
    }

    void deleteDatabase(String databaseId) {
        Collection<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
        for (RepositoryChangeListener listener : RepositoryChangeMonitor.g_listeners) {
            Future<Boolean> future = m_scheculer.submit(new ListenerInvoker(listener, databaseId, true, null));
            futures.add(future);
        }
        // If any listener fails, the id stays tracked, so the next poll finds it missing again and
        // repeats the removal for every listener.
        boolean passed = true;
        for (Future<Boolean> future : futures) {
            try {
                Boolean result = future.get();
                passed &= result;
            } catch (ExecutionException | InterruptedException e) {
                LOG.debug(e.getMessage());
                passed = false;
            }
        }
        // Only when all listeners succeeded is the database dropped from tracking.
        if (passed) {
            m_lastChangeDateById.remove(databaseId);
        }
    }

    void updateSystem(String databaseId, Timestamp newChangeDate) {
        Collection<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
        for (RepositoryChangeListener listener : RepositoryChangeMonitor.g_listeners) {
            Future<Boolean> future = m_scheculer.submit(new ListenerInvoker(listener, databaseId, false, newChangeDate));
            futures.add(future);
        }
        boolean passed = true;
        for (Future<Boolean> future : futures) {
            try {
                passed &= future.get();
            } catch (ExecutionException | InterruptedException e) {
                LOG.debug(e.getMessage(), e);
                passed = false;
            }
        }
        // Example: the stored value is NULL and the server reports T. All listeners succeed, so T
        // is stored and the next poll sees T equal to T and stays quiet. If one listener fails,
        // NULL stays and all listeners are called again on the next poll.
        if (passed) {
            m_lastChangeDateById.put(databaseId, newChangeDate);
        }
    }

    void detectDatabaseChanges() throws ReposException {
        // Iterating the concurrent map's key set tolerates the updateSystem writes made during the
        // loop.
        for (String databaseId : m_lastChangeDateById.keySet()) {
            ReposDatabase reposDb = ReposDatabase.getDatabaseById(databaseId);
            // An id the repository no longer returns is skipped here; synchronizeDatabases is what
            // handles removals.
            if (reposDb == null)
                continue;
            if (reposDb.isMasterDatabase()) {
                continue;
            }
            try {
                Timestamp timeInDbServer = getDBChangeTimestamp(databaseId);
                Timestamp lastChangeDate = m_lastChangeDateById.get(databaseId);
                if (isAged(timeInDbServer, lastChangeDate)) {
                    LOG.info(String.format("ORS configuration is changed in %s. updating system ...", databaseId));
                    updateSystem(databaseId, timeInDbServer);
                }
            } catch (Exception x) {
                LOG.error("unable to detect changes from " + databaseId, x);
            }
        }
    }

    /**
     * Returns true for a database never notified, otherwise true only when the server's date
     * differs from the stored one.
     */
    boolean isAged(Timestamp timeInDatabase, Timestamp lastChangeDate) {
        if (Objects.equals(lastChangeDate, NULL)) {
            return true;
        } else {
            return !timeInDatabase.equals(lastChangeDate);
        }
    }

    Timestamp getDBChangeTimestamp(String databaseId) throws Exception {
        ConnectionData connectionData = ReposDatabase.getConnectionDataWithBogusUser(databaseId);
        // The connection is opened per read and closed by try-with-resources even if the query
        // fails.
        try (Connection conn = connectionData.getDatabaseConnection())
        {
            Deala deala = new Deala(conn);
            return deala.queryTimestamp("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE");
        }
    }

    private AppPropertyAcccessor appPropertyAcccessor = AppPropertyAcccessor.getInstance(); 

    public void  setAppPropertyAcccessor(AppPropertyAcccessor appPropertyAcccessor)
    {
        this.appPropertyAcccessor = appPropertyAcccessor; 
    }
}
