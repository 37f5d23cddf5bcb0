package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserGroups;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ReposUserGroup provides a repository level wrapper for the ReposUserInDatabaseDataObject.
 */
public class ReposUserGroup extends ReposObjectControlAdapter implements ReposUserObject, Serializable, ConvertableDataObject {

	private ReposUserInDatabaseDataObject userDataObject;
	
	//The users assigned to this group
	private List users = Collections.synchronizedList(new LinkedList());
	
	//The sub groups assigned to this group
	private List groups = Collections.synchronizedList(new LinkedList());
	
	//the groups this group is assigned to
	private List parentGroups = Collections.synchronizedList(new LinkedList());
	
	private static Category log = Category.getInstance(ReposUserGroup.class);
	
	/**
	 * Public default constructor
	 */    
    public ReposUserGroup() {}
	
	/**
	 * Constructor intended for internal use by the repository layer
	 * @param userDataObject a ReposUserInDatabaseDataObject to wrap
	 */
	public ReposUserGroup(ReposUserInDatabaseDataObject userDataObject) {
		this.userDataObject = userDataObject;
	}

	/**
	 * Sort the sub users by user name
	 */
	private void sortUsersByName(){
		Object[] sortUsers = users.toArray();

		//sort the output
		Arrays.sort(sortUsers, new Comparator() {
			public int compare(Object o1, Object o2) {
				ReposUser user1 = (ReposUser)o1;
				ReposUser user2 = (ReposUser)o2;
				return user1.getUserName().compareTo(user2.getUserName());
			}
		} );

		// The synchronized list is replaced by a plain LinkedList, so thread safety is lost after
		// the first sort.
		users = new LinkedList();
		//add to list
		for(int i = 0; i < sortUsers.length; i++){
			users.add(sortUsers[i]);
		}	
	}

	/**
	 * Sort the user sub groups by group name
	 */
	private void sortGroupsByName(){
		//sort output by name
		Object[] sortGroups = groups.toArray();

		//sort the output
		Arrays.sort(sortGroups, new Comparator() {
			public int compare(Object o1, Object o2) {
				ReposUserGroup group1 = (ReposUserGroup)o1;
				ReposUserGroup group2 = (ReposUserGroup)o2;
				return group1.getName().compareTo(group2.getName());
			}
		} );

		groups = new LinkedList();
		//add to list
		for(int i = 0; i < sortGroups.length; i++){
			groups.add(sortGroups[i]);
		}	
	}

	/**
	 * Recursively loads the user group assignments of the given user or user group
	 * and of all groups it is assigned to.
	 * @param connectionData a ConnectionData object with database connection info
	 * @param userRowId the rowid of the user or user group.
	 * @return a List of all ReposUserGroupDataObject assignments found. If none are found, an empty list is returned.
	 * @throws ReposException if an error occurs while performing the operation.
	 */
	private static List loadAssignments(ConnectionData connectionData, String userRowId) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userGroups = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP, new QueryCriteriaUserRecordByRowId(userRowId));
            List accumulatedUserGroups = new LinkedList(userGroups);
            Iterator userGroupsIterator = userGroups.iterator();
            while (userGroupsIterator.hasNext()) {
                ReposUserGroupDataObject userDataObject = (ReposUserGroupDataObject)userGroupsIterator.next();
                // The recursion follows each group the user belongs to upward. A cycle of
                // assignments would never end, and a group reached by two paths is listed more
                // than once.
                List otherUserGroupAssignments = loadAssignments(connectionData, userDataObject.getUserGroupRowId());
                accumulatedUserGroups.addAll(otherUserGroupAssignments);
            }
            return accumulatedUserGroups;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the user group info due to data access error.", log);
        }
    }
    
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
		if (userDataObject.getPrimaryKey() == null) {
			return null;
		}
		return userDataObject.getPrimaryKey().trim();
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		return new ReposUserGroup((ReposUserInDatabaseDataObject)userDataObject.duplicate());
	}




	/*
	 * (non-Javadoc)
	 * @see  com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		log.debug("Committing user group " + getName());
		oldCommitWarning(connectionData);
		try {
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try {
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				// The group row is committed first, and the assignments below use its primary key.
				// For a new group, that key is expected to exist only after this commit.
				dataAccessManager.commit(userDataObject);
				//store the items assigned to this user group
				//first remove everything there previously
				ReposUserGroupBulkDelete bulkDelete = (ReposUserGroupBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_GROUP, new QueryCriteriaUserGroupByRowId(getPrimaryKey()));
				dataAccessManager.commitBulkProcess(bulkDelete);
				//add users
				Iterator usersIterator = users.iterator();
				while (usersIterator.hasNext()) {
					ReposUser user = (ReposUser)usersIterator.next();
					ReposUserGroupDataObject userGroupDataObject = dataAccessManager.createDataObject(DataObjectType.USER_GROUP);
					userGroupDataObject.setUserGroupRowId(this.getPrimaryKey());
					userGroupDataObject.setUserRowId(user.getPrimaryKey());
					dataAccessManager.commit(userGroupDataObject);
				}
				//add user groups
				Iterator groupsIterator = groups.iterator();
				while (groupsIterator.hasNext()) {
					ReposUserGroup userGroup = (ReposUserGroup)groupsIterator.next();
					ReposUserGroupDataObject userGroupDataObject = dataAccessManager.createDataObject(DataObjectType.USER_GROUP);
					userGroupDataObject.setUserGroupRowId(this.getPrimaryKey());
					// Sub groups go into the same assignment column as users; only the type of the
					// row that rowid points to tells them apart.
					userGroupDataObject.setUserRowId(userGroup.getPrimaryKey());
					dataAccessManager.commit(userGroupDataObject);
				}
			} finally {
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Could not commit user group due to data access error.", log);
		}
	}

	/**	
	 * Deletes this user group.
	 * @param connectionData the data to connect to a database instance
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		log.debug("Deleting user group " + getName());
        oldCommitWarning(connectionData);
        try {
            // Unlike commit, this runs without a single transaction; the group's member
            // assignments are deleted before the group row.
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposUserGroupBulkDelete bulkDelete = (ReposUserGroupBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_GROUP, new QueryCriteriaUserGroupByRowId(getPrimaryKey()));
            dataAccessManager.commitBulkProcess(bulkDelete);
            userDataObject.markAsDeleted();
            dataAccessManager.commit(userDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete user group due to data access error.", log);
        }
	}

	/* (non-Javadoc)
	 * TODO Complete toxml method
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

	/* (non-Javadoc)
	 * TODO Complete fromXml method
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
	 */
	public void fromXml(Element xmlElement) {
	}


	/**
	 * Returns the groupname 
	 * @return String groupname
	 */
	public String getName(){
		return userDataObject.getUserName();
	}


	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposUserGroup){
			// When either object has not been stored yet, equality falls back to the group name,
			// so two new groups with the same name are treated as equal.
			if(getPrimaryKey() == null || ((ReposUserGroup)obj).getPrimaryKey() == null){
				return getName().equals(((ReposUserGroup)obj).getName());
			}else{
				return getPrimaryKey().equals(((ReposUserGroup)obj).getPrimaryKey());
			}
		}else{
			return false;
		}
	}
	
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#hashCode()
	 */
	public int hashCode() {
		// The hash is computed from the same fallback as equals: the name when there is no key. It
		// changes once the group is committed and gets a key.
		if(getPrimaryKey() == null){
			return getName().hashCode();
		}else{
			return getPrimaryKey().hashCode();
		}
	}
	

	/**
	 * Sets the group name
	 * @param name The name for this group
	 */
	public void setName(String name) {
		// The name is written to both name fields so the group record looks consistent wherever it
		// is shown.
		userDataObject.setUserName(name);
		userDataObject.setFullName(name);
	}

	/**
	 * gets the user group description
	 * @return the user group description
	 */
	public String getDescription() {
		return userDataObject.getDescription();
	}

	/**
	 * Sets the description for this user group
	 * @param description The description for this user group
	 */
	public void setDescription(String description) {
		userDataObject.setDescription(description);
	}

	/**
	 * Adds users to this group
	 * @param users a List of ReposUsers to add
	 */
	public void addUsers(List users) {
		// Users are removed and then re-added so each appears only once; the list is then sorted
		// by user name.
		this.users.removeAll(users);
		this.users.addAll(users);
		sortUsersByName();
	}

	/**
	 * Removes a list of users from this group
	 * @param users a list of ReposUsers to remove
	 */
	public void removeUsers(List users) {
		this.users.removeAll(users);
	}

	/**
	 * Adds a group as a sub group to this group
	 * @param group a user group to add
	 * @return true if the group was added sucessfully, false if a circullar reference is causes
	 */
	public boolean addGroup(ReposUserGroup group) {
		// This refuses to add the group itself, or any ancestor of it, so the hierarchy can never
		// form a cycle.
		if(group.equals(this) || getParentUserGroups().contains(group)){
			return false;
		}

		// The group is removed before it is added, so adding the same group again leaves one
		// entry, not a duplicate.
		groups.remove(group);
		groups.add(group);

		//add this as a parent to sub group
		group.parentGroups.remove(this);
		group.parentGroups.add(this);

		sortGroupsByName();
		return true;
	}

	/**
	 * Removes a group as a sub group of this user group
	 * @param group the user group to remove
	 */
	public void removeGroup(ReposUserGroup group) {
		groups.remove(group);

		//remve the parent
		group.parentGroups.remove(this);
	}


	/**
	 * Returns the users in this user group
	 * @return the users in this user group
	 */
	public List getUsers(){
		return new LinkedList(users);
	}

	/**
	 * Returns the user groups in this user group
	 * @return the user groups in this user group
	 */
	public List getUserGroups(){
		return new LinkedList(groups);
	}

	/**
	 * returns a List of all the parent user groups of this group, including the
	 * parents of the parent groups.
	 * @return all parent groups
	 */
	public List getParentUserGroups(){
		List parentUserGroups = new LinkedList();

		if(parentGroups.size() != 0){
			//collect the parents of each parent group recursively, followed by
			//the parent group itself, without duplicates.
			Iterator groupsIterator = parentGroups.iterator();
			while (groupsIterator.hasNext()) {
				ReposUserGroup group = (ReposUserGroup)groupsIterator.next();
				List subGroupParentGroups = group.getParentUserGroups();
				// Each ancestor is removed before it is re-added, which leaves one entry per
				// group. Higher ancestors end up before the parents below them; for example, for
				// A→B→this the result is [A, B].
				parentUserGroups.removeAll(subGroupParentGroups);
				parentUserGroups.addAll(subGroupParentGroups);
				parentUserGroups.remove(group);
				parentUserGroups.add(group);
			}
		}

		return parentUserGroups;
	}

	/**
	 * checks if this user is already a member of this group. this check is on only
	 * one level deep. It will not check deeper into the sub groups. For these results 
	 * use hasUserInSubGroup instead
	 * @param user the user intended to check the user group membership of
	 * @return true if this user group contains the given user in only one level deep
	 * @see #hasUserInSubGroup
	 */
	public boolean hasUser(ReposUser user) {
		return users.contains(user);
	}

	/**
	 * checks if the given user is in a user group contained within this user group,
	 * at any depth.
	 * It will not check the parent sub group.
	 * @param user the user intended to check the user group membership of
	 * @return true if a sub group of this user group contains the given user
	 * @see #hasUser
	 */
	public boolean hasUserInSubGroup(ReposUser user) {
		Iterator groupsIterator = groups.iterator();
		while (groupsIterator.hasNext()) {
			ReposUserGroup group = (ReposUserGroup)groupsIterator.next();
			// This searches every sub group depth-first. It relies on the hierarchy having no
			// cycles, which addGroup enforces.
			if(group.getUsers().contains(user) || group.hasUserInSubGroup(user)){
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the user group assignments of the given user. The user can be assigned
	 * through a sub group of a parent user group.
	 * @param connectionData a ConnectionData object with database connection info
	 * @param user the user to check the assignments for
	 * @return a List of all ReposUserGroupDataObject assignments of the given user
	 * @throws ReposException if an error occurs while performing the operation
	 */
	public static List loadAssignments(ConnectionData connectionData, ReposUser user) throws ReposException {
		log.debug("Getting user group info for user: " + user.getUserName());
        return loadAssignments(connectionData, user.getPrimaryKey());
	}



	/**
	 * Creates a new user group for given group name
	 * @param name The name for this group
	 * @param description The description for this group
	 * @return ReposUserGroup The newly created user group object
	 * @throws ReposException thorwn if an error occurs while performing the operation 
	 */
	public static ReposUserGroup createUserGroup(String name, String description) throws ReposException {
		ReposUserInDatabaseDataObject userDataObject = null;
		try {
			userDataObject = (new DataAccessManager()).createDataObject(DataObjectType.USER_IN_DATABASE);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Could not create user group due to data access error.", log);
		}
		userDataObject.setUserName(name);
		userDataObject.setFullName(name);
		userDataObject.setDescription(description);
		// This sets the flag that marks the user record as a group, not a user.
		userDataObject.setGroupIndicator(BooleanUtil.I_TRUE);
        return new ReposUserGroup(userDataObject);
	}

	/**
	 * Returns all user groups
	 * @param connectionData a ConnectionData object with database connection info
	 * @return all user groups
	 * @throws ReposException thrown if an error occurs while performing the operation. 
	 */
	public static List getUserGroups(ConnectionData connectionData) throws ReposException {
		log.debug("Getting all user groups.");

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserGroups());
            List userGroups = new LinkedList();
            //add to the list with items;
            Iterator userDataObjectIterator = userDataObjects.iterator();
            while (userDataObjectIterator.hasNext()) {
                ReposUserInDatabaseDataObject userInDatabaseDataObject = (ReposUserInDatabaseDataObject)userDataObjectIterator.next();
                userGroups.add(new ReposUserGroup(userInDatabaseDataObject));
            }
            return userGroups;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user groups due to data access error.", log);
        }
	}
	

	/**
	 * Populates all the user groups with all users and groups for each group
	 * @param connectionData a ConnectionData object with database connection info
	 * @return all all usergroups with their sub users and groups
	 * @throws ReposException thrown if an error occurs while performing the operation. 
	 */
	public static List getUserGroupsWithUsersAndGroups(ConnectionData connectionData) throws ReposException {
		log.debug("Getting all user groups with users and groups.");
        try {
            List userGroups = getUserGroups(connectionData);
            Map userGroupsMap = ReposUtil.convertReposObjectListToMap(userGroups);
            //all users
            Map usersMap = ReposUtil.convertReposObjectListToMap(ReposUser.getUsers());
            //load all user group assignments
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP);
            //now iterate over items and add them to the user obejcts
            Iterator userGroupDataObjectsIterator = userGroupDataObjects.iterator();
            while (userGroupDataObjectsIterator.hasNext()) {
                ReposUserGroupDataObject userGroupDataObject = (ReposUserGroupDataObject)userGroupDataObjectsIterator.next();
                // Rowids are trimmed so they match the keys in the map. If a group rowid has no
                // loaded group, owningUserGroup is null.
                ReposUserGroup owningUserGroup = (ReposUserGroup)userGroupsMap.get(userGroupDataObject.getUserGroupRowId().trim());
                if(owningUserGroup == null){
                    log.error("User group not found for assignment. User group Rowid=" + userGroupDataObject.getUserGroupRowId());  //$NO-NLS-1$
                    continue;
                }
                //now assign the user
                ReposUserGroup assignedUserGroup = (ReposUserGroup)userGroupsMap.get(userGroupDataObject.getUserRowId().trim());
                //first check if this is a user group
                if(assignedUserGroup != null){
                    owningUserGroup.groups.add(assignedUserGroup);
                    assignedUserGroup.parentGroups.add(owningUserGroup);
                } else {
                    ReposUser user = (ReposUser)usersMap.get(userGroupDataObject.getUserRowId().trim());
                    // An assignment to an unknown user is logged and skipped rather than failing
                    // the whole load.
                    if(user == null){
                        log.error("User in the ORS not found in the Master database. User Rowid=" + userGroupDataObject.getUserRowId());  //$NO-NLS-1$
                    }else{
                        owningUserGroup.users.add(user);
                    }
                }
            }
            //now sort the users and groups
            Iterator groupsIterator = userGroups.iterator();
            while (groupsIterator.hasNext()) {
                ReposUserGroup group = (ReposUserGroup)groupsIterator.next();
                // Each group is sorted only after all assignments are attached, so every group is
                // sorted once.
                group.sortGroupsByName();
                group.sortUsersByName();
            }
            return userGroups;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not get user groups with users and groups due to data access error.", log);
        }
	}

	/**
	 * Checks whether a user or user group with the given name already exists. 
	 * @param connectionData a ConnectionData object with database connection info
	 * @param name the name to check for duplicates.
	 * @return true if a record with the given name exists, false otherwise.
	 * @throws ReposException thrown if an error occurs while performing the operation. 
	 */
	public static boolean doesUserGroupNameExist(ConnectionData connectionData, String name) throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // This matches any user record with the name, whether user or group, so a group cannot
            // take a user's name.
            return dataAccessManager.loadDataObject(DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserRecord(name)) != null;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not check for user group name \"" + name + "\" due to data access error.", log);
        }
	}

}
