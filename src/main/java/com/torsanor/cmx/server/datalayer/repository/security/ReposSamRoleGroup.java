package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a SAM role that acts as a group together with its member roles; equality compares keys or
 * names.
 */
public class ReposSamRoleGroup extends ReposObjectControlAdapter implements ReposSamRoleObject, Serializable, ConvertableDataObject {

    private ReposSamRoleDataObject samRoleDataObject;
    private List roles;
    private List parentGroups;
    private static Category log = Category.getInstance(ReposSamRoleGroup.class);

    /**
     * Like the resource version, this swaps in an unsynchronized list sorted by role name.
     */
    private void sortRolesByName() {
        Object[] roleArray = roles.toArray();
        Arrays.sort(roleArray, new Comparator() {

            public int compare(Object o1, Object o2) {
                ReposSamRole f1 = (ReposSamRole) o1;
                ReposSamRole f2 = (ReposSamRole) o2;

                return f1.getName().compareTo(f2.getName());
            }

        });

        roles = new LinkedList();
        for (int i = 0; i < roleArray.length; i++) {
            roles.add(roleArray[i]);
        }
    }

    public ReposSamRoleGroup() {
        roles = Collections.synchronizedList(new LinkedList());
        parentGroups = Collections.synchronizedList(new LinkedList());
    }

    public String getPrimaryKey() {
        if (samRoleDataObject.getPrimaryKey() == null) {
            return null;
        }
        return samRoleDataObject.getPrimaryKey().trim();
    }

    public ReposSamRoleGroup(ReposSamRoleDataObject aSamRoleDataObject) {
        this();
        samRoleDataObject = aSamRoleDataObject;
    }

    public ReposObject duplicate() {
        // The copy gets empty role and parent lists; members are not carried over.
        return new ReposSamRoleGroup((ReposSamRoleDataObject) samRoleDataObject.duplicate());
    }

    /**
     * Inserts the group and one membership row per role in a single transaction. Existing
     * membership rows are not deleted first, so repeated commits can duplicate them.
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
                dataAccessManager.commit(samRoleDataObject);

                for (Iterator iter = roles.iterator(); iter.hasNext();) {
                    ReposSamRole role = (ReposSamRole) iter.next();
                    ReposSamRoleGroupDataObject samRoleGroupDataObject = dataAccessManager.createDataObject(DataObjectType.SAM_ROLE_GROUP);
                    samRoleGroupDataObject.setSamRoleGroupRowId(getPrimaryKey());
                    samRoleGroupDataObject.setSamRoleRowId(role.getPrimaryKey());
                    dataAccessManager.commit(samRoleGroupDataObject);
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
   * Deletes this user group from a repository.
   * 
   * @param connectionData The database connection to delete the user group from.
   * @exception ReposException Thrown if this user cannot be deleted.
   */
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting user group " + getName());
        oldCommitWarning(connectionData);
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Delete the user group itself.
            samRoleDataObject.markAsDeleted();
            dataAccessManager.commit(samRoleDataObject);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete user group due to data access error.", log);
        }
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
        return samRoleDataObject.getName();
    }

    /**
   * Returns true if <code>obj</code> refers to the same object as this
   * user group.
   * 
   * @param obj The object to compare this user group to.
   * @return True if <code>obj</code> is equal to this object, otherwise false.
   *         <code>obj</code> will be considered to be the same object as this object
   *         if and only if it is of type ReposSamRoleGroup and it has the same
   *         primary key, or the same name if either primary key is missing.
   */
    public boolean equals(Object obj) {
        // Only ReposSamRoleGroup instances can match.
        if (obj instanceof ReposSamRoleGroup) {
            if ((getPrimaryKey() != null) && (((ReposSamRoleGroup) obj).getPrimaryKey() != null)) {
                return getPrimaryKey().equals(((ReposSamRoleGroup) obj).getPrimaryKey());
            }
            else { // if unable to get rowid of at least one, use name
                return getName().equals(((ReposSamRoleGroup) obj).getName());
            }
        }
        return false;
    }

    public int hashCode() {
        if (getPrimaryKey() == null) {
            return getName().hashCode();
        }
        return getPrimaryKey().hashCode();
    }

    public void setName(String name) {
        samRoleDataObject.setName(name);
    }

    /**
   * Returns this user group's description.
   * 
   * @return The user group's description. May be null.
   */
    public String getDescription() {
        return samRoleDataObject.getDescription();
    }

    /**
   * Sets the description of this user group.
   * 
   * @param description this user group's description. May be null.
   */
    public void setDescription(String description) {
        samRoleDataObject.setDescription(description);
    }

    public void addUsers(List users) {
        // Removing before adding keeps each role only once, for example [a, b] plus [b, c] gives
        // [a, b, c] before sorting.
        roles.removeAll(users);
        roles.addAll(users);

        sortRolesByName();

    }

    public void removeUsers(List users) {
        roles.removeAll(users);
    }

    public List getRoles() {
        return new LinkedList(roles);
    }

    /**
     * Builds a flattened ancestor list. Each group's own parents come before the group itself, and
     * each entry appears only once.
     */
    public List getParentRoleGroups() {
        List parentRoleGroups = new LinkedList();

        if (parentGroups.size() != 0) {
            for (Iterator iter = parentGroups.iterator(); iter.hasNext();) {
                // Entries in parentGroups are cast to ReposUserGroup, so any other element type
                // throws ClassCastException here.
                ReposUserGroup grp = (ReposUserGroup) iter.next();
                List tempGrps = grp.getParentUserGroups();
                parentRoleGroups.removeAll(tempGrps);
                parentRoleGroups.addAll(tempGrps);
                parentRoleGroups.remove(grp);
                parentRoleGroups.add(grp);

            }

        }

        return parentRoleGroups;
    }

    public boolean hasUser(ReposSamRole role) {

        return roles.contains(role);
    }

    public boolean hasRoleInSubGroup(ReposSamRole user) {

        for (Iterator iter = roles.iterator(); iter.hasNext();) {
            iter.next();
        }
        return false;
    }

    /**
   * Creates a new user group.
   * 
   * @param name The new user group's name.
   * @param description The new user group's description.
   * @return The newly created user group.
   */
    public static ReposSamRoleGroup createRoleGroup(String name, String description) throws ReposException {
        ReposSamRoleDataObject dataObject = null;
        try {
            dataObject = new DataAccessManager().createDataObject(DataObjectType.SAM_ROLE);
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not create user group due to data access error.", log);
        }
        dataObject.setName(name);
        dataObject.setDescription(description);
        return new ReposSamRoleGroup(dataObject);
    }

    /**
   * Finds and returns all of the role groups in the database specified by
   * <code>connectionData</code>.
   * 
   * @param connectionData The database connection to load the role groups from.
   * @return A List of all the role groups in the database.
   * @throws ReposException This is thrown if an error occurrs while trying to
   *           load role group data.
   */
    public static List getRoleGroups(ConnectionData connectionData) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            List samRoleGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_GROUP);

            // Keyed by trimmed group row ID, so a group with several membership rows yields only
            // one result; order follows the HashMap.
            Map roleGroupsByRowid = new HashMap();
            
            for (Iterator iter = samRoleGroupDataObjects.iterator(); iter.hasNext();)
            {
                ReposSamRoleGroupDataObject samRoleDataObject = (ReposSamRoleGroupDataObject) iter.next();
                
                // This issues one lookup per membership row, including rows whose group is already
                // in the map.
                ReposSamRole samRole = ReposSamRole.getSamRoleByRowid(connectionData, samRoleDataObject.getSamRoleGroupRowId());
                
                if (!roleGroupsByRowid.containsKey(samRoleDataObject.getSamRoleGroupRowId().trim())){
                    roleGroupsByRowid.put(samRoleDataObject.getSamRoleGroupRowId().trim(), new ReposSamRoleGroup(samRole.getDataObject()));
                }
            }
            
            return new LinkedList(roleGroupsByRowid.values());
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user groups due to data access error.", log);
        }
    }

    /**
     * Returns the member roles of the given group, one lookup per membership row, in the order the
     * rows are loaded.
     */
    public static List getRoleGroupsByParentRowid(ConnectionData connectionData, String samRoleGroupRowid) throws ReposException {
 
        List children = new LinkedList();
        
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List samRoleGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId(samRoleGroupRowid)); 

            for (Iterator iter = samRoleGroupDataObjects.iterator(); iter.hasNext();)
            {
                ReposSamRoleGroupDataObject samRoleDataObject = (ReposSamRoleGroupDataObject) iter.next();        
                ReposSamRole samRole = ReposSamRole.getSamRoleByRowid(connectionData, samRoleDataObject.getSamRoleRowId());                 
                children.add(samRole);
            }     
                         
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the role information due to data access error.", log);
        }
        
        return children;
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
    public static boolean doesRoleGroupNameExist(ConnectionData connectionData, String name) throws ReposException {
        try {
            return new DataAccessManager(connectionData).loadDataObject(DataObjectType.SAM_ROLE, new QueryCriteriaUserRecord(name)) != null;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
    }

    /**
     * Stores the caller's list itself, replacing the synchronized list set up by the constructor.
     */
    public void setRoles(List roles) {
        this.roles = roles;
    }

    public ReposSamRoleDataObject getSamRoleDataObject() {
        return samRoleDataObject;
    }

}
