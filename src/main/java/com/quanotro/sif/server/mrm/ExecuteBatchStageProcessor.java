/*
 * Supplies the stage-job hooks to ExecuteBatchProcessor. It accepts only stage requests and adds
 * no parameter text and no table properties. It returns a stage response and reports object
 * function "C".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchStageRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchStageResponse;

public class ExecuteBatchStageProcessor
        extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchStage";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHSTAGE";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        // Only stage requests pass this type test.
        return request instanceof ExecuteBatchStageRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest request) {
        // Stage requests contribute no parameter text, so any description built from it gets
        // nothing extra.
        return "";
    }

    /**
     * No request fields are copied onto the table object for this job.
     */
    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
        // do nothing
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchStageResponse();
    }

    @Override
    protected String getObjectFunction() {
        // Object function code reported for this job type.
        return "C";
    }

}
