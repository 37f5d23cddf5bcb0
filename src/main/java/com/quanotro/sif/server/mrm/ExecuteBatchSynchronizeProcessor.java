/*
 * Supplies the synchronize-job hooks to ExecuteBatchProcessor. It accepts only synchronize
 * requests and describes their single dirty-only flag. It stores that flag as a "1"/"0" table
 * property, returns a synchronize response, and reports object function "S".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchSynchronizeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchSynchronizeResponse;

public class ExecuteBatchSynchronizeProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchSynchronize";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHSYNCHRONIZE";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        // Only synchronize requests pass this type test; the casts below assume it.
        return request instanceof ExecuteBatchSynchronizeRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest request) {
        ExecuteBatchSynchronizeRequest jobSynchronizeRequest = (ExecuteBatchSynchronizeRequest) request;

        // A true flag gives " onlyCmDirtyInd:true", with a leading space.
        return " onlyCmDirtyInd:" + jobSynchronizeRequest.isOnlyCmDirtyInd();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
        ExecuteBatchSynchronizeRequest jobSynchronizeRequest = (ExecuteBatchSynchronizeRequest) request;

        // The flag is stored as "1" when true and "0" when false.
        tableObject.setProperty("ONLY_CM_DIRTY_IND",
                jobSynchronizeRequest.isOnlyCmDirtyInd() ? "1" : "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchSynchronizeResponse();
    }

    @Override
    protected String getObjectFunction() {
        // Object function code reported for this job type.
        return "S";
    }

}
