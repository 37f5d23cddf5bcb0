package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class will be used by the SAManager to handle the management of the SAM resource hierarchies
 * contained within C_REPAR_SAM_RESOURCE and C_REPAR_SAM_RESOURCE_GROUP. We store hierarchy information to enable
 * efficient SAM querying.
 */

public class SamResourceHierarchyManager
        extends SamHierarchyManager {

    /**
     * A resource node that additionally carries the resource status and the QuanotroObjectType.
     */
    public static class ResourceHierarchyElement
            extends HierarchyElement {
        protected String status;
        protected QuanotroObjectType type;

        public ResourceHierarchyElement(Object key, Object value, String status, QuanotroObjectType type) {
            super(key, value);
            this.status = status;
            this.type = type;

        }

        /**
         * @return the status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @param status
         *            the status to set
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * @return the type
         */
        public QuanotroObjectType getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(QuanotroObjectType type) {
            this.type = type;
        }

    }

    private static final Logger log = Logger.getLogger(SamResourceHierarchyManager.class);
    private static final Logger perfLog = Logger
            .getLogger("quanotro.performance.sam.hierarchy.SamResourceHierarchyManager");

    /**
     * The singleton is created lazily; getInstance is synchronised, so only one instance is built
     * and initialised before it is handed out.
     */
    private static SamResourceHierarchyManager instance = null;

    public static synchronized SamResourceHierarchyManager getInstance() {
        if (instance == null) {
            instance = new SamResourceHierarchyManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Returns the latest history timestamp across both resource tables. This value decides whether
     * the cache needs rebuilding. It is null when the tables are empty.
     */
    @Override
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        Timestamp lud = null;
        // A null argument falls back to the connection bound to the current thread.
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();

            String query = "SELECT MAX(HCD) HCD FROM  (SELECT MAX(HIST_CREATE_DATE) HCD "
                    + " FROM C_REPAR_SAM_RESOURCE UNION SELECT MAX(HIST_CREATE_DATE) HCD FROM C_REPAR_SAM_RESOURCE_GROUP)";
            if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                // This appends the subquery alias directly after the closing parenthesis, giving
                // "...)A".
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
            // A failed query is logged as a possibly outdated schema and is still thrown, so the
            // caller decides whether to skip the database.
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

            // Resets this database's maps before reloading; addElement silently drops elements if
            // they are absent.
            initDBCache(database);

            // First we'll read in all the resources
            // then we update more informative parent-child relationship

            List resourceDataObjects = ReposSamResource.getAllResources(connectionData);
            Iterator resourceIter = resourceDataObjects.iterator();

            while (resourceIter.hasNext()) {

                ReposSamResource resource = (ReposSamResource) resourceIter.next();

                // ROWIDs are trimmed here and in the group rows, because the keys must match
                // exactly for links to resolve.
                String rowid = resource.getPrimaryKey().trim();
                String name = resource.getUid();
                String status = resource.getStatus();
                // valueOf throws IllegalArgumentException for a type string that is not a
                // constant, and this aborts the whole load.
                QuanotroObjectType type = QuanotroObjectType.valueOf(resource.getType());

                addElement(database, rowid, name, status, type);

            }

            // add relationships
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List resourceGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);

            ArrayList relationships = new ArrayList();
            Iterator resourceGroupIter = resourceGroupDataObjects.iterator();

            while (resourceGroupIter.hasNext()) {
                ReposSamResourceGroupDataObject rgdo = (ReposSamResourceGroupDataObject) resourceGroupIter.next();
                String rowid = rgdo.getSamResourceRowId().trim();
                String rowid_parent = rgdo.getSamResourceGroupRowId().trim();

                // rowid is the member resource, rowid_parent is the resource group

                Pair ancestor_descendant = new Pair(rowid, rowid_parent);
                relationships.add(ancestor_descendant);

            }
            addRelationships(database, relationships);

            // update last updated time
            lastUpdatedTimes.put(database, newLastUpdatedTime);

            log.info("SAM resources cache initialized for " + connectionData.getDatabaseId());
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (ReposException e) {
            // It is possible to have outdated ORS schema. In this case - skip
            // further processing.
            // SQL error nested two levels below the repository exception
            if (e.getCause() != null && e.getCause().getCause() != null
                    && e.getCause().getCause() instanceof SQLException
                    && ((SQLException) e.getCause().getCause()).getErrorCode() == 17006) {
                log.warn("Possible outdated ORS schema - skip further processing for " + connectionData.getDatabaseId());
                return;
            }

            // On a refresh, other repository errors are rethrown. On a first load, with a null
            // timestamp, they are swallowed and the cache stays empty.
            if (newLastUpdatedTime != null) {
                // this is a refresh, throw an exception
                throw new SipRuntimeException("SIP-18009", null, null, e);
            }
            // if we do not have a last updated time then this could be the
            // first time we've connected to repository so the error is ignored

        }

    }

    /**
     * Variant of addElement that stores a ResourceHierarchyElement instead of a HierarchyElement
     * 
     * @param dbId
     * @param key
     * @param value
     * @param status
     * @param type
     */
    protected void addElement(String dbId, Object key, Object value, String status, QuanotroObjectType type) {

        // Duplicates the base addElement only to store the richer element type. The same silent
        // skip and lower-case reverse key apply.
        HierarchyElement element = new ResourceHierarchyElement(key, value, status, type);

        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        if (objectMap == null) {
            return;
        }
        HashMap reverseObjectMap = (HashMap) this.reverseObjectMapCollection.get(dbId);
        if (reverseObjectMap == null) {
            return;
        }
        objectMap.put(key, element);
        reverseObjectMap.put(value.toString().toLowerCase(), element);

    }

}
