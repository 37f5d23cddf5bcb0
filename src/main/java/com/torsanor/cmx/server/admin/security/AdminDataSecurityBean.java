package com.torsanor.cmx.server.admin.security;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.authn.jaas.LoginModuleTemplate;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRoleGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.torsanor.cmx.server.interact.caller.ServerUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the security tools: the user groups, roles, role privileges and secure resources of an
 * ORS ({@link ReposUserGroup}, {@link ReposSamRole}, {@link ReposSamRolePrivs},
 * {@link ReposSamResource}, {@link ReposSamResourceGroup}, {@link QuanotroResources}) and the
 * security providers of the hub ({@link ReposSamProvider}). Reads need a connected user who may
 * use the database; changes need the write lock as well.
 */
@Stateless(name = "AdminDataSecurityBean")
public class AdminDataSecurityBean extends AbstractSipSessionBean implements AdminDataSecurity {
    private static final Logger LOG = Logger.getLogger(AdminDataSecurityBean.class);

    /**
     * Checks a change: a connected user who may use the database and holds the write lock.
     */
    private void checkChange(ConnectionData connectionData) throws AccessException, ReposException {
        // Access is checked before the write lock, so a caller without access fails on that first.
        checkOrsAccess(connectionData);
        checkWriteLock(connectionData);
    }

    /**
     * Checks the caller of a method whose throws clause has no room for an access refusal.
     */
    private ReposUser checkCaller(ConnectionData connectionData) {
        // Both checked exceptions become an unchecked SipRuntimeException that keeps the message
        // and the cause.
        try {
            return checkOrsAccess(connectionData);
        } catch (AccessException e) {
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
    }

    /**
     * The user groups of the ORS, each with its users and sub groups.
     */
    @Override
    public Result getUserGroups(ConnectionData dcon) throws AccessException, ReposException {
        try {
            checkOrsAccess(dcon);
            return new Result(dcon, ReposUserGroup.getUserGroupsWithUsersAndGroups(dcon));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Boolean: whether a user group has the name.
     */
    @Override
    public Result doesUserGroupWithNameExist(ConnectionData dcon, String groupName) throws AccessException, ReposException {
        try {
            checkOrsAccess(dcon);
            return new Result(dcon, Boolean.valueOf(ReposUserGroup.doesUserGroupNameExist(dcon, groupName)));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Creates or changes a user group under the write lock; the Result holds the group as
     * committed.
     */
    @Override
    public Result commitUserGroup(ConnectionData dcon, ReposUserGroup group) throws AccessException, ReposException {
        try {
            checkChange(dcon);
            group.commit(dcon);
            return new Result(dcon, group);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Deletes a user group under the write lock and returns the connection data passed in.
     */
    @Override
    public ConnectionData deleteUserGroup(ConnectionData dcon, ReposUserGroup group) throws AccessException, ReposException {
        try {
            checkChange(dcon);
            group.delete(dcon);
            return dcon;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The security providers of the hub (from the master database).
     */
    @Override
    public List getProviders(ConnectionData connectionData) throws ReposException {
        try {
            // Only a connected user is checked, not ORS access, as the providers belong to the
            // hub.
            checkConnectedUser(connectionData);
            return ReposSamProvider.getProviders();
        } catch (Throwable t) {
            // These methods declare ReposException alone, so failures go through
            // handleReposException rather than handleAccessRepos.
            throw handleReposException(t);
        }
    }

    /**
     * Stores one security provider of the hub under the write lock and returns the same object.
     */
    @Override
    public ReposSamProvider saveSamProvider(ConnectionData connectionData, ReposSamProvider reposSamProvider)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            reposSamProvider.commit(connectionData);
            return reposSamProvider;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores the providers of the list in one call, under the write lock.
     */
    @Override
    public void saveSamProviders(ConnectionData connectionData, List samProviders) throws ReposException {
        try {
            checkChange(connectionData);
            ReposSamProvider.saveSamProviders(connectionData, samProviders);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores the provider file of the data object under the write lock and returns what
     * saveSamProviderFile returns.
     */
    @Override
    public String commitSamProviderFile(ConnectionData connectionData, DataObject dataObject) throws ReposException {
        try {
            checkChange(connectionData);
            return ReposSamProvider.saveSamProviderFile(connectionData, dataObject);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Removes the provider file with the rowid, under the write lock.
     */
    @Override
    public void removeSamProviderFileByRowid(ConnectionData connectionData, String samProviderFileRowid)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            ReposSamProvider.removeSamProviderFileByRowid(connectionData, samProviderFileRowid);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The resource data manager of the ORS, taken from the QuanotroResources instance.
     */
    @Override
    public QuanotroResourceDataManager getQuanotroResourceDataManager(ConnectionData connectionData)
        throws ReposException
    {
        try {
            checkOrsAccess(connectionData);
            return QuanotroResources.getInstance().getQuanotroResourceDataManager(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * A new resource data manager instance for the ORS.
     */
    @Override
    public QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(ConnectionData connectionData)
        throws ReposException
    {
        try {
            checkOrsAccess(connectionData);
            return QuanotroResources.getInstance().newQuanotroResourceDataManagerInstance(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The resource groups of the ORS ({@link ReposSamResourceGroup}).
     */
    @Override
    public List getSamResourceGroup(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamResourceGroup.getResourceGroups(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores the resource, a new one (as {@link #createResource(ConnectionData, String, String)}
     * builds it) or a changed one.
     */
    @Override
    public void updateSamResource(ConnectionData connectionData, ReposSamResource reposSamResource)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            reposSamResource.commit(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores a resource group, new or changed, under the write lock.
     */
    @Override
    public void saveResourceGroup(ConnectionData connectionData, ReposSamResourceGroup resourceGroup)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            resourceGroup.commit(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * A new resource group, not stored yet (see {@link #saveResourceGroup(ConnectionData, ReposSamResourceGroup)}).
     */
    @Override
    public ReposSamResourceGroup createResourceGroup(ConnectionData connectionData, String name, String description)
        throws ReposException
    {
        try {
            checkOrsAccess(connectionData);
            return ReposSamResourceGroup.createResourceGroup(name, description);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * A new secure custom resource named by the method within the program (its uid is the
     * custom resource uid of both, as SyncCustomResources makes them), not stored yet (see
     * {@link #updateSamResource(ConnectionData, ReposSamResource)}).
     */
    @Override
    public ReposSamResource createResource(ConnectionData connectionData, String program, String method)
        throws ReposException
    {
        try {
            checkOrsAccess(connectionData);
            ReposSamResource resource = ReposSamResource.createResource(method, null);
            // The uid comes from program and method, while the name given to createResource is the
            // method alone.
            resource.setUid(QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(program, method));
            resource.setType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
            // Created as secure; nothing is stored until updateSamResource.
            resource.setStatusSecure();
            return resource;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Deletes a resource group under the write lock.
     */
    @Override
    public void removeSamResourceGroup(ConnectionData connectionData, ReposSamResourceGroup resourceGroup)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            resourceGroup.delete(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The templates of the JAAS login modules the hub knows ({@link LoginModuleTemplate}).
     */
    @Override
    public List getLoginModuleTemplate(ConnectionData connectionData) throws ReposException {
        try {
            // As for the providers, only a connected user is checked.
            checkConnectedUser(connectionData);
            return LoginModuleTemplate.getLoginModuleTemplates();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The roles of the ORS, each with its users, groups, privileges and child roles.
     */
    @Override
    public List getSamRoles(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRole.getAllRolesWithChildren(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The roles of the user.
     */
    @Override
    public List getSamRolesByUser(ConnectionData connectionData, ReposUser reposUser) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRole.getRolesForUser(connectionData, reposUser);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The roles of the user group.
     */
    @Override
    public List getSamRolesByUserGroup(ConnectionData connectionData, ReposUserGroup reposUserGroup)
        throws ReposException
    {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRole.getRolesForUserGroup(connectionData, reposUserGroup);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Gives the user named the roles given, and only those.
     */
    @Override
    public ConnectionData updateSamRolesByUser(ConnectionData connectionData, List roles, String userName)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            // The user is looked up by name alone. An unknown name fails with a ReposException
            // before any role is changed.
            ReposUser user = ReposUser.getUser(userName);
            if (user == null) {
                throw new ReposException("There is no user named " + userName + ".");
            }
            return ReposSamRole.updateRolesForUser(connectionData, roles, user.getPrimaryKey());
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Sets the roles of the user or group with the id and name. Unlike updateSamRolesByUser,
     * nothing is looked up first.
     */
    @Override
    public ConnectionData updateSamRolesForUserUsingIDAndName(ConnectionData connectionData, List roles,
                                                              String userOrGroupID, String userOrGroupName)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            return ReposSamRole.updateRolesForUserUsingIDAndName(connectionData, roles, userOrGroupID, userOrGroupName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The roles of the ORS that have child roles ({@link ReposSamRoleGroup}).
     */
    @Override
    public List getSamRoleGroups(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRoleGroup.getRoleGroups(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores a new role; with a role group named, the new role becomes a child role of the role
     * of that name.
     */
    @Override
    public void createSamRole(ConnectionData connectionData, String roleName, String roleDesc, String roleGroup)
        throws ReposException
    {
        try {
            checkChange(connectionData);
            ReposSamRole parent = null;
            // A blank role group name means a role without a parent.
            if (StringUtils.isNotBlank(roleGroup)) {
                // The parent is looked up before the transaction starts, so a missing parent fails
                // before anything is stored.
                parent = ReposSamRole.getSamRoleByName(connectionData, roleGroup);
                if (parent == null) {
                    throw new ReposException("There is no role named " + roleGroup + ".");
                }
            }
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            // The role and its link to the parent are stored in the single transaction started
            // above. It is ended in the finally block whether or not the commits succeed.
            try {
                ReposSamRole role = ReposSamRole.createRole(roleName, roleDesc);
                role.commit(connectionData);
                if (parent != null) {
                    DataAccessManager dam = new DataAccessManager(connectionData);
                    ReposSamRoleGroupDataObject child = dam.createDataObject(DataObjectType.SAM_ROLE_GROUP);
                    child.setSamRoleGroupRowId(parent.getPrimaryKey());
                    child.setSamRoleRowId(role.getPrimaryKey());
                    dam.commit(child);
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores the role with the users, groups, child roles and privileges set on it, and drops the
     * cached profiles of the users it concerns.
     */
    @Override
    public ConnectionData commitSamRole(ConnectionData connectionData, ReposSamRole samRole) throws ReposException {
        try {
            checkChange(connectionData);
            samRole.commit(connectionData);
            // Cached profiles are dropped only after the commit succeeds; a failing commit leaves
            // them in place.
            SAManager.cleanUser(samRole, connectionData.getDatabaseId());
            return connectionData;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Deletes the role under the write lock, then drops the cached profiles of the users it
     * concerned.
     */
    @Override
    public void removeSamRole(ConnectionData connectionData, ReposSamRole reposSamRole) throws ReposException {
        try {
            checkChange(connectionData);
            reposSamRole.delete(connectionData);
            // As in commitSamRole, the profiles are dropped only after the delete succeeds.
            SAManager.cleanUser(reposSamRole, connectionData.getDatabaseId());
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The users of the hub.
     */
    @Override
    public List getUsers(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposUser.getUsers();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The user groups of the ORS, without their members.
     */
    @Override
    public List getGroups(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposUserGroup.getUserGroups(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * A new role privilege, not stored yet; it is stored with its role
     * ({@link #commitSamRole(ConnectionData, ReposSamRole)}).
     */
    @Override
    public ReposSamRolePrivs createSamRolePrivs(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRolePrivs.createRolePrivs();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The stored role privileges of the ORS, as a queue.
     */
    @Override
    public Queue<ReposSamRolePrivs> createSamRolePrivsList(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            // A LinkedList copy, so the privileges come as a queue in the order read.
            return new LinkedList<ReposSamRolePrivs>(ReposSamRolePrivs.getAllRolePrivs(connectionData));
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The stored role privileges of the ORS, as a list.
     */
    @Override
    public List getSamRolePrivsList(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamRolePrivs.getAllRolePrivs(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Stores the secure resources matrix: the resources given first are made secure, those whose
     * uids come second are removed ({@link QuanotroResources#updateSamResources(ConnectionData, List, List)}),
     * outside a container transaction, as that commits or rolls back its connection itself.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void updateSamResourceList(ConnectionData conData, List pages, List listOfOps) throws ReposException {
        try {
            checkChange(conData);
            QuanotroResources.updateSamResources(conData, pages, listOfOps);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Reloads the security caches of this server and asks the process servers of this node to
     * reload theirs; a process server that cannot be asked is only logged, as the server cache
     * does when it notifies them.
     */
    @Override
    public void refreshServerCache(ConnectionData connectionData) {
        // Only the check matters here; the user it returns is not used.
        checkCaller(connectionData);
        // The local cache is reloaded first, and a failure here is thrown. Only the call to the
        // process servers below is caught.
        SamResourceCompositeCache.getInstance().refresh();
        try {
            ServerUtil.refreshSAMCache(connectionData);
        } catch (Exception e) {
            // Exceptions are logged and not thrown; errors still propagate.
            LOG.warn("Failed to ask the process servers to reload their security caches for database "
                    + connectionData.getDatabaseId() + ". This is not critical, a process server reloads them when the repository changes.", e);
        }
    }

    /**
     * All secure resources of the ORS.
     */
    @Override
    public List getSamResources(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return ReposSamResource.getAllResources(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The resource data manager for the role manager.
     */
    @Override
    public QuanotroResourceDataManager getDataManagerForRoleManager(ConnectionData connectionData) throws ReposException {
        try {
            checkOrsAccess(connectionData);
            return QuanotroResources.getInstance().getDataManagerForRoleManager(connectionData);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Tells whether the connected user holds the privilege on the resource: administrators do;
     * anyone else is asked of the SAM providers, as a services request is.
     */
    @Override
    public boolean currentUserHasPrivilege(ConnectionData reposConn, PrivilegeType operationId, SecureResource resource) {
        // checkCaller throws unchecked exceptions, as this method declares no checked one.
        ReposUser user = checkCaller(reposConn);
        // Administrators are allowed without a profile being built or the providers being asked.
        if (user.isAdministrator()) {
            return true;
        }
        // The thread-local connection data is saved here and restored in the finally block, so
        // this connection never stays on the thread, even when building the profile throws.
        ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
        try {
            SecurityCredential sc = new SecurityCredential();
            sc.setUsername(user.getUserName());
            sc.setPassword(user.getGivenPassword());
            sc.setDatabaseId(reposConn.getDatabaseId());
            // Set before the profile is built, so the calls below run with this connection on the
            // thread.
            SAManager.setThreadLocalConnectionData(reposConn);
            UserProfile userProfile = SAManager.getInstance().createUserProfile(sc, reposConn);
            Map decisions = SAManager.getInstance().isAccessAllowed(Collections.singletonList(resource), operationId,
                    userProfile);
            AuthorizationDecision decision = (AuthorizationDecision) decisions.get(resource.getResourceUid());
            // A missing decision for the resource's uid counts as refused.
            return decision != null && decision.isAllowed();
        } finally {
            SAManager.setThreadLocalConnectionData(oldConnectionData);
        }
    }
}
