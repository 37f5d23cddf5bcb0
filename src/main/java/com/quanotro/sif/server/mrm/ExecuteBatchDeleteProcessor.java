/*
 * Handles a batch delete request by validating it, delegating the delete to BatchDeleteUtil and
 * turning the returned task result into counts of deleted cross-reference and base object records.
 * The resource list names the base object given by the request's table name, and the privilege
 * type is execute. checkRequest must run before the delete because it both casts the request and
 * ensures both table names are present. The performance logger starts before validation, and the
 * total time is logged only on success.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.delete.BatchDeleteUtil;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchDeleteRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchDeleteResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a batch delete from a base object, reporting the number of
 * deleted cross-reference and base object records.
 */
public class ExecuteBatchDeleteProcessor extends RequestProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            getJobUri());

    public ExecuteBatchDeleteProcessor() {
        super();
    }


    /**
     * Casts without checking, so a request of another type raises ClassCastException here; the
     * single resource is the base-object uid built from the request's table name.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        final ExecuteBatchDeleteRequest jobRequest =
                (ExecuteBatchDeleteRequest) request;
        List resourceList = new ArrayList();
        resourceList.add(makeSecureResource(QuanotroObjectType.BASE_OBJECT.makeUid(jobRequest.getTableName())));
        return resourceList;
    }

    public QuanotroResponse process(QuanotroRequest sifRequest) {
        ExecuteBatchDeleteResponse response = new ExecuteBatchDeleteResponse();
        perfLog.start();

        final ExecuteBatchDeleteRequest jobRequest = checkRequest(sifRequest);
        final ConnectionData cdata = (AbstractConnectionData) getConnectionData();
        TaskResult overallResult = null;
        try {
            // The four flags are passed in the order recalculate BVT, cascading, override history,
            // purge history, and swapping two of them would change the delete's behavior.
            overallResult = BatchDeleteUtil.execute(cdata, jobRequest
                    .getTableName(), jobRequest.getSourceTableName(),
                    jobRequest.isRecalculateBvt(), jobRequest.isCascading(), jobRequest
                            .isOverrideHistory(), jobRequest.isPurgeHistory());

            if (overallResult != null) {
                // 33: deleted cross-reference rows, 38: deleted base object rows
                response.setProcessedXrefsCount(overallResult.get(33L));
                response.setProcessedBosCount(overallResult.get(38L));
            } else {
                response.setProcessedXrefsCount(0L);
                response.setProcessedBosCount(0L);
            }
            response.setRetCode(0);
            response.setMessage("Successfull");
        } catch (Exception e) {
            // Keeps the error code of a SipException and uses SIP-01008 for every other exception
            // type.
            if (e instanceof SipException) {
                response.setErrorCode(((SipException) e).getErrorCode());
            } else {
                response.setErrorCode("SIP-01008");
            }
            response.setRetCode(-1);
            response.setMessage("Failed with message : " + e.getLocalizedMessage());
            // The exception is rethrown with the call name added as context, so callers receive
            // the exception and not the failure response filled in above.
            throw SipRuntimeException.appendContext("BatchDeleteUtil.execute", e);
        }

        perfLog.debugTotalTime();
        return response;
    }

    private String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchDelete";
    }

    private Object getJobVerb() {
        return "EXECUTEBATCHDELETE";
    }

    /**
     * Returns the request cast to its concrete type. A wrong type fails with SIP-14123, and a null
     * table or source table name fails with a not-externalized error naming the missing field.
     */
    private ExecuteBatchDeleteRequest checkRequest(QuanotroRequest request) {
        ExecuteBatchDeleteRequest deleteRequest = null;
        if (request instanceof ExecuteBatchDeleteRequest) {
            deleteRequest = (ExecuteBatchDeleteRequest) request;
            if (deleteRequest.getTableName() == null)
                throw SipRuntimeException.createNotExternalized("Required field TableName is missing", request, null);
            if (deleteRequest.getSourceTableName() == null)
                throw SipRuntimeException.createNotExternalized("Required field SourceTableName is missing", request, null);
        } else {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }
        return deleteRequest;
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }
}
