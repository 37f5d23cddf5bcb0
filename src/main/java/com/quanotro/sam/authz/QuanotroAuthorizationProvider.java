package com.quanotro.sam.authz;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.Role;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamResourceHierarchyManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The default SIA authorization provider doe all the heavy lifting of doing the authorization
 */
public class QuanotroAuthorizationProvider implements AuthorizationProvider {
    /**
     * Capabilities this provider reports through getCapabilties and hasCapability; filled once in
     * the static block below.
     */
    private static List capabities = new ArrayList();
    /**
     * Object uid fragments that mark a resource as an RBO resource; a READ on any uid containing
     * one is checked against the user's own roles.
     */
    private static List<String> rboResources = new ArrayList<String>();
    
    static {
        capabities.add("VALIDATE_IDENTITY");
        
        rboResources.add("C_RBO_HIERARCHY");
        rboResources.add("C_RBO_BO_CLASS");
        rboResources.add("C_RBO_REL_TYPE");
    }

    /**
     * Default protected constructor
     */
    protected QuanotroAuthorizationProvider() {
    }

    /**
     * recieves a list of secure resource objects to match with a user profile to check if the user is authorized to
     * to have the priviledge specified. The first step is to get ancestors of the specified resource, then to check
     * if the roles of each have the specified priviledge, then to check if it matches the roles the user has
     */
    @Override
    public Map<String, AuthorizationDecision> isAccessAllowed(List resourceList, String privilegeType,
                                                              UserProfile userProfile) {
        
        // if the userProfile roles are empty but the the role Names is not then the roles
        // have not yet been set and we return since we cannot do authorization.
        if (isEmpty(userProfile.getUserRoles()) && !isEmpty(userProfile.getUserRoleNames())) {
            // Null rather than an empty map tells the caller that no decision was made, because
            // the role names are known but not yet resolved to role ids.
            return null; 
        }

        // Allow admin to access any functionality
        // The connected user may be null
        AbstractConnectionData connectionData = SAManager.getThreadLocalConnectionData();
        // This dereferences the thread-local connection data without a null check, so a connection
        // must already be bound to the thread before authorization runs.
        ReposUser user = connectionData.getConnectedUser();
        // With an empty role list and a non-empty role name list, only an administrator gets past
        // this test; a profile with neither is still evaluated.
        if((user != null &&  user.isAdministrator()) || (!isEmpty(userProfile.getUserRoles())) || 
           (isEmpty(userProfile.getUserRoleNames()))) {
            
            // authorize each one
            Map<String, AuthorizationDecision> decisionMap = new HashMap<String, AuthorizationDecision>();
            Iterator it = resourceList.iterator();
            while (it.hasNext()) {
    
                SecureResource resource = (SecureResource) it.next();
                String resourceUid = resource.getResourceUid();
    
                try {
                    // A proxy user is decided by proxy rules alone, and role matching is never
                    // reached for that user.
                    if (userProfile.isProxyUser()) {
                        if (!isAllowedForProxy(resource, userProfile)) {
                            // Routed to the catch below so the decision is recorded as a denial
                            // carrying the exception flag.
                            throw new AuthorizationException();
                        }
                        
                        decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));
                        continue;
                    } 

                    List<String> roles = null;
                    
                    // A READ on an RBO resource passes the user's own roles as the required roles,
                    // so it is granted whenever the user has at least one role.
                    if (requestIsReadRboResource(privilegeType, resource)) {
                        roles = userProfile.getUserRoles();
                        if (roles == null) {
                            roles = new ArrayList<String>();
                        }
                    } else {
                        roles = getRoles(connectionData, resource, privilegeType);
                    }                    
                    // A null list means no role restriction applies; getRoles as shown returns an
                    // empty list rather than null, which leads to a denial.
                    if (roles != null) {
                        List matchedRoles = matchRoles(roles, userProfile);

                        // Granted if the user holds at least one of the roles that carry the
                        // privilege.
                        if (!matchedRoles.isEmpty()) {
                            decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));
                        } else {
                            decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, false));
                        }
                    } else {
                        // No roles to check against: access is granted
                        decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));                        
                    }
                } catch (AuthorizationException e) {
                    // insert sentinel to signal AuthorizationException condition in the object
                    decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, false, true));
                }
            }
    
            return decisionMap;
        }
    
        // The user's roles have not been set, so authorization cannot be done
        return null;
    
    }

    /*
     * Check the request itself: if the request is a read request and is read request is to an RBO resource
     * typically hierarchy, businessObject, relationship type.
     */
    private boolean requestIsReadRboResource(String privilegeType, SecureResource resource) {

        if (PrivilegeType.READ.getPrivilegeType().equals(privilegeType)) {
            // Matching uses contains, so any object uid with an RBO fragment anywhere in it
            // counts, not only exact matches.
            String resourceUid = SAManager.SamUtilities.getQuanotroObjectUid(resource.getResourceUid());

            for (String rboResourceUid : rboResources) {
                if (resourceUid.contains(rboResourceUid)) {
                    return true;
                }
            }
        }

        return false;
    }
  
    /**
     * Returns true for a user that is not a proxy user, so it only restricts proxy users.
     */
    private static boolean isAllowedForProxy(SecureResource resource, UserProfile userProfile) {
        
        if (userProfile.isProxyUser()) {            
            return Role.isAllowedForProxyUser(resource);
        }
        
        return true;
    }
    
    private boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * get the Global resource uid of the resource's object type
     * @param resourceUid
     * @return String Global resource uid
     */
    private String getGlobalResourceUid(String resourceUid) {
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(resourceUid);
        // Builds the wildcard uid of the same object type, so privileges granted on all objects of
        // that type also apply here.
        return objectType.makeUid("*");
    }

    /**
     * Get a list of string identifiers because several ancestors of a resource can be used to evaluate the priviledge
     * required for a resource
     * 
     * @param databaseId
     * @param resource
     * @return java.util.List of resource uid's of the ancestor resources
     * @throws AuthorizationException :
     *             if lack of hierarchy support prevents returing the ancestors of the specified SecureResource
     *             or the resource is private
     * 
     * if it isn't in the hierarchy then we throw AuthorizationException because SAM cannot authorize this user on this
     * resource
     */
    protected List getResourceAncestors(String databaseId, SecureResource resource)
        throws AuthorizationException {
        String quanotroObjectUid = SAManager.SamUtilities.getQuanotroObjectUid(resource.getResourceUid());
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
        SamResourceHierarchyManager hierarchyManager = SamResourceHierarchyManager.getInstance();
        // A null result means the resource is not in the hierarchy, which is turned into a denial
        // below.
        List ancestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);

        if (ancestors == null) {
            throw new AuthorizationException();
        }
        
        Pair resourceInfo = (Pair) hierarchyManager.getElementByValue(databaseId, quanotroObjectUid);
        SamResourceHierarchyManager.ResourceHierarchyElement resourceElement = (SamResourceHierarchyManager.ResourceHierarchyElement) resourceInfo.getObject2();
        // A resource whose status is private is always denied, whatever roles the user holds.
        if (resourceElement.getStatus().equalsIgnoreCase("private")) {
            throw new AuthorizationException();
        }
        
        //-- add the global resource ancestors
        if (objectType.equals(QuanotroObjectType.COLUMN)) {
            // A column takes its global ancestors from its owner's type, not from the column type.
            // The lists are simply joined here, so duplicates can remain.
            quanotroObjectUid = getGlobalResourceUid(SAManager.SamUtilities.getQuanotroObjectUid(resource.getOwnerUid()));
            List globalAncestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);

            if (globalAncestors != null) {
                ancestors.addAll(globalAncestors);
            }
        } else {
            // For other types a set removes duplicate ancestors, so the order of the returned list
            // is not kept.
            Set ancestorsSet = new HashSet(ancestors);
            quanotroObjectUid = getGlobalResourceUid(quanotroObjectUid);
            List globalAncestors = hierarchyManager.getAncestorsByValue(databaseId, quanotroObjectUid);
            
            if (globalAncestors != null) {
                ancestorsSet.addAll(globalAncestors);
            }
            
            ancestors = new ArrayList(ancestorsSet);
        }
        
        return ancestors;
    }

    /**
     * Get the roles holding the privilege on the resource or its ancestors, expanded by the role hierarchy
     * 
     * @param connectionData
     * @param resource
     * @param privilegeType
     * @return java.util.List of role id's
     */
    protected List<String> getRoles(AbstractConnectionData connectionData, SecureResource resource,
                                    String privilegeType)
        throws AuthorizationException {

        String resourceUid = resource.getResourceUid();

        SamPrivilegesManager privilegesManager = SamPrivilegesManager.getInstance();

        List ancestors = this.getResourceAncestors(connectionData.getDatabaseId(), resource);

        // A set, so a role reached both directly and through the role hierarchy appears only once.
        Set roles = new HashSet();
        List<String> roleList = new ArrayList<String>();

        try {
            // PrivilegeType.valueOf throws on an unknown name; the catch below turns that into a
            // SIP-18023 runtime error.
            List intermediateRoles = privilegesManager.getRoles(connectionData.getDatabaseId(), ancestors,
                PrivilegeType.valueOf(privilegeType));

            SamRoleHierarchyManager roleHierarchy = SamRoleHierarchyManager.getInstance();
            if (intermediateRoles != null) {
                Iterator iter = intermediateRoles.iterator();

                while (iter.hasNext()) {
                    String role = (String) iter.next();
                    roles.add(role);
                    // Adds the ancestors of each privileged role in the role hierarchy, so those
                    // ancestor roles are granted the privilege too.
                    List expandedRoles = roleHierarchy.getAncestors(connectionData.getDatabaseId(), role);
                    roles.addAll(expandedRoles);
                }

                roleList.addAll(roles);  //  need to return a list so.... do this for now.
            }

        } catch (Exception e) {
            // Any failure here becomes an unchecked SIP-18023 error carrying the privilege, the
            // resource uid and the cause message.
            throw new SipRuntimeException("SIP-18023", new String[] { privilegeType, resourceUid, e.getMessage() },
                                          null, e);

        }

        return roleList;
    }

    /**
     * Takes a list of roles and matches the id's to the ones the user has already
     * 
     * @param roleIds
     * @param userProfile
     * @return java.util.List of role id's
     */
    protected List<String> matchRoles(List<String> roleIds, UserProfile userProfile) {
        List<String> matchedRoles = new ArrayList<String>();

        // A null role list gives an empty result, which the caller treats as a denial.
        if (roleIds != null) {

            List<String> userRoles = userProfile.getUserRoles();
            Set<String> userRolesIds = new HashSet<String>();

            // Copied into a set so each required role is checked in constant time; a null role
            // list leaves the set empty.
            if (userRoles != null) {
                for (String id : userRoles) {
                    userRolesIds.add(id);
                }
            }

            for (String roleId : roleIds) {
                if (userRolesIds.contains(roleId)) {
                    matchedRoles.add(roleId);
                }
            }
        }

        return matchedRoles;
    }

    /**
     * Trivial exception class used internally to signal an authorization errror condition
     */
    static class AuthorizationException extends Exception {
        public AuthorizationException() {
        }
    }

    public List getCapabilties() {
        return capabities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilties().contains(capability);
    }          
}
