package com.quanotro.mrm.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.common.SipRuntimeException;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;

/**
 * Generates unique numbers per database.
 * <p>
 * The unique number is a long, it is created by a combination of the following:
 * - a high value taken from a database sequence, multiplied by the roll over value
 * - a low value incremented within each database, with roll over
 * - the environment id of the database
 * <p>
 * There is one ID generator per database id, access to each one is guarded by a read/write lock.
 */
public class IdGenerator {

    private static Category log = Category.getInstance(IdGenerator.class);

    /**
     * Single shared instance.
     */
    private static IdGenerator instance = new IdGenerator();

    public static IdGenerator getInstance() {
        return instance;
    }

    /**
     * Used to maintain the ID generator for each database, keyed by database id.
     */
    private HashMap dbMap = new HashMap();

    /**
     * Guards access to dbMap.
     */
    private ReentrantReadWriteLock mapLock = new ReentrantReadWriteLock();

    /**
     * Returns a unique ID (a long).
     */
    public long nextId(ConnectionData connectionData) {
        // Many threads may share the read lock; the write lock is only taken to add a generator
        // for a new database.
        mapLock.readLock().lock();
        try {
            OrsIdGen orsIdGen = (OrsIdGen) dbMap.get(connectionData.getDatabaseId());
            if (orsIdGen == null) {
                // Avoid a deadlock by having to unlock a read lock first.
                // Then lock a write lock.
                mapLock.readLock().unlock();
                // A read lock cannot be upgraded to the write lock; holding it while locking for
                // write would block forever.
                mapLock.writeLock().lock();
                try {
                    // Check again, in case another thread has done the put in between.
                    orsIdGen = (OrsIdGen) dbMap.get(connectionData.getDatabaseId());
                    if (orsIdGen == null) {
                        // Yes, this was not initialized, create and save.
                        orsIdGen = new OrsIdGen(connectionData);
                        dbMap.put(connectionData.getDatabaseId(), orsIdGen);
                    }
                } finally {
                    // Go back to the original read lock.
                    mapLock.readLock().lock();
                    mapLock.writeLock().unlock();
                }
            }
            return orsIdGen.nextId(connectionData);
        } finally {
            mapLock.readLock().unlock();
        }
    }

    /**
     * Return the ID as an upper-case base 36 string (0-9,A-Z).
     */
    public String nextBase36Id(ConnectionData connectionData) {
        long id = nextId(connectionData);
        // Example: id 1000005 is "LFLH".
        return Long.toString(id, 36).toUpperCase();
    }

    /**
     * An instance holds the current high value of the sequence used for one database.
     * A new sequence value is read each time the low value rolls over.
     */
    private static class OrsIdGen {

        /**
         * Step by which the low value is incremented for each generated ID.
         */
        private static int LOW_VALUE_INCREMENT = 1000;

        /**
         * When the low value reaches this, a new high value is fetched.
         * The sequence value is also multiplied by it to build the high value.
         */
        private static int LOW_VALUE_ROLLOVER = 1000000;

        private int environmentId;
        private long highValue;
        private int lowValue;
        /**
         * Per-database lock; nextId takes only the write lock, so calls for one database run one
         * at a time.
         */
        private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        /**
         * Create an Id generator for a given database.
         */
        OrsIdGen(ConnectionData connectionData) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // Id generation is not available on the master database.
                if (connectionData.connectedToMasterDatabase()) {
                    throw new RuntimeException("id generation is not supported in the master database"); //$NON-NLS-1$
                }
                ReposDatabaseVersionDataObject databaseVersionDataObject
                    = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
                environmentId = databaseVersionDataObject.getEnvironmentId();

                // Set so that we will get a new number when asked for a first id.
                lowValue = LOW_VALUE_ROLLOVER;
                log.debug("IdGenerator initialized for: " + connectionData.getDatabaseId()); //$NON-NLS-1$
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14034", connectionData.getDatabaseId(), null, e); //$NON-NLS-1$
            }
        }

        /**
         * Get the next ID for this database; guarded by the write lock.
         */
        long nextId(ConnectionData connectionData) {
            lock.writeLock().lock();
            try {
                if (lowValue >= LOW_VALUE_ROLLOVER) {
                    fetchHighValue(connectionData);
                }
                // Example: sequence 7 gives highValue 7000000; the first ids are 7000000, 7001000,
                // ... plus environmentId. This stays unique while environmentId is below 1000,
                // using 1000 ids per sequence value.
                long id = highValue + lowValue + environmentId;
                lowValue += LOW_VALUE_INCREMENT;
                return id;
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Get the High value from the sequence on the given connection.
         */
        void fetchHighValue(ConnectionData connectionData) {
            // Values are unique only while the sequence never repeats; each sequence value covers
            // 1000 ids.
            highValue = SequenceManager.getNextSequence(connectionData.getDatabaseId(),
                "C_REPOS_ID_SEQ") * LOW_VALUE_ROLLOVER; //$NON-NLS-1$
            lowValue = 0;
            log.debug("IdGenerator fetch: " + connectionData.getDatabaseId() + " highValue = " + highValue); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

}
