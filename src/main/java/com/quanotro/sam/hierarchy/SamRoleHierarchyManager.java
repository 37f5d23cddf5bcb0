package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.SAManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * This class will be used by the SAManager to handle the management of the SAM role hierarchies
 * contained within C_REPAR_SAM_ROLE and C_REPAR_SAM_ROLE_GROUP. We store hierarchy information to enable
 * efficient SAM querying.
 */

public class SamRoleHierarchyManager
        extends SamHierarchyManager {

    private static final Logger log = Logger.getLogger(SamRoleHierarchyManager.class);

    /**
     * Created lazily without synchronisation, the same as the resource manager singleton.
     */
    private static SamRoleHierarchyManager instance = null;

    public static SamRoleHierarchyManager getInstance() {
        if (instance == null) {
            instance = new SamRoleHierarchyManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Convenience method to convert list of roleIds into list of role names. Any invalid ids are ignored.
     * 
     * @param dbId
     * @param roleIds
     * @return
     */
    public List getRoleNames(String dbId, List roleIds) {
        List roleNames = new ArrayList();
        // A null or empty input gives an empty list, never null, without taking the lock.
        if (roleIds != null && !roleIds.isEmpty()) {

            Lock lock = this.lock.readLock();
            lock.lock();

            try {
                // lookup
                Iterator iter = roleIds.iterator();
                while (iter.hasNext()) {
                    // Each id must be a String, otherwise ClassCastException is thrown. Ids that
                    // are not found are skipped, so the output may be shorter than the input and
                    // is no longer aligned with it by position.
                    String roleId = (String) iter.next();
                    // getElement needs the read lock held by the caller, which is taken above.
                    Pair roleInfo = (Pair) getElement(dbId, roleId);
                    if (roleInfo != null) {
                        HierarchyElement roleElement = (HierarchyElement) roleInfo.getObject2();
                        if (roleElement != null) {
                            roleNames.add(roleElement.getValue());
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return roleNames;

    }

    @Override
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        Timestamp lud = null;
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();

            // Same timestamp query as for resources, but over the role tables.
            String query = "SELECT MAX(HCD) HCD FROM  (SELECT MAX(HIST_CREATE_DATE) HCD "
                    + " FROM C_REPAR_SAM_ROLE UNION SELECT MAX(HIST_CREATE_DATE) HCD FROM C_REPAR_SAM_ROLE_GROUP)";
            if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                query += "A"; // alias for the subselect, needed by non-Oracle databases
            }
            rs = st.executeQuery(query);

            if (rs.next()) {
                lud = rs.getTimestamp(1);
            }
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            // It is possible to have outdated ORS schema. In this case - skip
            // further processing.
            log.warn("Possible outdated ORS schema - skip further processing for " + connectionData.getDatabaseId());
            throw new SipRuntimeException("SIP-18027",
                    new Object[] { connectionData.getDatabaseId() }, null,
                    e);
        } finally {
            DBUtil.closeQuietly(conn, st, rs);
        }

        return lud;
    }

    @Override
    protected void initializeForDatabase(ConnectionData connectionData, Timestamp newLastUpdatedTime) {

        try {
            String database = connectionData.getDatabaseId();

            initDBCache(database);

            // First we'll read in all the roles
            // then we update more informative parent-child relationship

            List roleDataObjects = ReposSamRole.getAllRoles(connectionData);
            Iterator roleIter = roleDataObjects.iterator();

            while (roleIter.hasNext()) {

                ReposSamRole role = (ReposSamRole) roleIter.next();

                String rowid = role.getPrimaryKey().trim();
                String name = role.getName();

                // Role names become the case-insensitive reverse keys, so names differing only by
                // case collide.
                addElement(database, rowid, name);

            }

            // add relationships
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List roleGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_GROUP);

            ArrayList relationships = new ArrayList();
            Iterator roleGroupIter = roleGroupDataObjects.iterator();

            while (roleGroupIter.hasNext()) {
                ReposSamRoleGroupDataObject rgdo = (ReposSamRoleGroupDataObject) roleGroupIter.next();
                String rowid = rgdo.getSamRoleRowId().trim();
                String rowid_parent = rgdo.getSamRoleGroupRowId().trim();

                // rowid is the member role, rowid_parent is the role group

                Pair ancestor_descendant = new Pair(rowid, rowid_parent);
                relationships.add(ancestor_descendant);

            }
            addRelationships(database, relationships);

            // update last updated time
            lastUpdatedTimes.put(database, newLastUpdatedTime);

            log.info("SAM roles cache initialized for " + connectionData.getDatabaseId());
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (ReposException e) {
            // Unlike the resource loader, there is no skip for the outdated-schema error code. Any
            // repository error during a refresh is rethrown.
            if (newLastUpdatedTime != null) {
                // this is a refresh, throw an exception
                throw new SipRuntimeException("SIP-18009", null, null, e);
            }
            // if we do not have a last updated time then this could be the
            // first time we've connected to repository so the error is ignored

        }

    }

}
