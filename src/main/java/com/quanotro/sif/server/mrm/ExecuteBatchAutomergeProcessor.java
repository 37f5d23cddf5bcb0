/*
 * Supplies the automerge details to the ExecuteBatchProcessor it extends: its logger name, verb,
 * accepted request type, response type and object function code "G". The job has no parameters, so
 * the parameter text is empty and no table object properties are set.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutomergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutomergeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * Batch processor for the automerge job.
 */
public class ExecuteBatchAutomergeProcessor
        extends ExecuteBatchProcessor {
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchAutomerge";
    }

    protected String getJobVerb() {
        return "EXECUTEBATCHAUTOMERGE";
    }

    protected boolean checkRequest(QuanotroRequest request) {
        return (request instanceof ExecuteBatchAutomergeRequest);
    }

    protected String describeParameters(ExecuteBatchRequest request) {
        return "";
    }

    /**
     * The automerge request carries no parameters, so the table object is left unchanged.
     */
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
    }

    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchAutomergeResponse();
    }

    protected String getObjectFunction() {
        // Object function code for this job, "G" where the match-and-merge variant uses "B".
        return "G";
    }
}
