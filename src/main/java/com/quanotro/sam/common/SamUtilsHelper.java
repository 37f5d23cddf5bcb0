/*
 * Looks up SAM roles for a database id (orsId) and caches the results in the shared ServerCache as
 * DISABLE_WHEN_LOCK entries tied to the connection data. getAllRoles(orsId) loads every role from
 * the repository once and caches that list. The name and external-name lookups scan that list on a
 * cache miss, and the per-user lookup matches rowids from the user and role hierarchies against
 * it. Every lookup first gets connection data for orsId, preferring the thread-local connection
 * and otherwise creating one.
 */
package com.quanotro.sam.common;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.quanotro.sam.Role;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SamUtilsHelper {

    private static final Logger log = Logger.getLogger(SamUtilsHelper.class);

    public SamUtilsHelper() {
    }

    /**
     * A null name is logged and gives null. On a cache miss all roles are scanned for an exact,
     * case-sensitive name match, and only a found role is cached. A name with no match returns
     * null and is scanned again on every later call.
     */
    public Role getRoleByName(String orsId, String name) {

        String cacheId = "SamUtil.roleByName";
        if (name == null) {

            log.error("Role name must not be null");
            return null;
        }

        ConnectionData connectionData = getConnectionData(orsId);
        Role role = (Role)ServerCache.getServerCache().get(
            ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.roleByName", connectionData, name);
            
        if (role == null) {

            Iterator roleIter = getAllRoles(orsId).iterator();
            
            while (roleIter.hasNext()) {
                Role r = (Role) roleIter.next();
                if (name.equals(r.getName())) {
                    ServerCache.getServerCache().autonomousPut(
                        ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.roleByName", 
                        connectionData, name, r);
                    return r;
                }
            }
        }
        
        return role;
    }

    /**
     * Same scheme as getRoleByName, matching on the external name and using its own cache region,
     * so the two lookups never share entries.
     */
    public Role getRoleByExternalName(String orsId, String externalName) {
        String cacheId = "SamUtil.roleByExternalName";
        if (externalName == null) {

            log.error("External role name must not be null");
            return null;
        }

        ConnectionData connectionData = getConnectionData(orsId);
        Role role = (Role)ServerCache.getServerCache().get(
            ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.roleByExternalName", 
            connectionData, externalName);

        if (role == null) {

            Iterator roleIter = getAllRoles(orsId).iterator();

            while (roleIter.hasNext()) {
                Role r = (Role) roleIter.next();
                if (externalName.equals(r.getExternalName())) {
                    ServerCache.getServerCache().autonomousPut(
                        ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.roleByExternalName", 
                        connectionData, externalName, r);
                    return r;
                }
            }
        }

        return role;
    }

    /**
     * return a list of all the roles that match the orsId, and the username provided
     * 
     * @param orsId
     * @param username
     * @return a references list of roles
     * @returnType List
     */
    public List<Role> getAllRoles(String orsId, String username) {
        // Gives an empty list when orsId is null or the user has no role ids. Otherwise it keeps
        // each role from the full list whose rowid equals one of the user's ids. The result
        // follows the full list's order and holds each role once even if ids repeat, because the
        // inner loop stops at the first match.
        List<Role> rolesList = new ArrayList<Role>();
        if (orsId != null) {

            List<String> roleIds = getUserRoles(orsId, username);

            if (roleIds != null) {
                Iterator roleIter = getAllRoles(orsId).iterator();

                while (roleIter.hasNext()) {

                    Role r = (Role) roleIter.next();

                    for (String roleId : roleIds) {
                        if (r.getRowid().equals(roleId)) {
                            rolesList.add(r);
                            break;
                        }
                    }
                }
            }
        }
        return rolesList;
    }

    // helper method to get SAM roles
    private List getUserRoles(String orsId, String username) {
        // The user hierarchy gives the user's ancestors, and SamUserRoleManager maps them to role
        // rowids. Each role is then added together with its descendants in the role hierarchy. The
        // set removes duplicates, such as a role reached both directly and as a descendant, so the
        // returned list has no set order. A user missing from the hierarchy yields the empty list.
        Set roles = new HashSet();
        List roleList = new ArrayList();

        SamUserHierarchyManager hierarchy = SamUserHierarchyManager.getInstance();

        List ancestors = hierarchy.getAncestorsByValue(orsId, username);

        if (ancestors == null) {
            return roleList; // no worries empty list, because if we get here,
                             // we're ready to check roles
        }

        SamRoleHierarchyManager roleHierarchy = SamRoleHierarchyManager.getInstance();

        List<String> intermediateRoles = SamUserRoleManager.getInstance().getRoles(orsId, ancestors);

        for (String role : intermediateRoles) {
            roles.add(role);
            roles.addAll(roleHierarchy.getDescendants(orsId, role));
        }

        roleList.addAll(roles); // need to return a list so.... do this for now.

        return roleList;
    }

    public List<Role> getAllRoles(String orsId) {
        String cacheId = "SamUtil.allRoles";
        String cacheKey = "AllRoles";
        List<Role> roles = null;
        ConnectionData connectionData = getConnectionData(orsId);
        // The whole role list is cached under the fixed key AllRoles for this connection data, so
        // every lookup in this class works from one repository read per cache lifetime.
        roles = (List<Role>)ServerCache.getServerCache().get(
            ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.allRoles", connectionData, cacheKey);

        if (roles == null) {
            try {
                List<ReposSamRole> samRoles = ReposSamRole.getAllRoles(getConnectionData(orsId));

                roles = new ArrayList<Role>();
                for (ReposSamRole samRole : samRoles) {
                    roles.add(newRole(samRole));
                }

                ServerCache.getServerCache().autonomousPut(
                    ServerCache.CacheType.DISABLE_WHEN_LOCK, "SamUtil.allRoles", connectionData, cacheKey,
                    roles);
            } catch (ReposException e) {
                // The failure is logged and an immutable empty list is returned without caching,
                // so the next call tries the repository again; callers must not add to this list.
                log.error("Failed to fetch roles", e);
                return Collections.emptyList();
            }
        }

        return roles;
    }

    /**
     * Reuses the thread-local connection only when its database id equals orsId ignoring case. For
     * example, ORS1 matches ors1, but ors2 does not. When it is missing or belongs to another
     * database, an error is logged and a new connection is created from orsId.
     */
    private AbstractConnectionData getConnectionData(String orsId) {
        AbstractConnectionData connectionData = SAManager.getThreadLocalConnectionData();
        if (connectionData != null) {
            if (connectionData.getDatabaseId().equalsIgnoreCase(orsId)) {
                return connectionData;
            }
            String message = "DatabaseID of connection data returned by SAManager.getThreadLocalConnectionData is "
                    + connectionData.getDatabaseId() + " while provided orsId is " + orsId
                    + ". Providing stacktrace for convenience:";
            // The Exception is built only to record the caller's stack trace in the log; it is
            // never thrown.
            log.error(message, new Exception(message));
        }
        else {
            String message = "SAManager.getThreadLocalConnectionData is null, while provided orsId is " + orsId
                    + ". Providing stacktrace for convenience:";
            log.error(message, new Exception(message));
        }
        log.error("Creating default connection with useDBTx=true to database: " + orsId);
        return DataSourceConnectionData.createFromDatabaseId(orsId);
    }
    
    private Role newRole(ReposSamRole samRole) {
        // Each cached Role is built from just the repository role's primary key, name and external
        // name.
        return new Role(samRole.getPrimaryKey(), samRole.getName(), samRole.getExternalName());
    }
}
