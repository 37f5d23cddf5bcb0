package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;

/**
 * Caches the C_REPOS_CONSOLIDATION_TYPE and C_REPOS_SYSTEM table objects per connected database in
 * two static maps guarded by one read/write lock. A lookup checks its map under the read lock and
 * on a miss loads the table from the database. It then stores the result under the write lock.
 * initialize empties both maps so later lookups reload.
 */
public class SystemTables {

    private static Category log = Category.getInstance (ReposBaseObject.class);
    private static Map consolidationTypeTables = new HashMap ();
    private static Map systemTables = new HashMap ();
    private static ReadWriteLock systemTablesLock = new  ReentrantReadWriteLock();
   
    /**
     * The cache key comes from casting connectionData to ConnectionDataDetails, so any other
     * implementation throws ClassCastException.
     */
    private static ReposSystemTable getSystemTable (ConnectionData connectionData, String systemTableName, Map systemTableCache) throws ReposException {
        Lock sync = systemTablesLock.readLock();
        sync.lock();
        ReposSystemTable systemTable = null;
        try {
            systemTable = (ReposSystemTable)systemTableCache.get ( ((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo() ); 
        } finally {
            sync.unlock();
        }
        
        if (systemTable != null) {
            return systemTable;
        }
        
        // Loading happens with no lock held, so readers are not blocked during database access.
        // Two threads missing at once may both load, and the later put wins.
        systemTable = (ReposSystemTable)ReposTable.getTableByName (connectionData, systemTableName);
        // Nothing is cached on failure, so the next call tries the database again.
        if (systemTable == null) {
            throw new ReposException ("Couldn't load " + systemTableName + " object from database " + connectionData.getDatabaseName (), log);
        }
        
        sync = systemTablesLock.writeLock();
        sync.lock();
        
        try {
            systemTableCache.put(((ConnectionDataDetails)connectionData).getConnectedDatabaseInfo(), systemTable);
        } 
        finally {
            sync.unlock();
        }
        
        return systemTable;
    }
    
    public static ReposSystemTable getConsolidationTypeTable (ConnectionData connectionData) throws ReposException {
        return getSystemTable (connectionData, "C_REPOS_CONSOLIDATION_TYPE", consolidationTypeTables);
    }
    
    public static ReposSystemTable getSystemTable (ConnectionData connectionData) throws ReposException {
        return getSystemTable (connectionData, "C_REPOS_SYSTEM", systemTables);
    }
    
    /**
     * Clear the cached system table definitions 
     * @throws ReposException
     */
    public static void initialize() throws ReposException {
        // The write lock waits for in-progress reads and keeps lookups from seeing one map cleared
        // and the other not.
        Lock sync = systemTablesLock.writeLock();
        sync.lock();
        try {
            consolidationTypeTables.clear();
            systemTables.clear();
        }
        finally {
            sync.unlock();
        }
    }


}
