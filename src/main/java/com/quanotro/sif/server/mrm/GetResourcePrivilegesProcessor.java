package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.sql.InComparison;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.ResourcePrivilege;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesRequest;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Process request to return privileges for incoming UIDs.
 * 
 */
public class GetResourcePrivilegesProcessor
    extends RequestProcessorAdaptor
{
    // Logger for all instances of this class
    private static final Logger log = Logger.getLogger(GetResourcePrivilegesProcessor.class);

    // Constants
    private static final String API_NAME = "GetResourcePrivileges";
    private static final String OP_NAME = "getResourcePrivileges";

    // Miscellaneous resources that are always rendered as valid
    private static final Set<String> MISC_UIDS = new HashSet<>();

    static {
        // These uids are matched exactly. In the catch-all branch of getValidResources, a uid of
        // any other type counts as valid only if it equals one of these type-level uids. Every
        // other uid of that type is reported as not found.
        MISC_UIDS.add(QuanotroObjectType.AUDIT_TABLE.makeUid(QuanotroObjectType.AUDIT_TABLE.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.BATCH_GROUP.makeUid(QuanotroObjectType.BATCH_GROUP.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid(QuanotroObjectType.SAM_RESOURCE_METADATA
                .getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.METADATA_MANAGER.makeUid(QuanotroObjectType.METADATA_MANAGER.getTypeName()));
        MISC_UIDS.add(QuanotroObjectType.USER.makeUid(QuanotroObjectType.USER.getTypeName()));
    }

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetResourcePrivileges");

    /* (non-Javadoc)
     * Always return READ since we don't know ahead of time which kinds of requests we got
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    protected PrivilegeType getPrivilegeType()
    {
        // READ is asked for because the request only reports privileges and changes nothing.
        return PrivilegeType.READ;
    } // end of getPrivilegeType()

    /* (non-Javadoc)
     * This returns a fake (metadata) resource uid to get around minimum interface requirements.
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request)
    {
        // Access to the API itself is checked against one metadata resource with READ. The
        // privileges of each requested resource are worked out separately in process().
        String uid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
        return getRequestedResourceList(uid);
    } // end of getRequestedResourceList(request)

    /**
     * Helper method
     * 
     * @param response - set invalid resourcePrivileges here
     * @param uidsInRequest - originally requested UIDs
     * @param uidsFound - UIDs found
     * @param validResources - valid resources
     */
    private void trackValidResources(final GetResourcePrivilegesResponse response,
                                     final Set<String> uidsInRequest,
                                     final Set<String> uidsFound,
                                     final List<SecureResource> validResources)
    {
        for (String uid : uidsInRequest) {
            if (uidsFound.contains(uid)) {
                validResources.add(makeSecureResource(uid));
            } else {
                // A uid that was not found is answered here with found=false and no privileges,
                // and it is left out of the valid list. So every requested uid gets exactly one
                // answer, either here or later in fillResponse().
                response.addResourcePrivilege(new ResourcePrivilege(uid, false, false));
            }
        }
    } // end of trackValidResources(response, uidsInRequest, uidsFound, validResources)

    /**
     * Get list of valid secure resources out of all requests UIDs.
     * 
     * @param privRequest - get privileges request
     * @param privResponse - privileges response for invalid UIDs
     * @return valid resource uids
     * @throws ReposException
     * @throws DataAccessException
     */
    private List<SecureResource> getValidResources(final GetResourcePrivilegesRequest privRequest,
                                                   final GetResourcePrivilegesResponse privResponse)
        throws ReposException, DataAccessException
    {
        List<SecureResource> validResources = new ArrayList<>();
        // 1. Sort requested UIDs by type
        Map<QuanotroObjectType, Set<String>> uids = new HashMap<>();
        for (final Iterator resIt = privRequest.getResourceUids().iterator(); resIt.hasNext();) {
            String curUid = (String) resIt.next();

            // Add to appropriate type map
            QuanotroObjectType sipType = QuanotroObjectType.getQuanotroObjectType(curUid);
            // Uids are grouped by type so each group can be checked with one repository call.
            // Because each group is a set, duplicate uids in the request are answered only once.
            Set curUids = (Set) uids.get(sipType);
            if (curUids == null) {
                curUids = new HashSet<>();
                uids.put(sipType, curUids);
            }
            curUids.add(curUid);
        } // end of iterating over UIDs

        // 2. Loop over UIDs in distinct groups -- making sure resource exists
        for (Map.Entry<QuanotroObjectType, Set<String>> entry : uids.entrySet()) {

            QuanotroObjectType curType = entry.getKey();
            Set<String> curUids = entry.getValue();

            // Columns -- need further filtering here
            if (QuanotroObjectType.COLUMN.equals(curType)) {
                checkColumns(curUids, validResources, privResponse);
            }

            // Custom Resources
            else if (QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(curType)) {
                // Only the key set of the returned map is used. A requested uid that has no key in
                // it is reported as not found.
                Set<String> uidsFound = ReposSamResource.getResourceDataObjects(getConnectionData(), curUids)
                        .keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            }

            // HM Profiles
            else if (QuanotroObjectType.HM_PROFILE.equals(curType)) {
                Set<String> uidsFound = ReposHmProfile.getHmProfileDataObjects(getConnectionData(), curUids)
                        .keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            }

            // HM Hierarchy
            else if (QuanotroObjectType.HM_HIERARCHY.equals(curType)) {
                Set<String> uidsFound = ReposHierarchy.getHmHierarchyDataObjects(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            }

            // HM Relationship Type
            else if (QuanotroObjectType.HM_RELATIONSHIP_TYPE.equals(curType)) {
                Set<String> uidsFound = ReposRelationshipType.getHmRelationshipTypeDataObjects(getConnectionData(),
                                                                                               curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            }

            // Packages
            else if (QuanotroObjectType.PACKAGE.equals(curType)) {
                Set<String> uidsFound = ReposTable.getTableDataObjects(
                                                                       getConnectionData(),
                                                                       curUids,
                                                                       curType,
                                                                       TableType.PACKAGE).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Remote Packages
            else if (QuanotroObjectType.REMOTE_PACKAGE.equals(curType)) {
                Set<String> uidsFound = ReposTable.getTableDataObjects(
                                                                       getConnectionData(),
                                                                       curUids,
                                                                       QuanotroObjectType.REMOTE_PACKAGE,
                                                                       TableType.REMOTE_PACKAGE).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Dependent Object
            else if (QuanotroObjectType.DEPENDENT_OBJECT.equals(curType)) {
                Set<String> uidsFound = ReposTable.getTableDataObjects(
                                                                       getConnectionData(),
                                                                       curUids,
                                                                       curType,
                                                                       TableType.DEPENDENT_OBJECT).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Base objects and their related tables
            else if (QuanotroObjectType.BASE_OBJECT.equals(curType)
                    || QuanotroObjectType.HISTORY.equals(curType) || QuanotroObjectType.XREF.equals(curType)
                    || QuanotroObjectType.RAW.equals(curType) || QuanotroObjectType.XREF_HISTORY.equals(curType)) {
                Set<String> uidsFound = ReposTable.getTableDataObjects(
                                                                       getConnectionData(),
                                                                       curUids,
                                                                       curType,
                                                                       TableType.BASE_OBJECT).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);
            }
            // Cleanse 
            else if (QuanotroObjectType.CLEANSE_FUNCTION.equals(curType)) {
                Set<String> uidsFound = new LibraryAdapter().getCleanseFunctions(getConnectionData(), curUids).keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Mappings
            else if (QuanotroObjectType.MAPPING.equals(curType)) {
                Set<String> uidsFound = new MappingAdapter().getMappingDataObjects(getConnectionData(), curUids)
                        .keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Match
            else if (QuanotroObjectType.MATCH_RULE_SET.equals(curType)) {
                Set<String> uidsFound = ReposMatchRuleSet.getMatchRuleSetDataObjects(getConnectionData(), curUids)
                        .keySet();
                trackValidResources(privResponse, curUids, uidsFound, validResources);

            }
            // Resource Groups -- just pass through -- we have no way at the moment to inventory custom groups
            else if (QuanotroObjectType.SAM_RESOURCE_GROUP.equals(curType)) {
                // Resource groups cannot be checked against the repository. They are reported as
                // found with no privileges and are never added to the valid list, so no privilege
                // lookup is done for them.
                for (final Iterator<String> curIt = curUids.iterator(); curIt.hasNext();) {
                    String curUid = curIt.next();
                    privResponse.addResourcePrivilege(new ResourcePrivilege(curUid, true, false));
                } // end of iterating over UIDs in current group
            }
            
            else {
                // Render as ok.
                trackValidResources(privResponse, curUids, MISC_UIDS, validResources);
            }

        } // end of iterating over distinct groups of UIDs by type 

        return validResources;
    } // end of getValidResources(privRequest,privResponse)

    /**
     * Check if uids exist if they are columns
     * 
     * @param colUids - uids of columns to check
     * @param validResources - output list of validated column uids
     * @param privResponse - column uids to output with invalid privileges
     * @throws ReposException
     */
    private void checkColumns(final Set<String> colUids,
                              final List<SecureResource> validResources,
                              final GetResourcePrivilegesResponse privResponse)
        throws ReposException
    {
        // With no column uids there is nothing to load, and the early return also avoids building
        // an IN query from an empty set.
        if (colUids.isEmpty()) {
            return;
        } // end of empty sets should just return

        // Load columns
        List<ReposColumn> foundCols = new ArrayList<>();
        Set<String> tableIds = new HashSet<>();
        for (final Iterator<String> colIt = colUids.iterator(); colIt.hasNext();) {
            String colUid = colIt.next();
            ReposColumn col = ReposColumn.getColumnByUid(getConnectionData(), colUid);
            if (col == null) {
                privResponse.addResourcePrivilege(new ResourcePrivilege(colUid, false, false));
            } else {
                foundCols.add(col);
                // The owning table rowids are gathered into a set, so each table is loaded only
                // once, however many requested columns it owns.
                tableIds.add(MetaDataUtils.getFormatedRowidTable(col.getMetaData().getOwningTableRowId()));
            }
        } // end of iterating over column UIDs

        // Load owning tables keyed by rowid
        Map tableMap = null;
        // When the database cache is enabled, each table is fetched one at a time by rowid, which
        // can be served from the cache. Otherwise all owning tables are loaded in a single IN
        // query on ROWID_TABLE.
        if (ServerCache.getServerCache().isDatabaseCacheEnabled(getConnectionData())) {
            tableMap = new OrderedHashMap();
            for (final String rowidTable : tableIds) {
                ReposObject object = ReposTable.getTableByRowId(getConnectionData(), rowidTable);
                tableMap.put(object.getPrimaryKey(), object);
            }
        } else {
            QueryCriteriaSimple qc = new QueryCriteriaSimple(new InComparison("ROWID_TABLE", tableIds, true));
            List tables = ReposTable.getTables(getConnectionData(), qc);
            tableMap = ReposUtil.convertReposObjectListToMap(tables);
        }

        // Check base/dependent object tables for columns
        for (final Iterator<ReposColumn> colIt = foundCols.iterator(); colIt.hasNext();) {
            ReposColumn col = colIt.next();

            // Owning table must exist
            ReposTable table = (ReposTable) tableMap.get(col.getMetaData().getOwningTableRowId().trim());
            // The lookup key is the owning table rowid with surrounding blanks trimmed, so it has
            // to match the primary keys that both loading paths put into the map. A column whose
            // table is missing from the map gets the same "not found" entry as a column that does
            // not exist at all.
            if (table == null) {
                privResponse.addResourcePrivilege(new ResourcePrivilege(col.getQuanotroUid(), false, false));
                continue;
            }

            TableType type = table.getType();
            // Only columns of base object or dependent object tables count as resources. Columns
            // of any other table type are reported as not found, even though the column itself
            // exists.
            if (TableType.BASE_OBJECT.equals(type) || TableType.DEPENDENT_OBJECT.equals(type)) {
                SecureResource sr = makeSecureResource(col.getQuanotroUid());
                // Column resources carry the uid of their owner, so privileges can be judged
                // against the owning object as well as the column.
                sr.setOwnerUid(getOwnerUid(col.getQuanotroUid()));
                validResources.add(sr);
            } else {
                privResponse.addResourcePrivilege(new ResourcePrivilege(col.getQuanotroUid(), false, false));
            }
        } // end of iterating over columns

    } // end of checkColumns(colUids, validResources)

    /**
     * Return effective profile for user or role or null if the current user is an administrator on the database.
     * 
     * @param privRequest - current request
     * @return UserProfile or null
     * @throws ReposException
     */
    private UserProfile getUserProfile(final GetResourcePrivilegesRequest privRequest)
        throws ReposException
    {
        // If roles specified, then return role-specific user profile
        if (privRequest.getRoleNameForPrivileges() != null) {
            List<String> roleIds = new ArrayList<>();
            List<String> roleNames = new ArrayList<>();
            // Add role name as pseudo hierarchy id -- just in case the API user wants to check against an external
            // hierarchy
            String roleName = privRequest.getRoleNameForPrivileges();
            // The name goes in even for external roles, so the name list is never empty when a
            // role is requested.
            roleNames.add(roleName);
            // Retrieve roleId from repos db -- default to null if we have an external role
            ReposSamRole role = ReposSamRole.getSamRoleByName(getConnectionData(), roleName);
            // A role name that is not in the repository is still passed on by name only, with an
            // empty id list. This lets an external role hierarchy resolve it, and the request does
            // not fail.
            if (role == null) {
                // role from outside of db -- just move along
                log.debug("getUserProfile for privilege request with external role: " + roleName);
            } else {
                // Look for descendant roles as well
                log.debug("getUserProfile for privilege request with internal role: "
                        + role.getPrimaryKey() + "/" + role.getName());
                roleIds.add(role.getPrimaryKey());
                String dbId = getConnectionData().getDatabaseId();

                SamRoleHierarchyManager roleMgr = SamRoleHierarchyManager.getInstance();
                // Descendant roles are added so that the profile also holds privileges granted to
                // child roles. If no descendants are returned, only the role itself is used.
                List descendantRoleIds = roleMgr.getDescendants(dbId, role.getPrimaryKey());
                if (descendantRoleIds != null) {
                    roleIds.addAll(descendantRoleIds);
                    roleNames.addAll(roleMgr.getRoleNames(dbId, descendantRoleIds));
                } // end of children roles found

            } // end of internal roleId provided in request

            SecurityCredential sc = new SecurityCredential();
            // This profile is built from the caller's own credentials, and its roles are then
            // replaced by the requested role and its descendants. So the privileges returned are
            // those of the role, not those of the caller.
            sc.setUsername(userProfile.getUsername());
            sc.setPassword(userProfile.getPassword());
            UserProfile up = SAManager.getInstance().createUserProfile(sc, getConnectionData());
            up.setUserRoles(roleIds);
            up.setUserRoleNames(roleNames);
            return up;
        } // end of explicit roleIds given on inbound request
        // Look for user
        else if (privRequest.getUserNameForPrivileges() != null) {
            ReposUser user = ReposUser.getUser(privRequest.getUserNameForPrivileges(), getConnectionData()
                    .isUseDBTx());
            if (user == null) {
                // An unknown user name is an error. It is not treated as a profile with no
                // privileges.
                throw new SipRuntimeException("SIP-14310", privRequest.getUserNameForPrivileges(), (Object) null);
            } else if (user.isAdministrator()) {
                // An administrator gets a null profile, and null is what tells process() and
                // fillResponse() to grant every privilege.
                return null;
            } else {
                SecurityCredential sc = new SecurityCredential();
                sc.setUsername(user.getUserName());
                sc.setPassword(user.getPassword());
                sc.setDatabaseId(getConnectionData().getDatabaseId());
                UserProfile up = null;
                try {
                    up = SAManager.getInstance().createUserProfile(sc, getConnectionData());
                } catch (SipRuntimeException e) {
                    // Profile could not be created for this user
                    throw new SipRuntimeException("SIP-14311", privRequest.getUserNameForPrivileges(), (Object) null);
                }
                return up;
            } // end of user is not an admin
        } // end of userName given in incoming request
        else {
            // No explicit role was given -- so check if admin and give full reponse
            if (isAdminUser()) {
                // If neither a role nor a user is named, the caller's own admin status decides the
                // result, and null again means full privileges.
                return null;
            } else {
                return getUserProfile();
            }
        } // end of non-admin or no-user-specific request
    } // end of getUserProfile(GetResourcePrivilegesRequest)

    /**
     * Render inbound privileges in privResponse
     * 
     * @param privResponse - response object
     * @param validResources - output list of validated resource uids
     * @param privs - actual privileges for given user
     */
    private void fillResponse(final GetResourcePrivilegesResponse privResponse,
                              final List<SecureResource> validResources, final Map privs)
    {
        Set adminPrivs = null;
        for (final Iterator resIt = validResources.iterator(); resIt.hasNext();) {
            SecureResource res = (SecureResource) resIt.next();
            // Every entry starts out as found with no privileges. Its uid is mapped back from the
            // security resource uid to the object uid.
            ResourcePrivilege priv = new ResourcePrivilege(SAManager.SamUtilities.getQuanotroObjectUid(res
                    .getResourceUid()), false, true);

            // Render admin user as full privileges
            if (privs == null) {
                if (adminPrivs == null) {
                    // Compute all admin privs just once
                    adminPrivs = new HashSet<>();
                    adminPrivs.add(PrivilegeType.READ.toString());
                    adminPrivs.add(PrivilegeType.CREATE.toString());
                    adminPrivs.add(PrivilegeType.UPDATE.toString());
                    adminPrivs.add(PrivilegeType.DELETE.toString());
                    adminPrivs.add(PrivilegeType.MERGE.toString());
                    adminPrivs.add(PrivilegeType.EXECUTE.toString());
                }

                // Validated!
                priv.setPrivileges(new HashSet<>(adminPrivs));
            } // end of admin user
            else {
                // Render privileges for user or role:
                Collection pTypes = (Collection) privs.get(res.getResourceUid());
                // A resource the profile has no privileges on is reported as not found rather than
                // as found with an empty set.
                if (pTypes == null || pTypes.isEmpty()) {
                    priv.setResourceFound(false);
                } else {
                    priv.setPrivileges(new HashSet<>(pTypes));
                }
            } // end of regular user

            // Add to response message
            privResponse.addResourcePrivilege(priv);

        } // end of iterating over valid resources

    } // end of fillResponse(privResponse,validResources)

    /* (non-Javadoc)
     * Process request to fetch actual resources
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    public QuanotroResponse process(final QuanotroRequest request)
    {
        perfLog.start();
        //-- Pull request off of stream
        GetResourcePrivilegesRequest privRequest = null;
        if (!(request instanceof GetResourcePrivilegesRequest)) {
            throw new SipRuntimeException("SIP-14123", API_NAME, (Object) null);
        }
        privRequest = (GetResourcePrivilegesRequest) request;
        privRequest.validate();

        //-- Generate response
        GetResourcePrivilegesResponse privResponse = new GetResourcePrivilegesResponse();

        //-- Check for inventory issues
        try {
            // Uids that fail validation are written into the response here, before any privilege
            // lookup. Only resources that passed validation reach the security manager.
            List<SecureResource> validResources = getValidResources(privRequest, privResponse);
            perfLog.debugLapTime("Validate Input");
            // The timer is restarted, so the next lap covers only profile creation and the
            // privilege lookup.
            perfLog.start();

            UserProfile uProfile = getUserProfile(privRequest);
            if (uProfile == null) {
                // no information about the user means admin
                // administrative user gets all
                fillResponse(privResponse, validResources, null);
            } else {

                // Look up what this user can do with the valid resources
                Map privs = SAManager.SamUtilities.getUserResources(uProfile, validResources, null, true);
                fillResponse(privResponse, validResources, privs);
            }
        } // end of external message set population
        catch (ReposException ex) {
            // Repository and data access failures are rethrown as runtime errors that keep their
            // error code and add the API name to the message.
            throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(), ex.getMainMessage() + " for "
                    + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
        } catch (DataAccessException ex) {
            throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(), ex.getMainMessage() + " for "
                    + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
        }

        //-- Return response for later transmission
        privResponse.setMessage(API_NAME + " successful");
        perfLog.debugLapTime("Get Privileges");
        perfLog.debugTotalTime();
        return privResponse;
    } // end of process(request)

    /**
     * Return registration for this API.
     * 
     * @return RequestRegistration
     */
    public static RequestRegistration createRequestRegistration()
    {
        return new RequestRegistration(
                                                             API_NAME,
                                                             OP_NAME,
                                                             GetResourcePrivilegesRequest.class,
                                                             GetResourcePrivilegesResponse.class,
                                                             GetResourcePrivilegesProcessor.class,
                                                             1);
    } // end of createRequestRegistration()

} // end of class GetResourcePrivilegesProcessor
