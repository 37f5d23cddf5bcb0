/*
 * Plugs the batch promote job into ExecuteBatchProcessor. It passes the xref list and the
 * allow-commit flag to the table object keyed by "PR" plus rowid. Its verb makes the base class
 * authorize against the table's parent object.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchPromoteRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchPromoteResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchPromoteProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchPromote";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHPROMOTE";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchPromoteRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        ExecuteBatchPromoteRequest request = (ExecuteBatchPromoteRequest) baseRequest;
        // For list L and a true flag, the description adds " xrefListToBePromoted:L
        // allowCommitInd:true".
        return " xrefListToBePromoted:" + request.getXrefListToBePromoted() + " allowCommitInd:" + request.isAllowCommitInd();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
        ExecuteBatchPromoteRequest request = (ExecuteBatchPromoteRequest) baseRequest;
        tableObject.setProperty("XREF_LIST_TO_BE_PROMOTED", request.getXrefListToBePromoted());
        // String properties carry the boolean as "1" or "0".
        tableObject.setProperty("ALLOW_COMMIT_IND", request.isAllowCommitInd() ? "1" : "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchPromoteResponse();
    }

    @Override
    protected String getObjectFunction() {
        // Two-letter prefix for the inherited key: a rowid of X is looked up as "PRX".
        return "PR";
    }
}
