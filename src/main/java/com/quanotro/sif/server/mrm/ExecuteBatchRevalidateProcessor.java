/*
 * Supplies the revalidate-specific hooks to ExecuteBatchProcessor. It accepts only revalidate
 * requests and describes their two flags for messages. It writes the same two flags as "1"/"0"
 * properties on the table object, returns a revalidate response, and reports object function "H".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRevalidateRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRevalidateResponse;

public class ExecuteBatchRevalidateProcessor
        extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchRevalidate";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHREVALIDATE";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        // Type test used to reject other request types; the casts in the hooks below depend on it
        // holding.
        return request instanceof ExecuteBatchRevalidateRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest request) {
        ExecuteBatchRevalidateRequest jobRevalidateRequest = (ExecuteBatchRevalidateRequest) request;

        // With both flags true this gives " onlyCmDirtyInd:true recalcBvtInd:true", including the
        // leading space.
        return " onlyCmDirtyInd:" + jobRevalidateRequest.isOnlyCmDirtyInd() +
                " recalcBvtInd:" + jobRevalidateRequest.isRecalcBvtInd();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
        ExecuteBatchRevalidateRequest jobRevalidateRequest = (ExecuteBatchRevalidateRequest) request;

        // Booleans are written as "1" for true and "0" for false, never as "true"/"false".
        tableObject.setProperty("ONLY_CM_DIRTY_IND",
                jobRevalidateRequest.isOnlyCmDirtyInd() ? "1" : "0");
        tableObject.setProperty("RECALC_BVT_IND",
                jobRevalidateRequest.isRecalcBvtInd() ? "1" : "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchRevalidateResponse();
    }

    @Override
    protected String getObjectFunction() {
        return "H";
    }

}
