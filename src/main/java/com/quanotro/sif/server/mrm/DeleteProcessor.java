/*
 * Marks base object records or their cross-reference rows as deleted by setting their hub state to
 * DELETED; it does not remove the rows. getRequestedResourceList reads the record keys to decide
 * whether the caller needs the base object resource, the xref resource or both, and stores the
 * request in the shared deleteRequest field. process resolves each key to a base object rowid and
 * runs processKey on its own database connection for each key, collecting one RecordResult per
 * key. It then calls postProcess to trigger reindexing. A delete-as-SMOS request first runs an
 * extra put, and inside a hierarchy task that put is built here.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.delete.DeleteWorkspace;
import com.valmeto.mdm.api.delete.SmartReIndexAfterDelete;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.DataLoaderUtil;
import com.valmeto.mdm.api.put.Put;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordResult;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Both getRequestedResourceList and process overwrite the deleteRequest field, and processKey,
 * extraPutFordeleteAsSMOS and postProcess all read that field rather than a parameter.
 */
public class DeleteProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(DeleteProcessor.class);

    /**
     * process calls start twice, once for validation and once for the data loop;
     * extraPutFordeleteAsSMOS also reports lap and total times on this same logger.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Delete");

    public static final String DELETE_REQUEST = "DELETE";
    public static final String SET_HUB_STATE = "Set_hub_state";

    protected DeleteRequest deleteRequest;
    protected HubStateIndicator currentState = null;
    protected HubStateIndicator incomingState = null;

    /**
     * Supported method from parent abstract class
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.DELETE;
    }

    /**
     * Delete BO or Xref.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        List<SecureResource> resourceList = new ArrayList<SecureResource>();

        boolean deleteBO = false;
        boolean deleteXref = false;

        // A null request asks for no resources at all.
        if (request == null) {
            return resourceList;
        }

        this.deleteRequest = (DeleteRequest) request;

        // A base object delete needs the base object resource even when every key is given by
        // source key.
        if (deleteRequest.isDeleteBORecord()) {
            deleteBO = true;
        }

        if (deleteRequest.getRecordKeys() != null) {
            for (int i = 0; i < deleteRequest.getRecordKeys().size(); i++) {
                RecordKey key = deleteRequest.getRecordKeys().get(i);

                // A key with a rowid counts as a base object delete, and a key with both source
                // key and system name counts as an xref delete; a key with neither adds nothing.
                // For example, keys [rowid 101, (SYS1, A7)] require both resources.
                if (key.getRowid() != null) {
                    deleteBO = true;
                } else if (key.getSourceKey() != null && key.getSystemName() != null) {
                    deleteXref = true;
                }

                // Once both kinds are found, the remaining keys cannot change the result.
                if (deleteBO && deleteXref) {
                    break;
                }
            }
        }

        if (deleteBO) {
            // Both resource uids come from the same base object physical name and differ only in
            // the object type that builds them.
            String resourceUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().
                    getPhysicalName()));
            resourceList.add(new SecureResource(resourceUid));
        }

        if (deleteXref) {
            String resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject().getPhysicalName()));
            resourceList.add(new SecureResource(resourceUid));
        }

        return resourceList;
    }

    /**
     * Process the request
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        // The type is checked before the cast so a wrong request type fails with a SIP error
        // instead of a ClassCastException.
        if (!(request instanceof DeleteRequest)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
        }

        deleteRequest = (DeleteRequest) request;

        // Runs once for the whole request, before any key is touched.
        assertStateManagementEnabled(table().baseObject(), deleteRequest.getQuanotroObjectUid());

        //If it is an BO delete operation, we will skip treating it as a SOLOXREF record.
        if (deleteRequest.isDeleteAsSMOS() && deleteRequest.isDeleteBORecord()) {
            deleteRequest.setDeleteAsSMOS(false);
        }

        DeleteResponse deleteResponse = new DeleteResponse();
        perfLog.debugLapTime("Validate");

        perfLog.start();
        for (int i = 0; i < deleteRequest.getRecordKeys().size(); i++) {
            RecordKey recordKey = deleteRequest.getRecordKeys().get(i);

            if (deleteRequest.isDeleteAsSMOS()) {
                // SMOS validation runs on the key as sent, before any rowid lookup or key rewrite.
                validateSMOS(recordKey);
            }
            String rowid = recordKey.getRowid();
            // With no rowid, a copy holding only the source key, system name and xref rowid is
            // used to look up the owning base object rowid.
            if (rowid == null) {
                RecordKey xrefKey = new RecordKey();
                xrefKey.setSourceKey(recordKey.getSourceKey());
                xrefKey.setSystemName(recordKey.getSystemName());
                xrefKey.setRowidXref(recordKey.getRowidXref());
                rowid = getRowid(table().baseObject(), xrefKey);

                // For a base object delete, the key is replaced by a rowid-only key, so the result
                // reports the rowid and processKey treats it as a base object key.
                if (deleteRequest.isDeleteBORecord()) {
                    recordKey = new RecordKey();
                    recordKey.setRowid(rowid);
                }
            }

            RecordResult recordResult = new RecordResult();

            // The result is added before processKey runs; processKey rethrows any failure, so one
            // failing key ends the loop and no response is returned.
            recordResult.setRecordKey(recordKey);
            deleteResponse.getDeleteResults().add(recordResult);

            processKey(recordResult, recordKey, rowid);

        }
        perfLog.debugLapTime("Data");

        deleteResponse.setMessage("The " + getRequestName() + " request was processed successfully");

        // Reindexing runs once, after every key has been processed.
        postProcess(deleteResponse);

        perfLog.debugTotalTime();

        return deleteResponse;
    }

    /**
     * Marks the record of the given key as deleted and records the outcome in the result.
     */
    private void processKey(RecordResult recordResult, RecordKey recordKey, String rowid) {
        try {
            // Each key gets its own connection, which try-with-resources closes after that key.
            try (Connection conn = connectionData.getDatabaseConnection()) {
                MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
                Deala deala = new Deala(conn, mrmRepository);
                BaseObjectLoader boLoader = new BaseObjectLoader(mrmRepository);
                // The SMOS put must run before the hub state change below.
                extraPutFordeleteAsSMOS(recordKey, deleteRequest);

                // A rowid-only key lacks system and source key, so they are filled in from one of
                // the loaded record's xrefs. This is either the xref matching the key's xref rowid
                // or the first xref. A missing record fails with SIP-14404.
                if (recordKey.getSystemName() == null || recordKey.getSourceKey() == null) {
                    String boName = table().baseObject().getPhysicalName();
                    BaseObjectRow boRow = findBaseObject(deala, boLoader, boName, recordKey);
                    if (boRow == null) {
                        throw new SipRuntimeException("SIP-14404", (Object) recordKey.getRowid(), (Object) null);
                    }
                    XrefRow xrefRow = getAnyXrefRow(recordKey, boRow);
                    ReposSystem reposSystem = ReposSystem.getSystemViaRowId(connectionData, xrefRow.getRowidSystem());
                    recordKey.setSystemName(reposSystem.getName());
                    recordKey.setSourceKey((String) xrefRow.getSourceKey());
                }

                // Inside a hierarchy task an SMOS delete relies on the put done by
                // extraPutFordeleteAsSMOS, so the hub state is set only outside that case.
                if (notHierarchyTask() || !deleteRequest.isDeleteAsSMOS()) {
                    SetHubState setHubState = new SetHubState(connectionData);
                    setHubState.setHubState(recordKey, HubStateModule.DELETE, HubStateIndicator.DELETED, deleteRequest, null);
                }

                // For an xref key, the base object is reloaded after the state change. If it is
                // now DELETED or can no longer be found, the result is reported under the base
                // object rowid rather than the xref key. For example, deleting the only xref of
                // rowid 101 reports rowid 101.
                if (recordKey.getRowid() == null) {
                    String deleteBoName = table().baseObject().getPhysicalName();
                    boLoader.setLockBeforeLoad(false);
                    BaseObjectRow deleteBoRow =
                            findBaseObject(deala, new BaseObjectLoader(mrmRepository), deleteBoName, recordKey);
                    if (rowid != null && deleteBoRow != null &&
                            deleteBoRow.getHubStateIndicator().equals(HubStateIndicator.DELETED)) {
                        recordKey = new RecordKey();
                        recordKey.setRowid(rowid);
                        recordResult.setRecordKey(recordKey);
                    } else if (rowid != null && deleteBoRow == null) {
                        recordKey = new RecordKey();
                        recordKey.setRowid(rowid);
                        recordResult.setRecordKey(recordKey);
                    }
                }

                recordResult.setMessage("The " + getRequestName() + " request was processed successfully");
            }
        } catch (Exception e) {
            log.error("", e);
            recordResult.setMessage("Failed to delete BO: " + e.getMessage());
            throw SipRuntimeException.appendContext(null, e);
        }
    }

    /**
     * True when there is no BES context, or when there is one but it is not a hierarchy task.
     */
    private static boolean notHierarchyTask() {
        return !(BESContext.hasBESContext() && BESContext.isHierarchyTask());
    }

    /**
     * Does nothing unless the request deletes as SMOS. Outside a hierarchy task it delegates to
     * the parent class. Inside one, it requires the source system to have its SMOS flag set,
     * failing with SIP-14504 otherwise, and executes a put that sets the deleted indicator on the
     * parent table for the execution object's period.
     */
    public void extraPutFordeleteAsSMOS(RecordKey recordKey, DeleteRequest deleteRequest) throws Exception {
        if (!deleteRequest.isDeleteAsSMOS()) {
            return;
        }
        if (notHierarchyTask()) {
            super.extraPutFordeleteAsSMOS(recordKey);
            return;
        }
        String systemName = QuanotroObjectType.getQuanotroObjectName(recordKey.getSystemName(), QuanotroObjectType.SYSTEM);
        ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
        if (!reposSystem.getSmosInd()) {
            throw new SipRuntimeException("SIP-14504", systemName, "");
        }
        ExecutionObjectPut putExecutionObject = buildExecutionObjectPut(recordKey);
        // The interaction id is parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        Optional.ofNullable(deleteRequest.getInteractionId()).ifPresent(i -> putExecutionObject.setInteractionId(Long.parseLong(i)));
        Timestamp periodStartDate = putExecutionObject.getPeriodStartDate();
        Timestamp periodEndDate = putExecutionObject.getPeriodEndDate();
        Map<String, Object> putData = new HashMap<>();
        PutRequest putRequest = Hierarchy.createPutRequestForDeletedInd(connectionData, putExecutionObject, systemName, table().parentTable(), true, periodStartDate, periodEndDate, putData);
        PutResponse response = new PutResponse();
        response.setRecordKey(putRequest.getRecordKey());
        Put.execute(connectionData, putExecutionObject, putRequest, response, putData);
        perfLog.debugLapTime("Data");
        perfLog.debugTotalTime();
    }

    /**
     * Wraps the request and response in a post-processor event with no workspace and runs
     * SmartReIndexAfterDelete on it. A checked SipException is rethrown as a runtime exception.
     */
    private void postProcess(DeleteResponse deleteResponse) {
        try {
            MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
            SifCallPostProcessorEvent<DeleteRequest, DeleteResponse, DeleteWorkspace> event =
                    new SifCallPostProcessorEvent<DeleteRequest, DeleteResponse, DeleteWorkspace>(
                            deleteRequest, deleteResponse, null,
                            new BaseSifCallContext(null,
                                    mrmRepository));
            new SmartReIndexAfterDelete(connectionData).process(event);
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }
    }

    /**
     * Resolves the base object metadata by physical name, then finds the row for the key with
     * WRITE backfill usage, tagged with the SetHubState class name and the current user.
     */
    private BaseObjectRow findBaseObject(Deala deala, BaseObjectLoader boLoader, String boName,
            RecordKey recordKey) throws DataAccessException, ReposException, SQLException {
        MrmBaseObject mrmBaseObject = boLoader.getMrmRepository().findBaseObjectByName(boName);
        return DataLoaderUtil.findBaseObjectByRecordKey(deala, boLoader, mrmBaseObject, recordKey,
                SetHubState.class.getName(), getUsername(), BackfillUsageType.WRITE);
    }

    /**
     * The key holds the xref rowid as a string while the row holds a Number, so both are compared
     * as long values. If nothing matches, or the key has no xref rowid, the first xref is
     * returned; an empty xref list makes get(0) throw IndexOutOfBoundsException.
     */
    private XrefRow getAnyXrefRow(RecordKey recordKey, BaseObjectRow boRow) {
        if (recordKey.getRowidXref() != null) {
            Long longXref = Long.valueOf(recordKey.getRowidXref());
            for (XrefRow xref : boRow.getXrefRows()) {
                Number numberXref = (Number) xref.getRowidXref();
                if (numberXref.longValue() == longXref.longValue()) {
                    return xref;
                }
            }
        }
        return boRow.getXrefRows().get(0);
    }

    @Override
    protected String getRequestName() {
        // This name appears in success messages and in the SIP-14123 error for a wrong request
        // type.
        return DELETE_REQUEST;
    }

}
