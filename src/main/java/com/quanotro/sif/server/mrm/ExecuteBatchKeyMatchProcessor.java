/*
 * Plugs the batch key-match job into the shared flow of ExecuteBatchProcessor. It accepts only
 * ExecuteBatchKeyMatchRequest and sets no extra properties. It runs the repository table object
 * keyed by "K" plus the table's rowid.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchKeyMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchKeyMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchKeyMatchProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchKeyMatch";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHKEYMATCH";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchKeyMatchRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        // With no extra parameters, the error and success text carry only "tableName:<name>".
        return "";
    }

    @SuppressWarnings("unused")
    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchKeyMatchResponse();
    }

    @Override
    protected String getObjectFunction() {
        // The inherited getTabeleObjectID uses this as the key prefix, so a rowid of X is looked
        // up as "KX".
        return "K";
    }
}
