/*
 * Plugs the batch match job into ExecuteBatchProcessor. It sends the match set name and validate
 * table name to the table object keyed by "M" plus rowid. It always sets the match-analyze
 * indicator to "0", the counterpart of ExecuteBatchMatchAnalyzeProcessor's "1".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchMatchProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchMatch";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHMATCH";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchMatchRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        ExecuteBatchMatchRequest request = (ExecuteBatchMatchRequest) baseRequest;
        // For set S and table V, the description becomes " matchSetName:S validateTableName:V"
        // after the table name.
        return " matchSetName:" + request.getMatchSetName() + " validateTableName:" + request.getValidateTableName();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
        ExecuteBatchMatchRequest request = (ExecuteBatchMatchRequest) baseRequest;
        tableObject.setProperty("IN_MATCH_SET_NAME", request.getMatchSetName());
        tableObject.setProperty("IN_VALIDATE_TABLE_NAME", request.getValidateTableName());
        // Fixed at "0" so the shared procedure runs a plain match rather than an analysis.
        tableObject.setProperty("IN_MATCH_ANALYZE_IND", "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchMatchResponse();
    }

    @Override
    protected String getObjectFunction() {
        return "M";
    }
}
