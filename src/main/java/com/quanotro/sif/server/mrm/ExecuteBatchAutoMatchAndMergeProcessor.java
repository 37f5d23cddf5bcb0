/*
 * Supplies the auto match-and-merge details to the ExecuteBatchProcessor it extends: its
 * performance logger name, job verb, accepted request type, response type and object function code
 * "B". The job's one parameter, the match set name, appears in the parameter text and is also set
 * on the table object as IN_MATCH_SET_NAME.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutoMatchAndMergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutoMatchAndMergeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * Batch processor for the auto match and merge job.
 */
public class ExecuteBatchAutoMatchAndMergeProcessor
        extends ExecuteBatchProcessor {
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchAutoMatchAndMerge";
    }

    protected String getJobVerb() {
        return "EXECUTEBATCHAUTOMATCHANDMERGE";
    }

    protected boolean checkRequest(QuanotroRequest request) {
        return (request instanceof ExecuteBatchAutoMatchAndMergeRequest);
    }

    protected String describeParameters(ExecuteBatchRequest request) {
        // The cast relies on checkRequest having accepted only this request type.
        ExecuteBatchAutoMatchAndMergeRequest jobMatchAndAutomergeRequest = (ExecuteBatchAutoMatchAndMergeRequest) request;
        return " matchSetName:" + jobMatchAndAutomergeRequest.getMatchSetName();
    }

    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
        ExecuteBatchAutoMatchAndMergeRequest jobMatchAndAutomergeRequest = (ExecuteBatchAutoMatchAndMergeRequest) request;
        // The match set name is passed to the job through the IN_MATCH_SET_NAME property.
        tableObject.setProperty("IN_MATCH_SET_NAME", jobMatchAndAutomergeRequest.getMatchSetName());
    }

    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchAutoMatchAndMergeResponse();
    }

    protected String getObjectFunction() {
        // Object function code that sets this job apart from the other batch jobs.
        return "B";
    }
}
