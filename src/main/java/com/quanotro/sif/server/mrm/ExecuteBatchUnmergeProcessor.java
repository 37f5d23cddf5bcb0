/*
 * Runs a batch unmerge for a base object table from a named source table, directly rather than
 * through ExecuteBatchProcessor. process checks the request type and the two required table names.
 * It builds a BatchUnmerge from the current connection data and the request fields, then executes
 * it. The response is preset to success. A SipException or SipRuntimeException instead sets the
 * error code, return code -1 and a message chained from the exception's causes, while other
 * exceptions propagate. Access is checked as the EXECUTE privilege on the base object named by the
 * table name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.valmeto.mdm.batch.unmerge.BatchUnmerge;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchUnmergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchUnmergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

public class ExecuteBatchUnmergeProcessor
        extends RequestProcessorAdaptor {

    /**
     * Built once per instance from getJobUri; process starts this timer on every call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            getJobUri());

    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchUnmerge";
    }

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    protected String getJobVerb() {
        return "EXECUTEBATCHUNMERGE";
    }

    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchUnmergeRequest;
    }

    protected String describeParameters(QuanotroRequest incomeRequest) {
        ExecuteBatchUnmergeRequest validBatchUnmergeRequest = (ExecuteBatchUnmergeRequest) incomeRequest;

        // For source table S1 this gives " sourceTableName:S1", with a leading space.
        return " sourceTableName:" + validBatchUnmergeRequest.getSourceTableName();
    }

    protected void setProperties(ReposTableObject tableObject, QuanotroRequest incomeRequest) {
        ExecuteBatchUnmergeRequest validBatchUnmergeRequest = (ExecuteBatchUnmergeRequest) incomeRequest;

        // The source table name is stored as given, with no conversion.
        tableObject.setProperty("SOURCE_TABLE_NAME", validBatchUnmergeRequest.getSourceTableName());
    }

    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchUnmergeResponse();
    }

    protected String getObjectFunction() {
        return "BU";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List getRequestedResourceList(QuanotroRequest incomeRequest) {
        ExecuteBatchUnmergeRequest request = (ExecuteBatchUnmergeRequest) incomeRequest;
        List<Object> resourceList = new ArrayList<Object>();
        // The secured resource is the base object uid made from the target table name, not the
        // source table name.
        resourceList.add(makeSecureResource(QuanotroObjectType.BASE_OBJECT.makeUid(request.getTableName())));
        return resourceList;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest incomeRequest) {
        ExecuteBatchResponse response = getResponse();

        getPerfLog().start();

        // Rejects other request types with SIP-14123 before the cast below.
        if (!checkRequest(incomeRequest)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null,
                    null);
        }

        ExecuteBatchUnmergeRequest request = (ExecuteBatchUnmergeRequest) incomeRequest;
        // check required fields are present
        if (request.getTableName() == null) {
            throw SipRuntimeException.createNotExternalized(
                    "Required field TableName is missing", request, null);
        }
        if (request.getSourceTableName() == null) {
            throw SipRuntimeException.createNotExternalized(
                    "Required field SourceTableName is missing", request, null);
        }

        final ConnectionData connectionData = (AbstractConnectionData) getConnectionData();
        // The tree flag and the output table name are passed through unchecked; only the two table
        // names are required above.
        final BatchUnmerge batchUnmerge = new BatchUnmerge(
                connectionData,
                request.getTableName(),
                request.getSourceTableName(),
                request.isTreeUnmerge(),
                request.getOutputTableName());

        // Success values are set first, so only the catch below overwrites them.
        response.setRetCode(0);
        response.setMessage("Successfull");
        try {
            batchUnmerge.execute();
            // The processed cross-reference count is set only when execute finishes without
            // throwing.
            response.setProcessedXrefsCount(batchUnmerge.getNumberOfProcessedXrefs());
        } catch (SipException | SipRuntimeException e) {
            // Relies on both caught exception types being SipErrorCoded for this cast.
            response.setErrorCode(((SipErrorCoded) e).getErrorCode());
            response.setRetCode(-1);
            Throwable t = e.getCause();
            StringBuilder message = new StringBuilder("Failed with message : ")
                    .append(e.getLocalizedMessage());
            // If error A has cause B, and B has cause C, the message is "Failed with message :
            // A;B;C". The walk stops at the first cause with a null message, which drops any
            // deeper causes.
            while (t != null && t.getLocalizedMessage() != null) {
                message.append(';').append(t.getLocalizedMessage());
                t = t.getCause();
            }
            response.setMessage(message.toString());
        }

        return response;
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

}
