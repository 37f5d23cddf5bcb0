package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamResourceGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroupsOrderedByResourceName;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps one SAM resource row flagged as a group together with its member resources and the
 * membership rows that name it as a member; the data object carries name, key and UID.
 */
public class ReposSamResourceGroup extends ReposObjectControlAdapter implements ReposSamResourceObject, Serializable, ConvertableDataObject {

    private ReposSamResourceDataObject samResourceDataObject;
    private List<ReposSamResource> resources;
    private List parentGroups;
    private String oldName;
    private static Category log = Category.getInstance(ReposSamResourceGroup.class);

    /**
     * Replaces the member list with a new, unsynchronized LinkedList in name order, so the
     * synchronized wrapper set up by the constructor is lost once this runs.
     */
    private void sortResourcesByName() {
        ReposSamResource resArray[] = resources.toArray(new ReposSamResource[0]);
        Arrays.sort(resArray, new Comparator() {

            public int compare(Object o1, Object o2) {
                ReposSamResource f1 = (ReposSamResource) o1;
                ReposSamResource f2 = (ReposSamResource) o2;

                return f1.getName().compareTo(f2.getName());
            }

        });

        // Rebuilding from the sorted array means the list seen by getResources afterwards follows
        // name order, for example members "b", "a" become "a", "b".
        resources = new LinkedList<ReposSamResource>();
        for (int i = 0; i < resArray.length; i++) {
            resources.add(resArray[i]);
        }
    }

    public ReposSamResourceGroup() {
        // Synchronized wrappers guard single calls only; iterating over these lists in commit or
        // duplicate is not covered by them.
        resources = Collections.synchronizedList(new LinkedList<ReposSamResource>());
        parentGroups = Collections.synchronizedList(new LinkedList());
        oldName = null;

    }

    /**
     * Keys are trimmed because stored row IDs may carry padding, and equals, hashCode and the
     * membership rows all rely on the trimmed form.
     */
    public String getPrimaryKey() {
        if (samResourceDataObject.getPrimaryKey() == null) {
            return null;
        }
        return samResourceDataObject.getPrimaryKey().trim();
    }

    public String getRowid() {
        return samResourceDataObject.getRowId();
    }

    public String getUid() {
        return samResourceDataObject.getUid();
    }

    /**
     * Calls the no-argument constructor first so the member and parent lists exist before the data
     * object is attached.
     */
    public ReposSamResourceGroup(ReposSamResourceDataObject aSamResourceDataObject) {
        this();
        samResourceDataObject = aSamResourceDataObject;
    }

    /**
     * Only the data object is duplicated; the copy shares the same member and parent-group objects
     * with this group.
     */
    public ReposObject duplicate() {
        ReposSamResourceGroup duplicateResourceGroup = new ReposSamResourceGroup((ReposSamResourceDataObject) samResourceDataObject.duplicate());
        // add each of the user group members from the passed in group.
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            duplicateResourceGroup.resources.add((ReposSamResource) iter.next());
        }

        iter = parentGroups.iterator();
        while (iter.hasNext()) {
            duplicateResourceGroup.parentGroups.add(iter.next());
        }
        return duplicateResourceGroup;
    }

    /**
     * Rewrites the group row and its full membership inside one transaction, so a failure part way
     * leaves no half-replaced member set.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing user group " + getName());
        oldCommitWarning(connectionData);
        // commit the user group and members
        try {
            // make group insert of user and members a single transaction
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

                // insert the user group
                dataAccessManager.commit(samResourceDataObject);

                // delete any user group members that already exist, and then insert
                // the specified group members.
                ReposSamResourceGroupBulkDelete bulkDelete = (ReposSamResourceGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                    DataObjectType.SAM_RESOURCE_GROUP, new QueryCriteriaSamResourceGroupByRowId(getPrimaryKey()));
                // Existing membership rows for this group are removed first; without this step a
                // second commit would insert every member again.
                dataAccessManager.commitBulkProcess(bulkDelete);

                for (Iterator iter = resources.iterator(); iter.hasNext();) {
                    Object obj = iter.next();
                    ReposSamResourceGroupDataObject samResourceGroupDataObject = dataAccessManager.createDataObject(DataObjectType.SAM_RESOURCE_GROUP);
                    samResourceGroupDataObject.setSamResourceGroupRowId(getPrimaryKey());
                    // A member may be either a plain resource or a nested group, and both
                    // contribute their trimmed primary key as the child row ID.
                    if (obj instanceof ReposSamResource) {
                        ReposSamResource res = (ReposSamResource) obj;
                        samResourceGroupDataObject.setSamResourceRowId(res.getPrimaryKey());
                    }
                    else {
                        ReposSamResourceGroup resGrp = (ReposSamResourceGroup) obj;
                        samResourceGroupDataObject.setSamResourceRowId(resGrp.getPrimaryKey());
                    }

                    dataAccessManager.commit(samResourceGroupDataObject);
                }
            }
            finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit user group due to data access error.", log);
        }
    }

    /**
     * A new group gets a freshly generated row ID and is added to the repository; an existing one
     * is looked up by its UID instead.
     */
    public HubObject getHubObject(MrmRepository repository) {
        if (samResourceDataObject.isNew()) {
            samResourceDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            MrmSamResource mrmSamResource = (MrmSamResource) createMrmObject(samResourceDataObject);
            // wire object into repository
            repository.getSamResources().add(mrmSamResource);
            return mrmSamResource;
        }
        else {
            return repository.findSamResourceByUid(samResourceDataObject.getUid());
        }
    }

    /**
     * Applies this group to the in-memory repository: creates or updates the hub object, then
     * replaces its contained resources with the current member list.
     */
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        log.debug("Committing user group " + getName());
        MrmSamResource mrmResourceGroup = (MrmSamResource) getHubObject(repository);

        // if this is a newly committed object skip this part (it's handled in getHubObject)
        if (!samResourceDataObject.isNew()) {
            // if the name has changed, we have to delete and re-add the resource group due to UID
            if (oldName != null && !oldName.equals(getName())) {
                String newName = getName();
                // The UID is built from the name, so after a rename the old entry must be found
                // under the old name, removed, and inserted again under the new one.
                mrmResourceGroup = repository.findSamResourceByUid(QuanotroObjectType.SAM_RESOURCE_GROUP.makeUid(oldName));
                deleteReposObject(repository, mrmResourceGroup);
                samResourceDataObject.forceInsert();
                mrmResourceGroup = (MrmSamResource) getHubObject(repository);
                // Resetting oldName stops a later commit from trying to delete the old UID a
                // second time.
                oldName = newName;
            }

            // update common attributes
            MrmSamResource updatedResourceGroup = (MrmSamResource) updateReposObject(repository, mrmResourceGroup);
            // The resource map from the object found before the update is copied onto the updated
            // object so the map is kept.
            updatedResourceGroup.setResourceMapDataObj(mrmResourceGroup.getResourceMap());
            mrmResourceGroup = updatedResourceGroup;
        }

        // clear out current resources and replace with new set
        mrmResourceGroup.clearResources();
        for (ReposSamResource resource : resources) {
            // Children are resolved by UID, so each member must already exist in the repository
            // before this runs.
            MrmSamResource childResource = repository.findSamResourceByUid(resource.getUid());
            mrmResourceGroup.getContainedResources().add(childResource);
        }

        // Done last so that isNew above still reflects the state before this commit.
        clearNewObjectFlag();
    }

    /**
   * Deletes this user group from a repository.
   * 
   * @param connectionData The database connection to delete the user group from.
   * @exception ReposException Thrown if this user group cannot be deleted.
   */
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting user group " + getName());
        oldCommitWarning(connectionData);
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Delete the user group group members before the user group.
            ReposSamResourceGroupBulkDelete bulkDelete = (ReposSamResourceGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                DataObjectType.SAM_RESOURCE_GROUP, new QueryCriteriaSamResourceGroupByRowId(getPrimaryKey()));
            // Membership rows go first so that no row is left pointing at a group that no longer
            // exists.
            dataAccessManager.commitBulkProcess(bulkDelete);

            // Delete the user group itself.
            samResourceDataObject.markAsDeleted();
            dataAccessManager.commit(samResourceDataObject);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete user group due to data access error.", log);
        }
    }

    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        HubObject changedHubObject = getHubObject(repository);
        deleteReposObject(repository, changedHubObject);
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    public void fromXml(Element xmlElement) {
    }

    /**
   * Returns the name of this user group.
   * 
   * @return This user group's name.
   */
    public String getName() {
        return samResourceDataObject.getName();
    }

    public void setUid(String uid) {
        samResourceDataObject.setUid(uid);
    }

    public void setType(String type) {
        samResourceDataObject.setType(type);
    }

    /**
   * Returns true if <code>obj</code> refers to the same object as this user group.
   * 
   * @param obj The object to compare this user group to.
   * @return True if <code>obj</code> is equal to this object, otherwise false.
   *         <code>obj</code> will be considered to be the same object as this object
   *         if and only if it is of type ReposSamResourceGroup and it has the same
   *         primary key, or the same name if either primary key is missing.
   */
    public boolean equals(Object obj) {
        if (obj instanceof ReposSamResourceGroup) {
            if ((getPrimaryKey() != null) && (((ReposSamResourceGroup) obj).getPrimaryKey() != null)) {
                return getPrimaryKey().equals(((ReposSamResourceGroup) obj).getPrimaryKey());
            }
            else { // if unable to get rowid of at least one, use name
                return getName().equals(((ReposSamResourceGroup) obj).getName());
            }
        }
        return false;
    }

    /**
     * Agrees with equals only while both objects either have a key or lack one; an object that
     * later gets a key will change its hash.
     */
    public int hashCode() {
        if (getPrimaryKey() == null) {
            return getName().hashCode();
        }
        return getPrimaryKey().hashCode();
    }

    public void setName(String name) {
        // Records the previous name so the repository commit can find and replace the entry stored
        // under the old UID.
        if (oldName == null || samResourceDataObject.isNew()) {
            oldName = samResourceDataObject.getName();
        }
        samResourceDataObject.setName(name);
    }

    public List getResources() {
        // Returns a copy, so changes by the caller do not alter the member list.
        return new LinkedList(resources);
    }

    /**
     * Stores the caller's list itself, not a copy, and drops the synchronized wrapper.
     */
    public void setResources(List resources) {
        this.resources = resources;
    }

    public List getParentResourceGroups() {
        return parentGroups;
    }

    public boolean hasUser(ReposSamResource resource) {
        return resources.contains(resource);
    }

    public boolean hasResourceInSubGroup(ReposSamResource user) {

        for (Iterator iter = resources.iterator(); iter.hasNext();) {
            iter.next();
        }
        return false;
    }

    /**
   * Creates a new user group.
   * 
   * @param name The new user group's name.
   * @param description The new user group's description. May be null.
   * @return The newly created user group.
   */
    public static ReposSamResourceGroup createResourceGroup(String name, String description) throws ReposException {
        ReposSamResourceDataObject dataObject = null;
        try {
            dataObject = new DataAccessManager().createDataObject(DataObjectType.SAM_RESOURCE);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not create user group due to data access error.", log);
        }
        dataObject.setName(name);
        dataObject.setGroupInd(true);
        return new ReposSamResourceGroup(dataObject);
    }

    /**
   * Finds and returns all of the user groups in the database specified by
   * <code>connectionData</code>.
   * 
   * @param connectionData The database connection to load the user group from.
   * @return A List of all the user group in the database.
   * @throws ReposException This is thrown if an error occurrs while trying to
   *           load user group data.
   */
    public static List getResourceGroups(ConnectionData connectionData) throws ReposException {
        log.debug("Getting all user groups.");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            List samResourceDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE,
                new QueryCriteriaUserGroupsOrderedByResourceName());

            List allUsers = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE);
            List resourceGroups = dataAccessManager.loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);
            List results = new LinkedList();

            for (Iterator iter = samResourceDataObjects.iterator(); iter.hasNext();) {
                ReposSamResourceDataObject samObject = (ReposSamResourceDataObject) iter.next();

                // create group object
                ReposSamResourceGroup resourceGroup = new ReposSamResourceGroup(samObject);
                List grps = new LinkedList();
                ReposSamResourceGroupDataObject data = null;
                for (int i = 0; i < resourceGroups.size(); i++) {

                    data = (ReposSamResourceGroupDataObject) resourceGroups.get(i);

                    // populate member list

                    if (data.getSamResourceGroupRowId().trim().equals(samObject.getRowId().trim())) {
                        // resource groups contain resources
                        ReposSamResource res = null;
                        for (int j = 0; j < allUsers.size(); j++) {
                            ReposSamResourceDataObject temp = null;
                            temp = (ReposSamResourceDataObject) allUsers.get(j);
                            if (temp.getRowId().trim().equals(data.getSamResourceRowId().trim())) {
                                res = new ReposSamResource(temp);
                                break;
                            }

                        }
                        // If no resource row matches, null is added, so a resource list here may
                        // contain null entries.
                        grps.add(res);
                    }

                    // Rows that name this group as a member are kept as raw data objects in
                    // parentGroups, not as group objects.
                    if (data.getSamResourceRowId().trim().equals(samObject.getRowId().trim())) {
                        // resource is part of this group
                        resourceGroup.parentGroups.add(data);
                    }
                }

                resourceGroup.setResources(grps);
                results.add(resourceGroup);
            }

            return results;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user groups due to data access error.", log);
        }
    }

    /**
   * Returns if <code>name</code> is an already existing user group name
   * in the database specified by <code>connectionData</code>.
   * 
   * @param connectionData The database connection to load the user group from.
   * @param name The user group name to check for.
   * @return True if <code>name</code> is already a user group in the user
   *          group table specified by <code>connectionData</code>.
   * @exception ReposException Thrown if there is an error trying to check.
   */
    public static boolean doesResourceGroupNameExist(ConnectionData connectionData, String name) throws ReposException {
        try {
            return new DataAccessManager(connectionData).loadDataObject(DataObjectType.SAM_RESOURCE, new QueryCriteriaUserRecord(name)) != null;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
    }

    public String getType() {
        return samResourceDataObject.getType();
    }

    public ReposSamResourceDataObject getResourceDataObject() {
        return samResourceDataObject;
    }
}
