package com.torsanor.cmx.server.admin.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipException;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

/**
 * EJB Remote interface for managing hierarchies.
 */
public @Remote interface AdminHierarchyManager
{
    /**
     * Create the HM base data object tables in the repository.
     * @param conData The ConnectionData
     * @param rpdPackageName The name of the schema package
     * @param rpdTableSpaceName The name of the table space
     * @throws AccessException If an security error occurs
     * @throws ReposException If any other error occurs.
     */
    public void createHmBaseObjectTables(ConnectionData conData, String rpdPackageName, String rpdTableSpaceName) throws AccessException, ReposException;
    
    /**
     * Adjust HM rel types table
     * @param conData The ConnectionData
     */
    public void upgradeRboRelTypeTable(ConnectionData conData) throws SipException;

    /**
     * Add an active indicator column to the hierarchy tables.
     * @param conData The ConnectionData
     */
    public void addRboActiveIndColumn(ConnectionData conData) throws SipException;

    /**
     * Add a display name column to the hierarchy tables.
     * @param conData The ConnectionData
     */
    public void addRboDisplayNameColumn(ConnectionData conData) throws SipException;

    /**
     * Create/Update HM rel packages
     * @param conData The ConnectionData
     */
    public void createHmRboPackages(ConnectionData conData) throws SipException;

    /**
     * Validates a hierarchy definition.
     * @param conData The ConnectionData
     * @param request The HmValidateRequest
     * @throws AccessException If an security error occurs
     * @throws ReposException If any other error occurs.
     */
    public HmValidateResponse validateHm(ConnectionData conData, HmValidateRequest request) throws AccessException, ReposException, DataAccessException;

    /**
     * Gets all HM Profiles in the schema
     * @param conData The ConnectionData
     * @return A List of HmProfile instances
     */
    public List getHmProfiles(ConnectionData conData) throws AccessException, ReposException;
    
    /**
     * Gets all HM Profiles for the user
     * @param conData The ConnectionData
     * @return A List of HmProfile instances available to the user.
     */
    public List getHmProfilesForUser(ConnectionData conData) throws AccessException, ReposException;

    /**
     * Gets a single HM Config Object based on a profile and optional sandbox.
     * @param conData The ConnectionData
     * @return A ReposHmConfig object
     */
    public ReposHmConfig getHmConfig(ConnectionData conData, ReposHmProfile profile, ReposHmSandbox sandbox, boolean includeRules) throws AccessException, ReposException;

    /**
     * Gets data objects for the request.
     * @param conData The ConnectionData
     * @param request The HmDataObjectsRequest
     * @return The data objects response
     */
    public HmDataObjectsResponse getDataObjects(ConnectionData conData, HmDataObjectsRequest request) throws AccessException, DataAccessException;

    /**
     * Searches for data objects matching a specific search filter.
     * @param conData The ConnectionData
     * @param request The HmSearchRequest
     * @return The search response
     */
    public HmSearchResponse searchDataObjects(ConnectionData conData, HmSearchRequest request) throws AccessException, DataAccessException, ReposException;

    /**
     * Loads the entity graph for the request.
     * @param conData The ConnectionData
     * @param request The HmEntityGraphRequest
     * @return The entity graph response
     */
    public HmEntityGraphResponse loadEntityGraph(ConnectionData conData, HmEntityGraphRequest request) throws AccessException, DataAccessException;

    /**
     * Loads the one hop objects for the request.
     * @param conData The ConnectionData
     * @param request The HmOneHopRequest
     * @return The one hop response
     */
    public HmOneHopResponse loadOneHop(ConnectionData conData, HmOneHopRequest request) throws AccessException, DataAccessException;

    /**
     * Adds a new relationship to the hub.
     * @param conData The ConnectionData
     * @param request An instance of HmRelAddRequest
     * @return An instance of HmRelAddResponse
     */
    public HmRelAddResponse addRelationship(ConnectionData conData, HmRelAddRequest request) throws AccessException, DataAccessException;

    /**
     * Updates a relationship in the hub.
     * @param conData The ConnectionData
     * @param request An instance of HmRelUpdateRequest
     */
    public HmRelUpdateResponse updateRelationship(ConnectionData conData, HmRelUpdateRequest request) throws AccessException, DataAccessException;

    /**
     * Add a sandbox to the database
     * @param conData The ConnectionData
     * @param request The HmSandboxAddRequest
     */
    public HmSandboxAddResponse addSandbox(ConnectionData conData, HmSandboxAddRequest request) throws SipException;

    /**
     * Deletes a sandbox from the database
     * @param conData The ConnectionData
     * @param request The HmSandboxDeleteRequest
     */
    public HmSandboxDeleteResponse deleteSandbox(ConnectionData conData, HmSandboxDeleteRequest request) throws SipException;

    /**
     * Promotes a sandbox
     * @param conData The ConnectionData
     * @param request The HmSandboxPromoteRequest
     */
    public HmSandboxPromoteResponse promoteSandbox(ConnectionData conData, HmSandboxPromoteRequest request) throws SipException;

    /**
     * Bulk copies a set of relationships to a Sandbox
     * @param conData The ConnectionData
     * @param request The HmSandboxCopyRequest
     */
    public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData conData, HmSandboxCopyRequest request) throws SipException;
    
    /**
     * Adds/Updates a set of relationships
     * @param conData The ConnectionData
     * @param request The HmBulkRequest
     */
    public HmBulkResponse bulkUpsertRels(ConnectionData conData, HmBulkRequest request) throws SipException;

    /**
     * Reassigns a set of relationships
     * @param conData The ConnectionData
     * @param request The HmDbReassignRequest
     */
    public HmDbReassignResponse dbReassignRels(ConnectionData conData, HmDbReassignRequest request) throws SipException;

    /**
     * Determines whether versioning is indicated for a relationship type
     * @param conData The ConnectionData
     * @param rel The relationship type to test
     * @return True if versioning is indicated, otherwise false
     */
    public boolean isVersioningInd(ConnectionData conData, ReposRelationshipType rel) throws SipException;
    
    /**
     * Filters the relationship types for a HmRelsRequest
     * @param conData The ConnectionData
     * @param data The HmRelsRequest object
     */
    public Map<String, ReposRelationshipType> filterRelationTypes(ConnectionData conData, HmRelsRequest data);
}
