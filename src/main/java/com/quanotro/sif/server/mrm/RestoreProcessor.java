/*
 * Restores deleted cross-reference records of one base object table to the ACTIVE hub state.
 * Access needs the UPDATE privilege on both the base object and the xref resource. The process
 * method checks each xref key and loads the record's hub states. A key with no DELETED state gets
 * a failed result and is skipped. Each remaining key is set ACTIVE through SetHubState, and its
 * updated rows are added to restoreWorkspace. After all keys, postProcess passes the request,
 * response and workspace to SmartReIndexAfterRestore. restoreRequest is stored in a field because
 * postProcess reads it.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.api.restore.RestoreWorkspace;
import com.valmeto.mdm.api.restore.SmartReIndexAfterRestore;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.XrefResult;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RestoreProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(RestoreProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.Restore");

    public static final String RESTORE_REQUEST = "RESTORE";

    /**
     * Set by both getRequestedResourceList and process, and read by postProcess when it builds the
     * event.
     */
    protected RestoreRequest restoreRequest;
    /**
     * Collects the rows updated by every restored key; postProcess hands it on for reindexing.
     */
    private RestoreWorkspace restoreWorkspace = new RestoreWorkspace();
    protected HubStateIndicator currentState = null;
    protected HubStateIndicator incomingState = null;

    /**
     * This call requires UPDATE resource privileges
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    /**
     * Return the base object and xref resources requested.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        // A null request asks for no resources, so the returned list is empty.
        if (request == null) {
            return resourceList;
        }
        restoreRequest = (RestoreRequest) request;

        // Two resources are requested for the same physical table: one as a base object and one as
        // an xref.
        String resourceUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table()
                .baseObject().getPhysicalName()));
        resourceList.add(new SecureResource(resourceUid));

        resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject()
                .getPhysicalName()));
        resourceList.add(new SecureResource(resourceUid));
        return resourceList;
    }

    /**
     * Restores the given DELETED xref records to the ACTIVE state.
     */
    public QuanotroResponse process(final QuanotroRequest request) {
        perfLog.start();
        // Validate
        if (!(request instanceof RestoreRequest)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
        }
        restoreRequest = (RestoreRequest) request;
        // Restoring depends on hub states, so state management must be enabled for the table.
        assertStateManagementEnabled(table().table(), restoreRequest.getQuanotroObjectUid());

        final RestoreResponse restoreResponse = new RestoreResponse();
        perfLog.debugLapTime("Validate");

        perfLog.start();
        for (int i = 0; i < restoreRequest.getXrefKeys().size(); i++) {
            final XrefKey xrefKey = restoreRequest.getXrefKeys().get(i);
            // A key needs either a rowidXref or both a source key and a system name; for example,
            // a source key with a blank system name and no rowid gives SIP-14040.
            if (StringUtils.isBlank(xrefKey.getRowidXref())
                    && (StringUtils.isBlank(xrefKey.getSourceKey()) || StringUtils.isBlank(xrefKey
                            .getSystemName()))) {
                throw new SipRuntimeException("SIP-14040");
            }

            // The result is added to the response before any check, so every key gets an entry,
            // and skipped keys still appear with their failure message.
            final RecordKey recordKey = RecordKey.xrefKey(xrefKey);
            final XrefResult result = new XrefResult();
            result.setXrefKey(xrefKey);
            restoreResponse.getRestoreResults().add(result);

            // Check if the xref record is DELETED
            final QueryCriteriaXrefHubState criteria;
            // A non-null rowidXref is used ahead of the source key; otherwise the system name is
            // first resolved to a system rowid, and SIP-10063 is raised if none exists.
            if (xrefKey.getRowidXref() != null) {
                criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(),
                        xrefKey.getRowidXref());
            } else {
                String rowidSystem = getSystemRowid(xrefKey.getSystemName());
                if (rowidSystem == null) {
                    throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
                }
                criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(),
                        rowidSystem, xrefKey.getSourceKey(), xrefKey.getPeriodStartDate(),
                        xrefKey.getPeriodEndDate());
            }
            try {
                final DataAccessManager dam = new DataAccessManager(getConnectionData());
                final List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT,
                        criteria);
                HubStateIndicator xrefState = null;
                boolean foundDeleted = false;
                // The loop stops at the first DELETED state; if none is found, xrefState holds the
                // last state seen and is quoted in the message.
                for (ObjectDataObject xrefRecord : dataObjectList) {
                    xrefState = HubStateIndicator.getState(xrefRecord
                            .getColumnObject("HUB_STATE_IND").toString());
                    if (HubStateIndicator.DELETED.equals(xrefState)) {
                        foundDeleted = true;
                        break;
                    }
                }
                // A key that is not deleted fails without stopping the call. If no rows were
                // loaded at all, the message has no state suffix.
                if (!foundDeleted) {
                    result.setSuccess(false);
                    result.setMessage("Only DELETED records can be restored."
                            + (xrefState != null ? " This record is " + xrefState.toString() + "."
                                    : ""));
                    continue;
                }
            } catch (DataAccessException e) {
                throw SipRuntimeException.appendContext(null, e);
            }

            try {
                SetHubState setHubState = new SetHubState(connectionData);
                setHubState.setHubState(recordKey, HubStateModule.RESTORE, HubStateIndicator.ACTIVE,
                        restoreRequest, null);
                restoreWorkspace.getUpdatedRows().addAll(
                        setHubState.getUpdatedRows());
            } catch (Exception e) {
                log.error(e);
                result.setSuccess(false);
                if (e.getCause() != null) {
                    result.setMessage(e.getCause().getMessage());
                } else {
                    result.setMessage(e.getMessage());
                }
                throw SipRuntimeException.appendContext(null, e);
            }
        }
        perfLog.debugLapTime("Data");

        restoreResponse.setMessage("The " + getRequestName()
                + " request was processed successfully");
        // Reindexing runs once, only after every key was handled without an exception.
        postProcess(restoreResponse);
        perfLog.debugTotalTime();
        return restoreResponse;
    }

    private void postProcess(final RestoreResponse restoreResponse) {
        try {
            MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
            // The event carries the request, the response and the collected updated rows, along
            // with a context that holds the loaded repository.
            SifCallPostProcessorEvent<RestoreRequest, RestoreResponse, RestoreWorkspace> event = new SifCallPostProcessorEvent<RestoreRequest, RestoreResponse, RestoreWorkspace>(
                    restoreRequest, restoreResponse, restoreWorkspace, new BaseSifCallContext(null,
                            mrmRepository));
            new SmartReIndexAfterRestore(connectionData).process(event);
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
    }

    @Override
    protected String getRequestName() {
        // Used both in the SIP-14123 wrong-type error and in the success message.
        return RestoreProcessor.RESTORE_REQUEST;
    }

}
