package com.torsanor.cmx.server.admin.hierarchy;

import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.server.RequestRouter;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmObjectGenerator;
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
import com.torsanor.cmx.server.datalayer.hierarchy.PageInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Bean of the hierarchy manager: hierarchy data (entities, relationships, sandboxes) through
 * {@link Hierarchy}, and the hierarchy objects of an ORS schema through {@link HmObjectGenerator}.
 * Hierarchy management is a licensed feature: every call except {@link #validateHm} first asks
 * {@link RequestRouter#checkHmEnabled()}, which refuses it (SIP-14206) without a licence for it;
 * {@link Hierarchy#validateHm} answers that the feature is disabled.
 */
@Stateless(name = "AdminHierarchyManagerBean")
public class AdminHierarchyManagerBean extends AbstractSipSessionBean implements AdminHierarchyManager {
    private static final Logger LOG = Logger.getLogger(AdminHierarchyManagerBean.class);

    /**
     * Checks the caller and its access to the ORS, then the licence of the feature.
     */
    private void checkHierarchyCaller(ConnectionData conData) throws AccessException, ReposException {
        // The ORS access check runs before the licence check, so an unknown caller is refused for
        // access before the licence is asked about.
        checkOrsAccess(conData);
        RequestRouter.checkHmEnabled();
    }

    /**
     * Checks as {@link #checkHierarchyCaller} does and that the schema is locked for the caller.
     */
    private void checkHierarchyChange(ConnectionData conData) throws AccessException, ReposException {
        checkHierarchyCaller(conData);
        // The write lock is checked last. Only the methods that create or change hierarchy objects
        // of the schema call this; calls on hierarchy data use checkHierarchyCaller alone.
        checkWriteLock(conData);
    }

    /**
     * Creates the hierarchy repository tables of the ORS from the system change list.
     */
    @Override
    public void createHmBaseObjectTables(ConnectionData conData, String rpdPackageName, String rpdTableSpaceName)
        throws AccessException, ReposException
    {
        try {
            // The generator runs only after all three checks pass.
            checkHierarchyChange(conData);
            new HmObjectGenerator(conData).createHmBaseObjectTables(rpdPackageName, rpdTableSpaceName);
        } catch (Throwable t) {
            // handleAccessRepos narrows every throwable to the AccessException or ReposException
            // this method declares, unlike the SipException of the methods below.
            throw handleAccessRepos(t);
        }
    }

    /**
     * Adds the columns of the current version to the relationship type table.
     */
    @Override
    public void upgradeRboRelTypeTable(ConnectionData conData) throws SipException {
        try {
            checkHierarchyChange(conData);
            new HmObjectGenerator(conData).upgradeHmRboRelTable();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Adds the active indicator column to the hierarchy tables that lack it.
     */
    @Override
    public void addRboActiveIndColumn(ConnectionData conData) throws SipException {
        try {
            checkHierarchyChange(conData);
            new HmObjectGenerator(conData).addRboActiveIndColumn();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Adds the display name column to the hierarchy tables that lack it.
     */
    @Override
    public void addRboDisplayNameColumn(ConnectionData conData) throws SipException {
        try {
            checkHierarchyChange(conData);
            new HmObjectGenerator(conData).addRboDisplayNameColumn();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Creates the packages of the hierarchy tables that are missing.
     */
    @Override
    public void createHmRboPackages(ConnectionData conData) throws SipException {
        try {
            checkHierarchyChange(conData);
            new HmObjectGenerator(conData).createHmRboPackages();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Validates the hierarchy objects of the ORS; without a licence the response only says that
     * the feature is disabled.
     */
    @Override
    public HmValidateResponse validateHm(ConnectionData conData, HmValidateRequest request)
        throws AccessException, ReposException, DataAccessException
    {
        try {
            // There is deliberately no licence check here, so an unlicensed ORS gets a response
            // saying the feature is disabled instead of a SIP-14206 refusal.
            checkOrsAccess(conData);
            return Hierarchy.validateHm(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns all hierarchy profiles of the ORS.
     */
    @Override
    public List getHmProfiles(ConnectionData conData) throws AccessException, ReposException {
        try {
            checkHierarchyCaller(conData);
            return ReposHmProfile.getHmProfiles(conData);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns the hierarchy profiles the connected user may use.
     */
    @Override
    public List getHmProfilesForUser(ConnectionData conData) throws AccessException, ReposException {
        try {
            checkHierarchyCaller(conData);
            return ReposHmProfile.getHmProfilesForUser(conData);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns the configuration of a profile in a sandbox, the master sandbox when none is given.
     * With includeRules the configuration is built afresh and keeps the messages its rule checks
     * gave; without, it may come from the cache.
     */
    @Override
    public ReposHmConfig getHmConfig(ConnectionData conData, ReposHmProfile profile, ReposHmSandbox sandbox,
                                     boolean includeRules) throws AccessException, ReposException {
        try {
            checkHierarchyCaller(conData);
            // A null sandbox means the master sandbox.
            ReposHmSandbox hmSandbox = sandbox != null ? sandbox : ReposHmSandbox.getMasterSandbox(conData);
            // With rules, the configuration is built afresh and carries the rule messages. Without
            // them, getInstance is called with false and the configuration may come from the
            // cache.
            if (includeRules) {
                return ReposHmConfig.getInstanceWithMessages(conData, profile, hmSandbox);
            }
            return ReposHmConfig.getInstance(conData, profile, hmSandbox, false);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Loads the entity and relationship records the request names.
     */
    @Override
    public HmDataObjectsResponse getDataObjects(ConnectionData conData, HmDataObjectsRequest request)
        throws AccessException, DataAccessException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.getDataObjects(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Runs the search statement of the request on the display package of its class, one page of
     * rows, and returns the rows as entities or relationships with the total count.
     */
    @Override
    public HmSearchResponse searchDataObjects(ConnectionData conData, HmSearchRequest request)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkHierarchyCaller(conData);
            // The configuration is looked up by the UID the request carries, not taken from the
            // request itself.
            ReposHmConfig hmConfig = ReposHmConfig.getInstance(conData, request.getHmConfigUid());
            ReposHmClass hmClass = request.getHmClassOnServer(conData);
            PageInfo pageInfo = request.getPageInfo();
            // Only one page is fetched. Its first record and size come from the request's
            // PageInfo; the response gets the total count with the rows.
            QueryResult rows = Data.queryData(conData, request.getSelectStatementBuilder(), request.getSuperPackage(),
                    pageInfo.getRequestFirstRecord(), pageInfo.getRequestPageSize(), true);
            return new HmSearchResponse(hmConfig, conData, rows, hmClass, request);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Loads the entity graph around the entities of the request.
     */
    @Override
    public HmEntityGraphResponse loadEntityGraph(ConnectionData conData, HmEntityGraphRequest request)
        throws AccessException, DataAccessException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.loadEntityGraph(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Loads the entities one relationship away from those of the request.
     */
    @Override
    public HmOneHopResponse loadOneHop(ConnectionData conData, HmOneHopRequest request)
        throws AccessException, DataAccessException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.loadOneHop(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Adds a relationship record.
     */
    @Override
    public HmRelAddResponse addRelationship(ConnectionData conData, HmRelAddRequest request)
        throws AccessException, DataAccessException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.addRelationship(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Updates (or ends) a relationship record.
     */
    @Override
    public HmRelUpdateResponse updateRelationship(ConnectionData conData, HmRelUpdateRequest request)
        throws AccessException, DataAccessException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.updateRelationship(conData, request);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Adds a sandbox.
     */
    @Override
    public HmSandboxAddResponse addSandbox(ConnectionData conData, HmSandboxAddRequest request) throws SipException {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.addSandbox(conData, request);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes a sandbox.
     */
    @Override
    public HmSandboxDeleteResponse deleteSandbox(ConnectionData conData, HmSandboxDeleteRequest request)
        throws SipException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.deleteSandbox(conData, request);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Promotes a sandbox to the master sandbox.
     */
    @Override
    public HmSandboxPromoteResponse promoteSandbox(ConnectionData conData, HmSandboxPromoteRequest request)
        throws SipException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.promoteSandbox(conData, request);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Copies relationships into a sandbox.
     */
    @Override
    public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData conData, HmSandboxCopyRequest request)
        throws SipException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.copyRelsToSandbox(conData, request);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Runs each add and update request of the bulk request in turn; the response keeps the
     * response, or the error, of each.
     */
    @Override
    public HmBulkResponse bulkUpsertRels(ConnectionData conData, HmBulkRequest request) throws SipException {
        try {
            // The licence and access are checked once for the whole bulk, not per element.
            checkHierarchyCaller(conData);
            HmBulkResponse response = new HmBulkResponse();
            // Every element must be an HmRelAddRequest. Any other element throws from the cast
            // outside the inner catch, which ends the whole call through handleException.
            for (Iterator it = request.getRequests().iterator(); it.hasNext();) {
                HmRelAddRequest relRequest = (HmRelAddRequest) it.next();
                try {
                    // Update requests are recognised first; every other element is run as an add.
                    if (relRequest instanceof HmRelUpdateRequest) {
                        response.storeResponse(relRequest,
                                Hierarchy.updateRelationship(conData, (HmRelUpdateRequest) relRequest));
                    } else {
                        response.storeResponse(relRequest, Hierarchy.addRelationship(conData, relRequest));
                    }
                } catch (SipException | SipRuntimeException e) {
                    LOG.error("Bulk relationship request failed: " + relRequest, e);
                    response.storeError(relRequest, e);
                }
            }
            return response;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Reassigns relationships to other entities in the database.
     */
    @Override
    public HmDbReassignResponse dbReassignRels(ConnectionData conData, HmDbReassignRequest request)
        throws SipException
    {
        try {
            checkHierarchyCaller(conData);
            return Hierarchy.dbReassignRels(conData, request);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Whether the base object of the relationship type keeps versions.
     */
    @Override
    public boolean isVersioningInd(ConnectionData conData, ReposRelationshipType rel) throws SipException {
        try {
            checkHierarchyCaller(conData);
            // The check above runs first; the lookup itself is left to the relationship type.
            return rel.isVersioningInd(conData);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Narrows the relationship types of the request to its hierarchy and direction filters and
     * returns them by rowid.
     */
    @Override
    public Map<String, ReposRelationshipType> filterRelationTypes(ConnectionData conData, HmRelsRequest data) {
        try {
            // This method declares no checked exception, so a failed access or licence check is
            // rethrown wrapped in a SipRuntimeException.
            checkHierarchyCaller(conData);
        } catch (AccessException | ReposException e) {
            throw SipRuntimeException.createNotExternalized(e.getMessage(), null, e);
        }
        // The filter is applied before the map is read, so the map holds only the types that pass
        // it. Failures from these two calls lie outside the try and propagate as thrown, without
        // going through any handle method.
        data.checkRelTypesFilter();
        return data.getRelTypesMap();
    }
}
