package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.ResourceCache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * This class returns the roles assigned directly to users and user groups of an ORS, as stored in
 * C_REPOS_SAM_ROLE_USER_REL. Together with {@link SamUserHierarchyManager} it gives the roles a user
 * holds through itself and its groups.
 */
public class SamUserRoleManager extends ResourceCache {

    private static final Logger log = Logger.getLogger(SamUserRoleManager.class);

    /**
     * The one table whose change time and row count decide when the role cache of an ORS is
     * reloaded.
     */
    private static final String[] ROLE_USER_TABLES = { "C_REPOS_SAM_ROLE_USER_REL" };

    /**
     * Created lazily without synchronisation, the same as the other SAM cache singletons.
     */
    private static SamUserRoleManager instance = null;

    /**
     * Rows of the role assignment table at the last load, per database, so deletions force a
     * reload.
     */
    private final Map<String, Long> loadedRowCounts = new ConcurrentHashMap<String, Long>();

    public static SamUserRoleManager getInstance() {
        if (instance == null) {
            instance = new SamUserRoleManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Returns the row ids of the roles assigned to any of the given users or groups.
     *
     * @param database the ORS id
     * @param userIds the ROWID_USER values of users and groups, e.g. the ancestors of a user in the
     *            user hierarchy
     * @return the role row ids without duplicates; empty when none, or when the ORS is not cached
     */
    public List<String> getRoles(String database, List userIds) {
        // The read lock keeps lookups out while a writer holds the shared cache lock.
        Lock readLock = lock.readLock();
        readLock.lock();
        try {
            // A LinkedHashSet drops roles shared by several ids and keeps first-seen order; a user
            // with {r1, r2} and a group with {r2, r3} give [r1, r2, r3].
            Set<String> roleSet = new LinkedHashSet<String>();
            HashMap userRoles = (HashMap) objectMapCollection.get(database);
            if (userRoles != null && userIds != null) {
                for (Iterator iter = userIds.iterator(); iter.hasNext();) {
                    Object userId = iter.next();
                    // Ids are trimmed to match the trimmed keys stored by the load. A null id
                    // looks up the null key, which the load never stores, so it adds nothing.
                    Set roles = (Set) userRoles.get(userId == null ? null : userId.toString().trim());
                    if (roles != null) {
                        roleSet.addAll(roles);
                    }
                }
            }
            // A new list is returned so callers never hold or change the cached sets.
            return new ArrayList<String>(roleSet);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        // A null argument falls back to the connection bound to the current thread.
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        SamUserHierarchyManager.TableState state = SamUserHierarchyManager.readTableState(connectionData,
                ROLE_USER_TABLES);
        // The row count of the last load is passed with the last stored time, so a deletion that
        // leaves the change time as it was can still force a reload.
        return state.getLastUpdatedTime(connectionData.getDatabaseId(), loadedRowCounts,
                (Timestamp) lastUpdatedTimes.get(connectionData.getDatabaseId()));
    }

    @Override
    protected void initializeForDatabase(ConnectionData connectionData, Timestamp newLastUpdatedTime) {
        try {
            String database = connectionData.getDatabaseId();
            initDBCache(database);
            HashMap userRoles = (HashMap) objectMapCollection.get(database);

            // userRowid -> { role1, role2, ... }
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List relations = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
            for (Iterator iter = relations.iterator(); iter.hasNext();) {
                ReposSamRoleUserRelDataObject relation = (ReposSamRoleUserRelDataObject) iter.next();
                // Both ids are trimmed so that the trimmed lookups in getRoles find them. A null
                // id throws here, so no null key is ever stored.
                String userRowid = relation.getUserRowId().trim();
                String roleRowid = relation.getSamRoleRowId().trim();
                Set roles = (Set) userRoles.get(userRowid);
                if (roles == null) {
                    roles = new LinkedHashSet();
                    userRoles.put(userRowid, roles);
                }
                roles.add(roleRowid);
            }

            // This is the number of rows read, not of distinct pairs. Duplicate rows collapse in
            // the sets but still count here.
            loadedRowCounts.put(database, Long.valueOf(relations.size()));
            // The time is stored only after a complete load. On a failed load the previous time
            // stays.
            lastUpdatedTimes.put(database, newLastUpdatedTime);
            log.info("SAM user roles cache initialized for " + connectionData.getDatabaseId());
        } catch (DataAccessException e) {
            if (newLastUpdatedTime != null) {
                // this is a refresh, throw an exception
                throw new SipRuntimeException("SIP-18010", null, null, e);
            }
            // on the first load the repository may not be reachable yet; the cache stays empty
            log.warn("SAM user roles cache not initialized for " + connectionData.getDatabaseId(), e);
        }
    }
}
