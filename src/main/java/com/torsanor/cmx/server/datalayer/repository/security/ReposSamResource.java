package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Repository object that represents SAM resource.
 */
public class ReposSamResource extends ReposObjectControlAdapter implements ReposSamResourceObject,
        ConvertableDataObject {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ReposSamResource.class);

    private ReposSamResourceDataObject samResourceDataObject;

    private static final String COL_QUANOTRO_OBJECT_UID = "QUANOTRO_OBJECT_UID";

    /**
     * Resource status secure.
     */
    public static final String STATUS_SECURE = "SECURE";

    private static final int LIMIT = 999;

    /**
     * @param samResourceDataObject
     *            SAM resource data object
     */
    public ReposSamResource(ReposSamResourceDataObject samResourceDataObject) {
        this.samResourceDataObject = samResourceDataObject;
    }

    /**
     * Empty constructor
     */
    public ReposSamResource() {
    }

    /**
     * Mark as delete.
     */
    public void markAsDelete() {
        samResourceDataObject.markAsDeleted();
    }

    /**
     * Get list of resources given query.
     * 
     * @param connectionData
     *            connection data
     * @param query
     *            query
     * @return list of resources
     * @throws ReposException
     *             in case of error
     */
    public static List getResources(ConnectionData connectionData, QueryCriteria query) throws ReposException {
        LOG.debug("Getting role information");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List resourcesList = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE, query);

            List resources = new LinkedList();
            for (Iterator resourcesIterator = resourcesList.iterator(); resourcesIterator.hasNext();) {
                ReposSamResourceDataObject samResourceDataObject = (ReposSamResourceDataObject) resourcesIterator.next();

                resources.add(new ReposSamResource(samResourceDataObject));
            }

            return resources;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the role information due to data access error.");
        }
    }

    /**
     * Get map of resource data objects for given uids.
     * 
     * @param connData
     *            connection data
     * @param uids
     *            resource uids to load
     * @return map of resource uids to resource data objects
     * @throws DataAccessException
     *             in case of error
     */
    public static Map<String, ReposSamResourceDataObject> getResourceDataObjects(ConnectionData connData,
            Collection<String> uids) throws DataAccessException {
        Map<String, ReposSamResourceDataObject> result = new HashMap<String, ReposSamResourceDataObject>();

        // Null or empty input returns an empty map without touching the cache or the database.
        if(uids == null || uids.isEmpty()) {
            return result;
        }

        // Copying into a set removes duplicate uids, so each uid is looked up in the cache and
        // sent to the query at most once. The copy is then shrunk by cache hits without changing
        // the caller's collection.
        Collection<String> dupUids = new HashSet<String>(uids);

        final String CACHE_COMP_NAME = "ReposSamResource.ResourceDataObjects";
        // With the database cache enabled, uids already cached are served from the cache and
        // removed from the set, so only misses reach the database. If every uid was a hit, the
        // method returns without querying.
        if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
            Collection<String> uidsFound = new HashSet<String>();
            for (String samResource : dupUids) {
                ReposSamResourceDataObject samObject = (ReposSamResourceDataObject) ServerCache.getServerCache()
                        .get(ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData, samResource);
                if (samObject != null) {
                    // Results are keyed by the data object's own uid rather than by the requested
                    // string, so callers should look results up by uid.
                    result.put(samObject.getUid(), samObject);
                    uidsFound.add(samResource);
                }
            }
            // remove uids found
            dupUids.removeAll(uidsFound);
            if (dupUids.isEmpty()) {
                return result;
            }
        }

        // split large uid sets into OR-ed IN comparisons of at most LIMIT entries
        QueryCriteriaSimple qc = null;
        // Sets smaller than LIMIT fit in one IN comparison. A set of exactly LIMIT or more goes
        // through the chunking loop, which still yields chunks of at most LIMIT entries.
        if (dupUids.size() < LIMIT) {
            qc = new QueryCriteriaSimple(new InComparison(COL_QUANOTRO_OBJECT_UID, dupUids, true));
        } else {

            // idx counts uids from 1, so a chunk is closed after every LIMIT-th uid. For example,
            // 2500 uids give two full IN lists of 999, plus a remainder of 502 added after the
            // loop.
            int idx = 1;
            List<String> list = new ArrayList<String>(LIMIT);
            for (Iterator<String> iter = dupUids.iterator(); iter.hasNext();) {
                String uid = iter.next();
                list.add(uid);
                if (idx % LIMIT == 0) {
                    if (qc == null) {
                        qc = new QueryCriteriaSimple(new InComparison(COL_QUANOTRO_OBJECT_UID, list, true));
                    } else {
                        qc.add(LogicalOperator.OR, new InComparison(COL_QUANOTRO_OBJECT_UID, list, true));
                    }
                    // The same list instance is cleared and refilled after being handed to
                    // InComparison. This relies on InComparison keeping its own copy of the
                    // entries rather than the list reference.
                    list.clear();
                }
                idx++;
            }

            // Any uids left after the last full chunk are OR-ed on as a final IN comparison. qc is
            // never null here, because this branch is only reached with at least LIMIT uids, so
            // one full chunk has already been built.
            if (list.size() > 0) {
                qc.add(LogicalOperator.OR, new InComparison(COL_QUANOTRO_OBJECT_UID, list, true));
            }
        }

        List<ReposSamResourceDataObject> dataObjs = new DataAccessManager(connData).loadDataObjects(
                DataObjectType.SAM_RESOURCE, qc);
        for (ReposSamResourceDataObject res : dataObjs) {
            // Only objects actually loaded from the database are added to the cache. Uids with no
            // matching row are not cached, so they are queried again on the next call.
            if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData,
                        res.getUid(), res);
            }
            result.put(res.getUid(), res);
        }

        return result;

    }

    /**
     * Get custom resources under a subset.
     * 
     * @param conn
     *            connection data
     * @param setName
     *            subset name
     * @return list of resources
     * @throws ReposException
     *             in case of error
     */
    public static List getCustomResources(ConnectionData conn, String setName) throws ReposException {
        // An empty child name yields the uid prefix for the whole subset, which LIKE_STARTS_WITH
        // then matches against every custom resource under setName.
        String uid = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(setName, "");
        QueryCriteria qc = new QueryCriteriaSimple(COL_QUANOTRO_OBJECT_UID, ComparisonOperator.LIKE_STARTS_WITH, uid);
        return getResources(conn, qc);
    }

    /**
     * Get custom resources under a subset matching a specified object.
     * 
     * @param conn
     *            connection data
     * @param setName
     *            subset name
     * @param op
     *            comparison operation
     * @param childName
     *            child name
     * @return list of resources
     * @throws ReposException
     *             in case of error
     */
    public static List getCustomResources(ConnectionData conn, String setName, ComparisonOperator op, String childName)
            throws ReposException {
        String uid = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(setName, childName);
        QueryCriteria qc = new QueryCriteriaSimple(COL_QUANOTRO_OBJECT_UID, op, uid);
        return getResources(conn, qc);
    }

    /*
     * interface implementation methods
     */

    public String getPrimaryKey() {
        if (samResourceDataObject.getPrimaryKey() != null) {
            // Surrounding whitespace is trimmed from the key, so equals and hashCode see the
            // trimmed value.
            return samResourceDataObject.getPrimaryKey().trim();
        }

        return null;
    }

    public ReposObject duplicate() {
        return new ReposSamResource((ReposSamResourceDataObject) samResourceDataObject.duplicate());
    }

    public void commit(ConnectionData connectionData) throws ReposException {
        LOG.debug("Committing resource " + getName());
        oldCommitWarning(connectionData);

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                dataAccessManager.commit(samResourceDataObject);
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit role due to data access error.");
        }
    }
    
    public HubObject getHubObject(MrmRepository repository) {
        if (samResourceDataObject.isNew()) {
            // A new object is given a generated row id before its hub object is built, so the MRM
            // object and the data object share the same primary key. Calling this again on a
            // still-new object generates another id and adds another entry to the repository.
            samResourceDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            MrmSamResource mrmSamResource = (MrmSamResource) createMrmObject(samResourceDataObject);
            repository.getSamResources().add(mrmSamResource);
           
            return mrmSamResource;
        } else {
            // An existing resource is located in the repository by uid, not by primary key.
            return repository.findSamResourceByUid(samResourceDataObject.getUid());
        }
    }

    @Override
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        LOG.debug("Committing resource " + getName());
        // For a new resource this call already adds it to the repository. For an existing one, it
        // returns the repository entry that updateReposObject works from.
        MrmSamResource hubObject = (MrmSamResource) getHubObject(repository);

        if (!samResourceDataObject.isNew()) {
            MrmSamResource oldHubObject = (MrmSamResource)updateReposObject(repository, hubObject);
            // The resource map from the hub object is copied onto the object returned by
            // updateReposObject.
            oldHubObject.setResourceMapDataObj(hubObject.getResourceMap());
        }
        // The new-object flag is cleared after the repository update, so a later commit takes the
        // existing-object path instead of adding the resource again.
        clearNewObjectFlag();
    }

    public void delete(ConnectionData connectionData) throws ReposException {
        LOG.debug("Deleting role " + getName());
        oldCommitWarning(connectionData);

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // The object must be marked deleted before commit, so that commit deletes the row
                // instead of updating it.
                samResourceDataObject.markAsDeleted();
                dataAccessManager.commit(samResourceDataObject);
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete role due to data access error.");
        }
    }
    
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        // On a still-new object, getHubObject first adds it to the repository, and SamUtil then
        // removes it.
        HubObject changedHubObject = getHubObject(repository);
        try {
            SamUtil.removeSamResource(repository, null, (MrmSamResource) changedHubObject);
        } catch (DataAccessException e) {
            // A failure in the repository removal is logged and rethrown to the caller.
            LOG.error("Deleting Sam resource from repository failed." ,e);
            throw new ReposException(e, "Could not delete role due to data access error.");
        }
    }

    /**
     * Converts this ReposSamResource to XML.
     * 
     * @param targetDocument
     *            target XML document
     * @return XML element
     */
    public Element toXml(Document targetDocument) {
        // XXX not implemented
        return null;
    }

    /**
     * Loads this ReposSamResource with information from XML element.
     * 
     * @param xmlElement
     *            XML element
     */
    public void fromXml(Element xmlElement) {
        // XXX not implemented
    }

    /*
     * object override methods
     */

    public boolean equals(Object obj) {
        if (obj instanceof ReposSamResource) {
            // Primary keys are compared only when both sides have one; otherwise equality falls
            // back to uid. hashCode always uses the name, so two objects
            // that are equal by uid must also have the same name to keep the equals and hashCode
            // contract.
            if (this.getPrimaryKey() != null && ((ReposSamResource) obj).getPrimaryKey() != null) {
                return this.getPrimaryKey().equals(((ReposSamResource) obj).getPrimaryKey());
            } else {
                return this.getUid().equals(((ReposSamResource) obj).getUid());
            }

        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.getName().hashCode();
    }

    /*
     * delegate getter,setter methods
     */

    /**
     * Get name of this resource.
     * 
     * @return resource name
     */
    public String getName() {
        return samResourceDataObject.getName();
    }

    /**
     * Set name of this resource.
     * 
     * @param name
     *            resource name
     */
    public void setName(String name) {
        samResourceDataObject.setName(name);
    }

    /**
     * Get display name of this resource.
     * 
     * @return display name
     */
    public String getDisplayName() {
        return samResourceDataObject.getDisplayName();
    }

    /**
     * Set display name of this resource.
     * 
     * @param displayName
     *            display name
     */
    public void setDisplayName(String displayName) {
        samResourceDataObject.setDisplayName(displayName);
    }

    /**
     * Get uid of this resource.
     * 
     * @return uid
     */
    public String getUid() {
        return samResourceDataObject.getUid();
    }

    /**
     * Set uid of this resource.
     * 
     * @param uid
     *            resource uid
     */
    public void setUid(String uid) {
        samResourceDataObject.setUid(uid);
    }

    /**
     * Get status of this resource.
     * 
     * @return resource status
     */
    public String getStatus() {
        return samResourceDataObject.getStatus();
    }

    /**
     * Set status of this resource.
     * 
     * @param status
     *            resource status
     */
    public void setStatus(String status) {
        samResourceDataObject.setStatus(status);
    }

    /**
     * Set status of this resource to 'SECURE'.
     */
    public void setStatusSecure() {
        setStatus(STATUS_SECURE);
    }

    /**
     * Get type of this resource.
     * 
     * @return resource type
     */
    public String getType() {
        return samResourceDataObject.getType();
    }

    /**
     * Set type of this resource.
     * 
     * @param type
     *            resource type
     */
    public void setType(String type) {
        samResourceDataObject.setType(type);
    }

    public ReposSamResourceDataObject getDataObject() {
        return samResourceDataObject;
    }

    /**
     * Get all resources.
     * 
     * @param connectionData
     *            connection data
     * @return list of resources
     * @throws ReposException
     *             in case of error
     */
    public static List getAllResources(ConnectionData connectionData) throws ReposException {
        return getResources(connectionData, new QueryCriteriaAllRows());
    }

    /**
     * Creates a new ReposSamResource.
     * 
     * @param name
     *            resource name
     * @param description
     *            description
     * 
     * @return newly created ReposSamResource
     * 
     * @throws ReposException
     *             error
     */
    public static ReposSamResource createResource(String name, String description) throws ReposException {
        ReposSamResourceDataObject samResourceDataObject = null;

        try {
            // The data object is created without connection data. Only the name is set here; the
            // description argument is not stored.
            samResourceDataObject = new DataAccessManager()
                    .createDataObject(DataObjectType.SAM_RESOURCE);

        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not create role due to data access error.");
        }

        samResourceDataObject.setName(name);

        return new ReposSamResource(samResourceDataObject);
    }

    /**
     * Get SAM resource with given name and type.
     * 
     * @param connData
     *            connection data
     * @param type
     *            resource type
     * @param name
     *            resource name
     * @return corresponding SAM resource if exists; null otherwise
     * @throws ReposException
     *             in case of error
     */
    public static ReposSamResource getSamResource(ConnectionData connData, QuanotroObjectType type, String name)
            throws ReposException {
        ReposSamResource resource = null;

        QueryCriteria qc = new QueryCriteriaSimple(COL_QUANOTRO_OBJECT_UID, ComparisonOperator.EQUALS, type
                .makeUid(name));
        List resources = getResources(connData, qc);
        if (!resources.isEmpty()) {
            // Only the first match is returned, even if the uid matches more than one row.
            resource = (ReposSamResource) resources.get(0);
        }

        return resource;
    }

    /**
     * Update display name for given SAM resource.
     * 
     * @param connData
     *            connection data
     * @param type
     *            resource type
     * @param name
     *            resource name
     * @param displayName
     *            new display name
     * @throws ReposException
     *             in case of error
     */
    public static void updateSamResourceDisplayName(ConnectionData connData, QuanotroObjectType type, String name,
            String displayName) throws ReposException {
        ReposSamResource samResource = ReposSamResource.getSamResource(connData, type, name);
        // The resource is committed only when the display name actually changes. A stored null
        // display name would throw here.
        if (samResource != null && !samResource.getDisplayName().equals(displayName)) {
            samResource.setDisplayName(displayName);
            samResource.commit(connData);
        }
    }

    /**
     * Rename SAM resource with new given name.
     * 
     * @param connData
     *            connection data
     * @param type
     *            resource type
     * @param oldName
     *            old resource name
     * @param newName
     *            new resource name
     * @throws ReposException
     *             in case of error
     */
    public static void renameSamResource(ConnectionData connData, QuanotroObjectType type, String oldName,
            String newName) throws ReposException {
        ReposSamResource samResource = ReposSamResource.getSamResource(connData, type, oldName);
        if (samResource != null) {
            samResource.setName(newName);
            // The uid is derived from the name, so renaming must rebuild it. Otherwise later
            // lookups by the new name through makeUid would not find the resource.
            samResource.setUid(type.makeUid(newName));
            samResource.commit(connData);
        }
    }
    
    
    public static void renameSamResource(MrmSamResource oldMrmSamResource, HubObject newObject, MrmRepository repos) throws ReposException {
        // Get the row data from the old hub object and create a new hub object with this row data

        ReposSamResourceDataObject samResourceDo = (ReposSamResourceDataObject)oldMrmSamResource.getDataObject();
        // The new MRM object is built from the old object's data object, and the name and uid are
        // then changed on that same data object. This means the old hub object also sees the new
        // name and uid.
        MrmSamResource newMrmSamResource = (MrmSamResource) createMrmObject(samResourceDo);
        newMrmSamResource.setResourceMapDataObj(oldMrmSamResource.getResourceMap());
        newObject.getQuanotroObjectName(repos);
        samResourceDo.setName(newObject.getQuanotroObjectName(repos));
        samResourceDo.setUid(newObject.getQuanotroObjectUid(repos));
        repos.getSamResources().add(newMrmSamResource);
    }
}
