package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaRoleRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRolesByRowIds;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRolesForPrivilegeOnResource;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRelBySamRoleRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserSamRoleRelByUserRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Model class to represent the roles
 */
public class ReposSamRole extends ReposObjectControlAdapter implements ReposObject, Serializable,
        ConvertableDataObject {
    
    private static final long serialVersionUID = 1L;
    // We need to store the the data using DO as it is used while
    // committing the object.
    private ReposSamRoleDataObject samRoleDataObject;
    private List<ReposSamRole> childrenRoles = Collections.synchronizedList(new LinkedList<ReposSamRole>());
    private List users = Collections.synchronizedList(new LinkedList());
    private List groups = Collections.synchronizedList(new LinkedList());
    
    // Key is the resource rowid.
    // Value is ReposSamRolePrivs
    private Map<String, ReposSamRolePrivs> rolePrivilegesMap = new HashMap<String, ReposSamRolePrivs>();
    private boolean updateUserAndGroup = false;    
    private boolean updateChildren = false;
    private boolean updatePrivs = false;

    // Previous name, description and externalName, used to detect changes of these fields.
    private String oldName = null, oldDesc = null, oldExtName = null;
    
    private static Category log = Category.getInstance(ReposSamRole.class);
    
    /**
     * The cache key is this prefix followed by the role rowid, so every lookup in
     * getSamRoleByRowid must append the rowid exactly as stored, without trimming or padding it
     * differently.
     */
    private static String CacheComponentSAMRoleByRowid = DataObjectType.SAM_ROLE.toString() + "_BY_ROWID_";
    
    /**
     * Constructor
     *
     */
    public ReposSamRole() {
    }
    
    /**
     * Constructor
     *
     * @param samRoleDataObject
     */
    public ReposSamRole(ReposSamRoleDataObject samRoleDataObject) {
        this.samRoleDataObject = samRoleDataObject;
        oldName = samRoleDataObject.getName();
        oldDesc = samRoleDataObject.getDescription();
        oldExtName = samRoleDataObject.getExternalRoleName();
    }
    
    /**
     * Loads the role information according to the given criteria.
     * 
     * @param connectionData
     *            Connection information
     * @param query
     *            Query criteria
     * @return List
     * @throws ReposException
     */
    private static List<ReposSamRole> getRoles(ConnectionData connectionData, QueryCriteria query) throws ReposException {
        log.debug("Getting role information");
        
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
            // Get role information
            List rolesList = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE, query);
            List<ReposSamRole> roles = new LinkedList<ReposSamRole>();
            
            // Convert each role information to a role {@link ReposSamRole}
            // object
            Iterator rolesIterator = rolesList.iterator();
            
            while (rolesIterator.hasNext()) {
                ReposSamRoleDataObject samRoleDataObject = (ReposSamRoleDataObject) rolesIterator.next();
                roles.add(new ReposSamRole(samRoleDataObject));
            }
            
            return roles;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the role information due to data access error.", log);
        }
    }
    
    // Implementation for ReposObject
    @Override
    public String getPrimaryKey() {
        String primaryKey = samRoleDataObject.getPrimaryKey();
        return primaryKey == null ? null : primaryKey.trim();
    }
    
    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    @Override
    public ReposObject duplicate() {
        // This is a shallow copy. The data object is duplicated, but the child roles, users,
        // groups and privilege objects are the same instances as in this role. oldName, oldDesc
        // and oldExtName are not carried over, so the copy treats its current values as unchanged.
        ReposSamRole newRole = new ReposSamRole((ReposSamRoleDataObject) samRoleDataObject.duplicate());
        newRole.childrenRoles.addAll(childrenRoles);
        newRole.rolePrivilegesMap.putAll(rolePrivilegesMap);
        newRole.users.addAll(users);
        newRole.groups.addAll(groups);
        newRole.updateUserAndGroup = updateUserAndGroup;
        newRole.updateChildren = updateChildren;
        newRole.updatePrivs = updatePrivs;
        return newRole;
    }
    
    /**
     * Commit this object.
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing role " + getName());
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // will delete, or update data for this existing object
                dataAccessManager.commit(samRoleDataObject);
                
                // If the role information is updated, then we will update the
                // dependent information.
                if (updateChildren) {
                    
                    // Delete existing data. Create a bulk delete for all the role group
                    // objects associated this role
                    ReposSamRoleGroupBulkDelete bulkDelete;
                    // Child role links use replace-all semantics. Every existing group row for
                    // this role is deleted first, and then one row is inserted per current child.
                    // An empty childrenRoles list therefore removes all links.
                    bulkDelete = (ReposSamRoleGroupBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                            DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId(this.getPrimaryKey()));

                    // Delete all objects associated with the bulk delete above.
                    dataAccessManager.commitBulkProcess(bulkDelete);

                    Iterator roleIterator = getChildrenRoles().iterator();
                    // Now add information about the role to the repository.
                    while (roleIterator.hasNext()) {
                        ReposSamRole role = (ReposSamRole) roleIterator.next();

                        ReposSamRoleGroupDataObject samRoleGroupDataObject = dataAccessManager
                                .createDataObject(DataObjectType.SAM_ROLE_GROUP);
                        samRoleGroupDataObject.setSamRoleGroupRowId(getPrimaryKey());
                        samRoleGroupDataObject.setSamRoleRowId(role.getPrimaryKey());
                        dataAccessManager.commit(samRoleGroupDataObject);
                    }
                    
                    // Each flag is cleared only after its writes succeed. If an exception is
                    // thrown, the flag stays set and the next commit rewrites that set of
                    // relationships again.
                    updateChildren = false;
                }
                
                if (updateUserAndGroup) {                    
                    ReposSamRoleUserRelBulkDelete bulkDelete;
                    // Users and groups share one relationship table. One bulk delete by role rowid
                    // clears both before both lists are written back.
                    bulkDelete = (ReposSamRoleUserRelBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                            DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserRelBySamRoleRowId(this.getPrimaryKey()));

                    // Delete all objects associated with the bulk delete above.
                    dataAccessManager.commitBulkProcess(bulkDelete);
                    
                    /** for each user in the new list, create a role-user relationship record */
                    Iterator userIterator = getUsers().iterator();
                    while (userIterator.hasNext()) {
                        ReposUser reposUser = (ReposUser) userIterator.next();
                        ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                        // set the role rowid
                        dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                        // set the user rowid
                        dataObject.setUserRowId(reposUser.getPrimaryKey());
                        // commit the role-user relationship
                        dataAccessManager.commit(dataObject);
                    }

                    /** for each group in the new list, create a role-user relationship record */
                    Iterator groupIterator = getGroups().iterator();
                    // A group's rowid goes into the same user-rowid column as a user's.
                    // getAllRolesWithChildren tells them apart by checking which map contains the
                    // rowid.
                    while (groupIterator.hasNext()) {
                        ReposUserGroup reposUserGroup = (ReposUserGroup) groupIterator.next();
                        ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                        // set the role rowid
                        dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                        // set the user rowid
                        dataObject.setUserRowId(reposUserGroup.getPrimaryKey());
                        // commit the role-user relationship
                        dataAccessManager.commit(dataObject);
                    }                    

                    updateUserAndGroup = false;
                    
                }
                
                if(updatePrivs) {
                        // Commit in turn                        
                        Iterator privsIterator = getSamRolePrivs().iterator();
                        while(privsIterator.hasNext()) {
                            ReposSamRolePrivs rolePrivs = (ReposSamRolePrivs) privsIterator.next();
                            rolePrivs.commit(connectionData);
                        }
                        
                        updatePrivs = false;                        
                }
                
            }
            finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit role due to data access error.", log);
        }
    }    
    
    @Override
    public HubObject getHubObject(MrmRepository repository) {
        // A new role gets its rowid here, at the moment it is first added to the repository. An
        // existing role is found by its current name instead, so after a rename this lookup can
        // return null.
        if (samRoleDataObject.isNew()) {
            samRoleDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            MrmSamRole mrmSamRole = (MrmSamRole) createMrmObject(samRoleDataObject);
            repository.getSamRoles().add(mrmSamRole);
            return mrmSamRole;
        } else {
            return repository.findSamRoleByName(getName());
        }
    }
    
    @Override
    public void commit(final ConnectionData connectionData, final MrmRepository repository) throws ReposException {
        log.debug("Committing role " + getName());
        List<MrmSamRole> oldGroups = null;
        String oldId = null;
        MrmSamRole mrmSamRole = (MrmSamRole) getHubObject(repository);
        if (!samRoleDataObject.isNew()) {
            // Name, description or external name changed?
            if (!(getName().equals(oldName) && UberUtil.safeEqual(getDescription(), oldDesc) && UberUtil.safeEqual(
                    getExternalName(), oldExtName))) {
                // Remove and re-create the Role with the new data.
                if (oldName == null) {
                    oldName = getName();
                }
                // The role is looked up by its previous name, because the hub object found by
                // getHubObject used the new name and may not exist yet.
                mrmSamRole = repository.findSamRoleByName(oldName);
                // Remove old Role.
                repository.getSamRoles().remove(mrmSamRole);
                // The groups and the old id have to be captured before the role is rebuilt,
                // because the rebuilt role has a new id and no group points to it yet.
                oldGroups = mrmSamRole.getGroups(repository);
                oldId = mrmSamRole.getId();
                // Create a new Role with new data.
                samRoleDataObject.forceInsert();
                mrmSamRole = (MrmSamRole) getHubObject(repository);
                // The new values now count as the baseline, so a later commit with no further edits
                // does not rebuild the role again.
                oldName = getName();
                oldDesc = getDescription();
                oldExtName = getExternalName();
            }
            
            MrmSamRole role = (MrmSamRole) updateReposObject(repository, mrmSamRole);
        }
        
        // The resource privileges are rebuilt from rolePrivilegesMap each time, and each one is
        // stamped with the role's current id. This stays correct after a rebuild has changed that
        // id.
        mrmSamRole.getResources().clear();
        for (ReposSamRolePrivs samRolePriv : rolePrivilegesMap.values()) {
            samRolePriv.getDataObject().setSamRoleRowId(mrmSamRole.getId());
            mrmSamRole.getResources().add(samRolePriv.getDataObject());
        }
        
        // Rebuild the member roles from the children roles.
        mrmSamRole.getMemberRoles().clear();
        for (ReposSamRole samRole : getChildrenRoles()) {
            ReposSamRoleGroupDataObject samRoleGroupDataObject = new ReposSamRoleGroupDataAccessObject();
            samRoleGroupDataObject.setSamRoleGroupRowId(this.getPrimaryKey());
            samRoleGroupDataObject.setSamRoleRowId(samRole.getPrimaryKey());
            mrmSamRole.getMemberRoles().add(samRoleGroupDataObject);
        }
        
        // Fix groups with updated Role data.
        if (oldGroups != null) {
            List<ReposSamRoleGroupDataObject> newGroupDataList = new ArrayList<ReposSamRoleGroupDataObject>();
            for (MrmSamRole group : oldGroups) {
                Iterator<ReposSamRoleGroupDataObject> it = group.getMemberRoles().iterator();
                while (it.hasNext()) {
                    ReposSamRoleGroupDataObject groupData = it.next();
                    // Only entries naming the old id are replaced. Each one is duplicated with the
                    // new id, so the group keeps every other field of its membership record.
                    if (groupData.getSamRoleRowId().equals(oldId)) {
                        it.remove();
                        ReposSamRoleGroupDataObject newGroupData = (ReposSamRoleGroupDataObject) groupData.duplicate();
                        newGroupData.setSamRoleRowId(mrmSamRole.getId());
                        // Can't add to Collection in iterator.
                        newGroupDataList.add(newGroupData);
                    }
                }
                for (ReposSamRoleGroupDataObject newGroupData : newGroupDataList) {
                    group.getMemberRoles().add(newGroupData);
                }
                // The scratch list is emptied for each group, so entries from one group are never
                // added to the next.
                newGroupDataList.clear();
            }
        }

        // This method never repopulates the role-user records. Commits through the repository
        // leave the role with an empty list of them.
        mrmSamRole.getRoleUserDOs().clear();
    }
    
    /**
     * This writes only the user and group relationships and does nothing unless setUsers has
     * marked them. It uses the same delete-then-reinsert rule as commit.
     */
    public void commitUsersForRole(ConnectionData connectionData) throws ReposException {
        
        try {        
            // The DataAccessManager is created before the flag check, so a failure to construct it
            // is reported even when there is nothing to write.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            if (updateUserAndGroup) {                
                try {
                    ((ConnectionDataDetails) connectionData).startSingleTransaction();
                    
                    ReposSamRoleUserRelBulkDelete bulkDelete;
                    bulkDelete = (ReposSamRoleUserRelBulkDelete) dataAccessManager.createDataObjectBulkDelete(
                            DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserRelBySamRoleRowId(this.getPrimaryKey()));

                    // Delete all objects associated with the bulk delete above.
                    dataAccessManager.commitBulkProcess(bulkDelete);
                    
                    /** for each user in the new list, create a role-user relationship record */
                    Iterator<ReposUser> userIterator = getUsers().iterator();
                    while (userIterator.hasNext()) {
                        ReposUser reposUser = userIterator.next();
                        ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                        // set the role rowid
                        dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                        // set the user rowid
                        dataObject.setUserRowId(reposUser.getPrimaryKey());
                        // commit the role-user relationship
                        dataAccessManager.commit(dataObject);
                    }

                    /** for each group in the new list, create a role-user relationship record */
                    Iterator groupIterator = getGroups().iterator();
                    while (groupIterator.hasNext()) {
                        ReposUserGroup reposUserGroup = (ReposUserGroup) groupIterator.next();
                        ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                        // set the role rowid
                        dataObject.setSamRoleRowId(this.getDataObject().getRowId());
                        // set the user rowid
                        dataObject.setUserRowId(reposUserGroup.getPrimaryKey());
                        // commit the role-user relationship
                        dataAccessManager.commit(dataObject);
                    }   
                    
                    updateUserAndGroup = false;
                    
                } finally {
                    ((ConnectionDataDetails) connectionData).endSingleTransaction();
                }                                
            }            
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit role due to data access error.", log);
        }        
        
    }
    
    /**
     * Marks the object as deleted and commits it.
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting role " + getName());
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                samRoleDataObject.markAsDeleted();
                dataAccessManager.commit(samRoleDataObject);
            }
            finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete role due to data access error.", log);
        }
    }
    
    @Override
    public void delete(final ConnectionData connectionData, final MrmRepository repository) throws ReposException {
        // The hub object is looked up by the role's current name. The role is then detached from
        // the repository, from every group listing it, and from every meta role and task role with
        // the same name.
        MrmSamRole mrmSamRole = (MrmSamRole) getHubObject(repository);
        repository.getSamRoles().remove(mrmSamRole);
        // Remove this role from the groups that contain it.
        for (MrmSamRole group : mrmSamRole.getGroups(repository)) {
            Iterator<ReposSamRoleGroupDataObject> it = group.getMemberRoles().iterator();
            while (it.hasNext()) {
                ReposSamRoleGroupDataObject groupData = it.next();
                if (groupData.getSamRoleRowId().equals(mrmSamRole.getId())) {
                    it.remove();
                }
            }
        }
        
        // Remove from any Metaroles.
        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            Iterable<MetaRole> metaRoles = COUtil.getNodes(coConfig, MetaRole.class);
            for (MetaRole metaRole : metaRoles) {
                // Meta roles and task roles refer to the role by name rather than by rowid, so
                // name equality is the matching rule.
                if (StringUtils.equals(metaRole.getName(), mrmSamRole.getName())) {
                    AbstractRoleSet parent = metaRole.getParent();
                    parent.removeRole(metaRole);
                }
            }
        }
        // Remove from Task security.
        TaskConfig taskConfig = repository.getTaskConfig();
        if (taskConfig != null) {
            Iterable<TaskRole> taskRoles = COUtil.getNodes(taskConfig, TaskRole.class);
            for (TaskRole taskRole : taskRoles) {
                if (StringUtils.equals(taskRole.getName(), mrmSamRole.getName())) {
                    XmlObject<?, ?> parent = (XmlObject<?, ?>) taskRole.getParent();
                    if (parent instanceof TaskType) {
                        ((TaskType) parent).removeRole(taskRole);
                        // A task role belongs either to a task type or to a task trigger. After a
                        // removal the loop goes straight on to the next role.
                        continue;
                    } else if (parent instanceof TaskTrigger) {
                        ((TaskTrigger) parent).removeRole(taskRole);
                    }
                }
            }
        }
    }
    
    @Override
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    @Override
    public void fromXml(Element xmlElement) {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Roles are compared by primary key when both have one, and by name otherwise. hashCode
        // follows the same rule, so both methods must stay aligned.
        if (obj instanceof ReposSamRole) {
            if (getPrimaryKey() == null || ((ReposSamRole) obj).getPrimaryKey() == null) {
                return getName().equals(((ReposSamRole) obj).getName());
            }
            else {
                return getPrimaryKey().equals(((ReposSamRole) obj).getPrimaryKey());
            }
        }
        else {
            return false;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#hashCode()
     */
    @Override
    public int hashCode() {
        if (getPrimaryKey() == null) {
            return getName().hashCode();
        }
        else {
            return getPrimaryKey().hashCode();
        }
    }
    
    /**
     * Get the name of the role
     * 
     * @return Role Name
     */
    public String getName() {
        return samRoleDataObject.getName();
    }
    
    /**
     * Set the name of the role.
     * 
     * @param name
     *            Role name
     */
    public void setName(String name) {
        // Records the previous name so the repository commit can find the role stored under it.
        if (oldName == null || samRoleDataObject.isNew()) {
            oldName = samRoleDataObject.getName();
        }
        samRoleDataObject.setName(name);
    }
    
    /**
     * Get the description of the role.
     * 
     * @return Role Description
     */
    public String getDescription() {
        return samRoleDataObject.getDescription();
    }
    
    /**
     * Set the description of the role
     * 
     * @param description
     *            Role description
     */
    public void setDescription(String description) {
        // This keeps only the value just before the latest call. It is used only to
        // detect a change at commit.
        oldDesc = samRoleDataObject.getDescription();
        samRoleDataObject.setDescription(description);
    }
    
    /**
     * Get the external name. A given role has a single external name associated.
     * 
     * @return external role name
     */
    public String getExternalName() {
        return samRoleDataObject.getExternalRoleName();
    }
    
    /**
     * Set the external name.
     * 
     * @param externalName
     *            external role name.
     */
    public void setExternalName(String externalName) {
        oldExtName = samRoleDataObject.getExternalRoleName();
        samRoleDataObject.setExternalRoleName(externalName);
    }
    
    /**
     * Marks the roles itself for deletion.
     */
    public void markAsDelete() {
        this.samRoleDataObject.markAsDeleted();
    }
    
    /**
     * Loads all roles.
     * 
     * @param connectionData
     * @return List of all roles
     * @throws ReposException
     */
    public static List getAllRoles(ConnectionData connectionData) throws ReposException {
        return ReposSamRole.getRoles(connectionData, new QueryCriteriaAllRows());
    }
    
    /**
     * This loads the child roles and replaces the privilege entries keyed by resource rowid.
     * Because setChildrenRoles is used, the role is marked to rewrite its children on the next
     * commit.
     */
    protected void loadSamRole(ConnectionData connectionData) throws ReposException {
        
        // Get Role Hierarhcy information.
        this.setChildrenRoles(ReposSamRoleGroup.getRoleGroupsByParentRowid(connectionData, this.getPrimaryKey().trim()));
        // Handle role privs, on this role
        List rolePrivileges = ReposSamRolePrivs.getRolePrivsByRoleId(connectionData, this.getPrimaryKey());
        Iterator iter = rolePrivileges.iterator();
        while (iter.hasNext()) {
            ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
            rolePriv.getSamResourceRowId().trim();
            // Resource rowids are trimmed before use as keys, so lookups through
            // getSamRolePrivsByResourceRowId must pass trimmed rowids.
            rolePrivilegesMap.put(rolePriv.getSamResourceRowId().trim(), rolePriv);
        }
    }
    
    /**
     * This replaces all privileges and marks them for commit. The map is cleared first, so an
     * empty list leaves the role with no in-memory privileges.
     */
    public void setRolePrivs(List rolePrivileges) {
        
        // Reset privileges. Clear map too.
        updatePrivs = true;
        rolePrivilegesMap.clear();
        
        Iterator iter = rolePrivileges.iterator();
        while (iter.hasNext()) {
            ReposSamRolePrivs rolePriv = (ReposSamRolePrivs) iter.next();
            rolePriv.getSamResourceRowId().trim();
            // When two privileges share a resource rowid, the later one in the list replaces the
            // earlier.
            rolePrivilegesMap.put(rolePriv.getSamResourceRowId().trim(), rolePriv);
        }
    }
    
    /**
     * Loads all roles together with their users, groups, privileges and children roles.
     * 
     * @param connectionData
     * @return List of roles
     * @throws ReposException
     */
    public static List getAllRolesWithChildren(ConnectionData connectionData) throws ReposException {
        try {
            List roles = ReposSamRole.getAllRoles(connectionData);
            Map userGroupsMap = ReposUtil.convertReposObjectListToMap(ReposUserGroup
                    .getUserGroupsWithUsersAndGroups(connectionData));
            Map usersMap = ReposUtil.convertReposObjectListToMap(ReposUser.getUsers());
            // Every role's children and privileges are loaded before the map is built, so the
            // returned roles come back fully populated.
            for (Iterator iter = roles.iterator(); iter.hasNext();) {
                ReposSamRole role = (ReposSamRole) iter.next();
                role.loadSamRole(connectionData);
            }
            // Roles are keyed by primary key. The result keeps only one role per key, in no
            // particular order, because it is built from the map values.
            Map rolesMap = ReposUtil.convertReposObjectListToMap(roles);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // get the role rel data objects
            List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
            Iterator iter = roleUserRel.iterator();
            while (iter.hasNext()) {
                // for each record, get the role udpate it with the user - group
                // pair
                ReposSamRoleUserRelDataObject userRelDataObject = (ReposSamRoleUserRelDataObject) iter.next();
                ReposSamRole role = (ReposSamRole) rolesMap.get(userRelDataObject.getSamRoleRowId().trim());
                ReposUserGroup userGroup = (ReposUserGroup) userGroupsMap.get(userRelDataObject.getUserRowId()
                        .trim());
                ReposUser user = (ReposUser) usersMap.get(userRelDataObject.getUserRowId().trim());
                // The group map is checked first. A rowid found in both maps is treated as a
                // group, and a rowid found in neither is ignored.
                if (userGroup != null) {
                    role.groups.add(userGroup);
                } else if (user != null) {
                    role.users.add(user);
                }
            }
            return new LinkedList(rolesMap.values());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ReposException(e, "Could not get roles with users, groups and packages due to data access error.",
                    log);
        }
    }
    
    public static ReposSamRole getSamRoleByRowid(ConnectionData connectionData, String samRoleRowid)
            throws ReposException {
        
        Object obj = ServerCache
                .getServerCache()
                .get(ServerCache.CacheType.DATA_OBJECTS, CacheComponentSAMRoleByRowid + samRoleRowid, connectionData,
                        connectionData.getDatabaseId());
        
        ReposSamRoleDataObject reposSamRoleDataObject = (ReposSamRoleDataObject) obj;
        
        // A cache hit builds the role from the cached data object alone, without children or
        // privileges. A miss queries the database and loads both.
        if (reposSamRoleDataObject == null) {
            return ReposSamRole.getSamRole(connectionData, new QueryCriteriaSamRoleByRowId(samRoleRowid));
        } else {
            return new ReposSamRole(reposSamRoleDataObject);
        }
    }
    
    /**
     * This works entirely from the in-memory hierarchy managers and does not touch the database.
     */
    public static Set<String> getRoleIdsForUser(String orsId, String userName) {
        
        Set<String> roles = new HashSet<String>();
        
        SamUserHierarchyManager hierarchy = SamUserHierarchyManager.getInstance();
        
        // The ancestors include the user's groups. A null list means the user is not known in this
        // ORS, and the result is then empty.
        List ancestors = hierarchy.getAncestorsByValue(orsId, userName);
        
        if (ancestors != null) {
            
            SamUserRoleManager userRoleManager = SamUserRoleManager.getInstance();
            
            List intermediateRoles = userRoleManager.getRoles(orsId, ancestors);
            
            // propogate each role to its descendants
            
            SamRoleHierarchyManager roleHierarchy = SamRoleHierarchyManager.getInstance();
            
            Iterator iter = intermediateRoles.iterator();
            
            while (iter.hasNext()) {
                
                String role = (String) iter.next();
                
                roles.add(role);
                
                // get the descendants of the role
                
                List expandedRoles = roleHierarchy.getDescendants(orsId, role);
                
                roles.addAll(expandedRoles);
                
            }
            
        }
        
        // The returned set cannot be modified. Callers that need to change it must copy it first.
        return Collections.unmodifiableSet(roles);
        
    }
    
    /**
     * Get the roles with the given row ids.
     * 
     * @param connData
     *            Connection data
     * @param roleIds
     *            Collection of ids
     * @return The corresponding list of roles.
     * @throws ReposException
     */
    public static List<ReposSamRole> getSamRolesByRowId(ConnectionData connData, Collection<String> roleIds)
            throws ReposException {
        // A null or empty collection returns at once, so no query is ever built with an empty
        // rowid list.
        if (roleIds == null || roleIds.isEmpty()) {
            return Collections.emptyList();
        }
        
        final List<ReposSamRole> roles = getRoles(connData, new QueryCriteriaSamRolesByRowIds(roleIds));
        // The returned list cannot be modified in either case.
        return roles == null ? Collections.<ReposSamRole> emptyList() : Collections.unmodifiableList(roles);
    }
    
    /**
     * Gets the first {@link ReposSamRole} instance matching the given
     * {@link QueryCriteria}, or null if no matching role
     * 
     * @param connData
     *            Connection Data
     * @param queryCrit
     *            Query criteria
     * @return The found role or null if none.
     * @throws ReposException
     */
    public static ReposSamRole getSamRole(ConnectionData connData, QueryCriteria queryCrit) throws ReposException {
        // When several roles match, only the first one is returned, and only that one gets its
        // children and privileges loaded.
        List roles = getRoles(connData, queryCrit);
        
        if (roles == null || roles.isEmpty()) {
            return null;
        }
        
        ReposSamRole role = (ReposSamRole) roles.get(0);
        role.loadSamRole(connData);
        return role;
    }
    
    /**
     * For given role name, get role details. Null will be returned, if the role could not be found.
     * 
     * @param connData
     *            Connection Data
     * @param roleName
     * @return Matching Sam role if it exists.
     * @throws ReposException
     */
    public static ReposSamRole getSamRoleByName(ConnectionData connData, String roleName) throws ReposException {
        // The name is matched exactly against the ROLE_NAME column.
        return ReposSamRole.getSamRole(connData, new QueryCriteriaSimple("ROLE_NAME", ComparisonOperator.EQUALS,
                roleName));
    }
    
    /**
     * Update the roles for a given user ID
     * 
     * @param roles
     *            List of {@link ReposSamRole} instances
     * @param rowid
     *            Row id of user
     * @param connectionData
     *            Connection Data
     * @return Connection Data
     * @throws ReposException
     */
    public static ConnectionData updateRolesForUser(ConnectionData connectionData, List roles, String rowid)
            throws ReposException {
        
        // This has replace-all semantics for one user or group. Every existing row is deleted
        // before the new list is inserted, so an empty list removes all of the user's roles. The
        // rows are committed one at a time, without a single transaction.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL,
                    new QueryCriteriaUserSamRoleRelByUserRowId(rowid));
            // mark all corresponding data objects for deletion
            Iterator iter = roleUserRel.iterator();
            while (iter.hasNext()) {
                ReposSamRoleUserRelDataObject userRelDataObject = (ReposSamRoleUserRelDataObject) iter.next();
                userRelDataObject.markAsDeleted();
                dataAccessManager.commit(userRelDataObject);
            }
            // create role-user relationship records for each role in the new list
            if (!roles.isEmpty()) {
                Iterator roleIterator = roles.iterator();
                while (roleIterator.hasNext()) {
                    // fire the insert to insert the corresponding role record
                    ReposSamRole reposSamRole = (ReposSamRole) roleIterator.next();
                    ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                    // set the role rowid
                    dataObject.setSamRoleRowId(reposSamRole.getPrimaryKey());
                    // set the user rowid
                    dataObject.setUserRowId(rowid);
                    // commit the role-user relationship
                    dataAccessManager.commit(dataObject);
                }
            }
            
            MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
            MrmUser mrmUser = repos.findUserById(rowid);

            // clean up the cache if the role related to the user is updated
            SAManager.cleanUser(mrmUser.getName());
            if(mrmUser.isGroup()) {
                for(MrmUser subUser:mrmUser.collectUsers(repos)){
                    SAManager.cleanUser(subUser.getName());
                }
            }
            // update the connection with the user roles
            if(mrmUser.getName().equals(connectionData.getConnectedUser().getName())) {
                LinkedList<String> l = new LinkedList<String>();
                for(ReposSamRole role:(List<ReposSamRole>)roles) {
                    l.add(role.getName());
                }
                connectionData.setUserRoles(l);
            }       
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user for role due to data access error.", log);
        }
        
        return connectionData;
    }
    
    /**
     * Update the roles for a given user ID
     * 
     * @param roles
     *            List of {@link ReposSamRole} instances
     * @param rowid
     *            Row id of user
     * @param userName
     *            user name of the user for which the roles need to be updated         
     * @param connectionData
     *            Connection Data
     * @return Connection Data
     * @throws ReposException
     */
    public static ConnectionData updateRolesForUserUsingIDAndName(ConnectionData connectionData, List roles, String rowid, String userName)
            throws ReposException {
        
        // This works like updateRolesForUser, except that it trusts the given user name instead of
        // looking the user up. Group members are not cleared from the cache here.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL,
                    new QueryCriteriaUserSamRoleRelByUserRowId(rowid));
            // mark all corresponding data objects for deletion
            Iterator iter = roleUserRel.iterator();
            while (iter.hasNext()) {
                ReposSamRoleUserRelDataObject userRelDataObject = (ReposSamRoleUserRelDataObject) iter.next();
                userRelDataObject.markAsDeleted();
                dataAccessManager.commit(userRelDataObject);
            }
            // create role-user relationship records for each role in the new list
            if (!roles.isEmpty()) {
                Iterator roleIterator = roles.iterator();
                while (roleIterator.hasNext()) {
                    // fire the insert to insert the corresponding role record
                    ReposSamRole reposSamRole = (ReposSamRole) roleIterator.next();
                    ReposSamRoleUserRelDataObject dataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_USER_REL);
                    // set the role rowid
                    dataObject.setSamRoleRowId(reposSamRole.getPrimaryKey());
                    // set the user rowid
                    dataObject.setUserRowId(rowid);
                    // commit the role-user relationship
                    dataAccessManager.commit(dataObject);
                }
            }
            
            // clean up the cache if the role related to the user is updated
            SAManager.cleanUser(userName);

            // update the connection with the user roles
            if(userName.equals(connectionData.getConnectedUser().getName())) {
                LinkedList<String> l = new LinkedList<String>();
                for(ReposSamRole role:(List<ReposSamRole>)roles) {
                    l.add(role.getName());
                }
                connectionData.setUserRoles(l);
            }       
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user for role due to data access error.", log);
        }
        
        return connectionData;
    }    
    
    /**
     * For given user, get roles.
     * 
     * @param connectionData
     *            Connection Data
     * @param user
     *            User information
     * @return List of roles
     * @throws ReposException
     */
    public static List<ReposSamRole> getRolesForUser(ConnectionData connectionData, ReposUser user)
            throws ReposException {
        
        try {
            // Each role returned here comes through the rowid cache, so it may lack children and
            // privileges.
            return getReposByKey(connectionData, user.getPrimaryKey());            
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user for role due to data access error.");
        }
    }
    
    /**
     * For given user, get roles.
     * 
     * @param connectionData
     *            Connection Data
     * @param userProfile
     *            User information
     * @return List of role rowids
     * @throws ReposException
     */
    public static List<String> getRolesForUser(ConnectionData connectionData, UserProfile userProfile)
            throws ReposException {
        
        //Get all roles
        List <ReposSamRole> roles= ReposSamRole.getAllRoles(connectionData);
    
        List <String> userRoles= new ArrayList<String>();
              
            
            // Roles are matched by name against the profile. The result holds rowids, in the order
            // getAllRoles returned them.
            for(ReposSamRole role : roles){
                //Get roles with given role name
                String roleName = role.getName();
                if (userProfile.getUserRoleNames().contains(roleName)) {
                    userRoles.add(role.getPrimaryKey());
                }
            }

        return userRoles;
    }

    
    /**
     * For given key, get related sam roles.
     * 
     * @param connectionData
     *            Connection Data
     * @param primaryKey
     *            Row id of the user or user group
     * @return List
     * @throws ReposException
     * @throws DataAccessException 
     */
    private static List<ReposSamRole> getReposByKey(ConnectionData connectionData,
            String primaryKey) throws DataAccessException, ReposException {
        List<ReposSamRole> roles = new LinkedList<ReposSamRole>();
        DataAccessManager dataAccessManager;
        dataAccessManager = new DataAccessManager(connectionData);
        List roleUserRel = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL, new QueryCriteriaUserSamRoleRelByUserRowId(primaryKey));
        // collect the roles related to this user
        Iterator iter = roleUserRel.iterator();
        while (iter.hasNext()) {
            // for each record collect the role ids
            ReposSamRoleUserRelDataObject dataObject = (ReposSamRoleUserRelDataObject) iter.next();
            String roleRowid = dataObject.getSamRoleRowId();
            // Roles are fetched one query or cache hit per relationship row, and the result keeps
            // the order of those rows.
            roles.add(getSamRoleByRowid(connectionData, roleRowid));
        }
        return roles;
    }    
    
    /**
     * For given user group, get roles.
     * 
     * @param connectionData
     *            Connection Data
     * @param userGroup
     *            User group for which roles must be fetched.
     * @return List of roles
     * @throws ReposException
     */
    public static List<ReposSamRole> getRolesForUserGroup(ConnectionData connectionData, ReposUserGroup userGroup)
            throws ReposException {
        
        try {
            return getReposByKey(connectionData, userGroup.getPrimaryKey());            
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user groups for role due to data access error.");
        }
    }
    
    
    public List getGroups() {
        return groups;
    }
    /**
     * Unlike setUsers, this does not mark the relationships for update. Groups are written at the
     * next commit only if setUsers has been called as well.
     */
    public void setGroups(List groups) {
        this.groups = groups;
    }
    public List getUsers() {
        return users;
    }
    /**
     * The caller's list replaces the synchronized default. Callers should call this after
     * setGroups, because commit writes the users and groups together.
     */
    public void setUsers(List users) {
        this.users = users;
        this.updateUserAndGroup = true;
    }    
    
    /**
     * The data object is created without a connection. Nothing is stored until commit, and the
     * role gets its rowid only when it is written.
     */
    public static ReposSamRole createRole(String name, String description) throws ReposException {
        ReposSamRoleDataObject samRoleDataObject = null;
        try {
            samRoleDataObject = new DataAccessManager()
                    .createDataObject(DataObjectType.SAM_ROLE);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not create role due to data access error.", log);
        }
        samRoleDataObject.setName(name);
        samRoleDataObject.setDescription(description);
        return new ReposSamRole(samRoleDataObject);
    }
    
    /**
     * Checks whether a role with the given name exists.
     * 
     * @param connectionData
     * @param name
     * @return true if the role name exists
     * @throws ReposException
     */
    public static boolean doesRoleNameExist(ConnectionData connectionData, String name) throws ReposException {
        try {
            // Any number of matching rows above zero counts as existing.
            return new DataAccessManager(connectionData).getRowCount(DataObjectType.SAM_ROLE,
                    new QueryCriteriaRoleRecord(name)) > 0;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not check for role name \"" + name + "\" due to data access error.", log);
        }
    }
    
    /**
     * Get roles that are associated with the given privilege.
     * 
     * @param connectionData
     *            Connection Data
     * @param resources
     *            Resource information for which the roles must be retrieved.
     * @param privilegeType
     *            What type of view, edit privilege do we need to ensure is
     *            available with the role.
     * @return The requisite roles, that have the given privilege.
     */
    public static List getRolesForPrivilege(ConnectionData connectionData, List resources, String privilegeType)
            throws ReposException {
        return getRoles(connectionData, new QueryCriteriaSamRolesForPrivilegeOnResource(resources, privilegeType));
    }
    
    public ReposSamRoleDataObject getDataObject() {
        return this.samRoleDataObject;
    }
    
    public List<ReposSamRole> getChildrenRoles() {
        return childrenRoles;
    }
    
    /**
     * The caller's list is kept as given, not copied. Setting it marks the children for the
     * delete-and-reinsert step in commit.
     */
    public void setChildrenRoles(List childrenRoles) {
        updateChildren = true;
        this.childrenRoles = childrenRoles;
    }
    
    /**
     * Replacing the map directly does not mark the privileges for commit, unlike setRolePrivs.
     */
    public void setRolePrivilegesMap(Map rolePrivilegesMap) {
        this.rolePrivilegesMap = rolePrivilegesMap;
    }
    
    public Map getRolePrivilegesMap() {
        return this.rolePrivilegesMap;
    }
    
    public ReposSamRolePrivs getSamRolePrivsByResourceRowId(String rowidResource) {
        return rolePrivilegesMap.get(rowidResource);
    }
    
    /**
     * The returned list is a copy, so changing it does not change the map.
     */
    public List getSamRolePrivs() {
        // load all the values in to a list.
        return new ArrayList<ReposSamRolePrivs>(rolePrivilegesMap.values());
    }
    
    /**
     * A privilege object with no privileges set removes the entry for its resource instead of
     * storing an empty one. This method does not mark the privileges for commit.
     */
    public void setResourcePrivs(ReposSamRolePrivs privs) {
        String rowidResource = privs.getSamResourceRowId().trim();
        // Store the privileges for the resource, or drop the earlier ones
        // if the update clears the privileges for the resource.
        if(privs.isPrivilegeSet()) {
            rolePrivilegesMap.put(rowidResource, privs);
        } else {
            // Remove any privileges set once upon a time.
            if(rolePrivilegesMap.containsKey(rowidResource)) {
                rolePrivilegesMap.remove(rowidResource);
            }
        }
    }        
}
