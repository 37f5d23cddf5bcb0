package com.torsanor.cmx.server.admin.security;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sif.message.PrivilegeType;

import java.util.List;
import java.util.Queue;

import javax.ejb.Remote;

/**
 * Remote administration of user groups, SAM providers, resources, roles and role privileges. Only
 * the user-group methods declare AccessException. The SAM methods declare only ReposException, and
 * currentUserHasPrivilege declares no checked exception at all.
 */
@Remote
public interface AdminDataSecurity {
	/**
	 * Get the list of all user groups.
	 * 
	 * @param dcon
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposUserGroup}.
	 */
	public Result getUserGroups(ConnectionData dcon) throws AccessException,
			ReposException;

	/**
	 * Determine if a user group with the specified name exists.
	 * 
	 * @param dcon
	 * @param groupName
	 */
	public Result doesUserGroupWithNameExist(ConnectionData dcon, String groupName)
			throws AccessException, ReposException;

	/**
	 * Add or update group.
	 * 
	 * @param dcon
	 * @param group
	 */
	public Result commitUserGroup(ConnectionData dcon, ReposUserGroup group)
			throws AccessException, ReposException;

	/**
	 * Delete group.
	 * 
	 * @param dcon
	 * @param group
	 */
	public ConnectionData deleteUserGroup(ConnectionData dcon, ReposUserGroup group)
			throws AccessException, ReposException;

	/**
	 * @param connectionData
	 * @return SAM Provider List, List of {@link ReposSamProvider}
	 * @throws ReposException
	 */
	public List getProviders(ConnectionData connectionData) throws ReposException;

	/**
	 * Save {@link ReposSamProvider} with {@link ReposSamProvider#getData()}.
	 * 
	 * @param connectionData
	 * @param reposSamProvider
	 * @return Same ReposSamProvider.
	 * @throws ReposException
	 */
	public ReposSamProvider saveSamProvider(ConnectionData connectionData,
			ReposSamProvider reposSamProvider) throws ReposException;

	/**
	 * Save {@link ReposSamProvider} list.
	 * 
	 * @param connectionData
	 * @param samProviders
	 *            List of {@link ReposSamProvider}
	 * @throws ReposException
	 */
	public void saveSamProviders(ConnectionData connectionData, List samProviders)
			throws ReposException;

	/**
	 * Save
	 * 
	 * @param connectionData
	 * @param dataObject
	 * @return Saved rowid of dataObject.
	 * @throws ReposException
	 */
	public String commitSamProviderFile(ConnectionData connectionData,
			DataObject dataObject) throws ReposException;

	/**
	 * Takes the rowid string that commitSamProviderFile returns for a saved file.
	 */
	public void removeSamProviderFileByRowid(ConnectionData connectionData,
			String samProviderFileRowid) throws ReposException;

	/**
	 * @param connectionData
	 * @return QuanotroResourceDataManager
	 * @throws ReposException
	 */
	public QuanotroResourceDataManager getQuanotroResourceDataManager(
			ConnectionData connectionData) throws ReposException;

	/**
	 * Returns new instance of QuanotroResourceDataManager.
	 * 
	 * @return QuanotroResourceDataManager
	 * @throws ReposException
	 */
	public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(
			ConnectionData connectionData) throws ReposException;

	/**
	 * List of {@link com.quanotro.sam.ResourceGroup}
	 * 
	 * @param connectionData
	 * @return SAM Resource Group List
	 * @throws ReposException
	 */
	public List getSamResourceGroup(ConnectionData connectionData) throws ReposException;

	/**
	 * Update the given SAM resource.
	 * 
	 * @param connectionData
	 * @param reposSamResource
	 * @throws ReposException
	 */
	public void updateSamResource(ConnectionData connectionData,
			ReposSamResource reposSamResource) throws ReposException;

	/**
	 * Returns void. Because resourceGroup is copied on its way to the server, any value the server
	 * sets on it is not seen by the caller.
	 */
	public void saveResourceGroup(ConnectionData connectionData,
			ReposSamResourceGroup resourceGroup) throws ReposException;

	/**
	 * Get {@link ReposSamResourceGroup} for specified name and description.
	 * 
	 * @param connectionData
	 * @param name
	 * @param description
	 * @return {@link ReposSamResourceGroup}
	 * @throws ReposException
	 */
	public ReposSamResourceGroup createResourceGroup(ConnectionData connectionData,
			String name, String description) throws ReposException;

	/**
	 * Builds a ReposSamResource from a program name and a method name. Whether the resource is
	 * also stored is decided by the implementation.
	 */
	public ReposSamResource createResource(ConnectionData connectionData,
			String program, String method) throws ReposException;

	public void removeSamResourceGroup(ConnectionData connectionData,
			ReposSamResourceGroup resourceGroup) throws ReposException;

	/**
	 * Raw List. The signature does not fix the element type, so callers cast each element.
	 */
	public List getLoginModuleTemplate(ConnectionData connectionData)
			throws ReposException;

	public List getSamRoles(ConnectionData connectionData) throws ReposException;

	/**
	 * Roles for one user. The next method does the same lookup for a ReposUserGroup.
	 */
	public List getSamRolesByUser(ConnectionData connectionData, ReposUser reposUser)
			throws ReposException;

	public List getSamRolesByUserGroup(ConnectionData connectionData,
			ReposUserGroup reposUserGroup) throws ReposException;

	/**
	 * Updates the roles of the user named userName. The connection data comes back as the return
	 * value because the caller's object is a copy.
	 */
	public ConnectionData updateSamRolesByUser(ConnectionData connectionData, List roles,
			String userName) throws ReposException;

	/**
	 * Like updateSamRolesByUser, but the target is given by both an ID and a name instead of a
	 * user name alone.
	 */
	public ConnectionData updateSamRolesForUserUsingIDAndName(
			ConnectionData connectionData, List roles, String userOrGroupID,
			String userOrGroupName) throws ReposException;

	public List getSamRoleGroups(ConnectionData connectionData) throws ReposException;

	/**
	 * The role group is given as a plain string, not as a role-group object.
	 */
	public void createSamRole(ConnectionData connectionData, String roleName,
			String roleDesc, String roleGroup) throws ReposException;

	/**
	 * Save {@link ReposSamRole}.
	 * 
	 * @param connectionData
	 * @param samRole
	 * @return ConnectionData
	 * @throws ReposException
	 */
	public ConnectionData commitSamRole(ConnectionData connectionData,
			ReposSamRole samRole) throws ReposException;

	/**
	 * Returns void, so nothing about the removed role comes back to the caller.
	 */
	public void removeSamRole(ConnectionData connectionData, ReposSamRole reposSamRole)
			throws ReposException;

	public List getUsers(ConnectionData connectionData) throws ReposException;

	public List getGroups(ConnectionData connectionData) throws ReposException;

	/**
	 * ReposSamRolePrivs(SamRoleApp) with null
	 * {@link ReposSamRolePrivs#setAppId(Integer)} and
	 * {@link ReposSamRolePrivs#setView(String)}.
	 * 
	 * @param connectionData
	 * @return ReposSamRolePrivs
	 * @throws ReposException
	 */
	public ReposSamRolePrivs createSamRolePrivs(ConnectionData connectionData)
			throws ReposException;

	/**
	 * Returns all the {@link ReposSamRolePrivs}(SamRoleApp) excluding SIF app.
	 * 
	 * @param connectionData
	 * @return Queue of {@link ReposSamRolePrivs}
	 * @throws ReposException
	 */
	public Queue<ReposSamRolePrivs> createSamRolePrivsList(ConnectionData connectionData)
			throws ReposException;

	/**
	 * Returns a list of {@link ReposSamRolePrivs}.
	 * 
	 * @param connectionData
	 * @return List
	 * @throws ReposException
	 */
	public List getSamRolePrivsList(ConnectionData connectionData)
			throws ReposException;

	/**
	 * Delete the page(<code>pages</code>) and operations(<code>listOfOps</code>)
	 * permissions for all the role permissions. For each rolePermission,
	 * <code>listOfOps.get(i)</code> should the be the operations for rpList'i'th
	 * element and so on. Here, <code>pages</code> are used as filter which specify
	 * the views for which the operations should be deleted.<br>
	 * Note: For saving, rolePermission operation = ALL_OPERATIONS implies delete
	 * rolePerimssion. And saving rolePermission for operation List
	 * covers/dominates/precedes operation ALL_OPERATIONS.
	 * 
	 * @param conData
	 * @param pages
	 * @param listOfOps
	 *            List of List<Integer>.
	 * @throws ReposException
	 */
	@SuppressWarnings("unchecked")
	public void updateSamResourceList(ConnectionData conData, List pages, List listOfOps)
			throws ReposException;

	/**
	 * Refresh sam cache on all the server nodes. This is expensive operation, use
	 * it wisely.
	 * 
	 * @param connectionData
	 */
	public void refreshServerCache(ConnectionData connectionData);

	/**
	 * @param connectionData
	 * @return List
	 */
	public List getSamResources(ConnectionData connectionData) throws ReposException;

	/**
	 * @param connectionData
	 * @return QuanotroResourceDataManager
	 */
	public QuanotroResourceDataManager getDataManagerForRoleManager(
			ConnectionData connectionData) throws ReposException;

	/**
	 * Declares no checked exception, unlike the rest of this interface. Callers get the boolean,
	 * or an unchecked exception on failure.
	 */
	public boolean currentUserHasPrivilege(ConnectionData reposConn,
			PrivilegeType operationId, SecureResource resource);

}
