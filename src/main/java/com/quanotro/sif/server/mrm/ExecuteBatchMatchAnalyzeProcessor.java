/*
 * Plugs the match-analyze job into ExecuteBatchProcessor. It sends the validate table name and a
 * match-analyze indicator of "1" to the table object keyed by "Z" plus rowid.
 * ExecuteBatchMatchProcessor sets the same two properties, but with the indicator "0".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchAnalyzeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchAnalyzeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchMatchAnalyzeProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchMatchAnalyze";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHMATCHANALYZE";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchMatchAnalyzeRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        ExecuteBatchMatchAnalyzeRequest request = (ExecuteBatchMatchAnalyzeRequest) baseRequest;
        // Appended after "tableName:<name>" in log and error text, e.g. " validateTableName:V".
        return " validateTableName:" + request.getValidateTableName();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
        ExecuteBatchMatchAnalyzeRequest request = (ExecuteBatchMatchAnalyzeRequest) baseRequest;
        tableObject.setProperty("IN_VALIDATE_TABLE_NAME", request.getValidateTableName());
        // The fixed "1" is what sets this request apart from the plain match job's "0" on the same
        // property.
        tableObject.setProperty("IN_MATCH_ANALYZE_IND", "1");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchMatchAnalyzeResponse();
    }

    @Override
    protected String getObjectFunction() {
        // Key prefix for the inherited getTabeleObjectID, so a rowid of X is looked up as "ZX".
        return "Z";
    }
}
