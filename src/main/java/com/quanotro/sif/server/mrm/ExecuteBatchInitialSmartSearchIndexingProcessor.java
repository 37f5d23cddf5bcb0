/*
 * Plugs the initial smart-search indexing job into the shared flow of ExecuteBatchProcessor. It
 * accepts only ExecuteBatchInitialSmartSearchIndexingRequest and logs timings under its own
 * performance key. It runs the repository table object whose map key is "SR" plus the table's
 * rowid.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchInitialSmartSearchIndexingRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchInitialSmartSearchIndexingResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchInitialSmartSearchIndexingProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchInitialSmartSearchIndexing";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHINITIALSMARTSEARCHINDEXING";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchInitialSmartSearchIndexingRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        // The job takes nothing beyond the table name, so the logged description stays
        // "tableName:<name>" and setProperties leaves the table object unchanged.
        return "";
    }

    @SuppressWarnings("unused")
    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchInitialSmartSearchIndexingResponse();
    }

    @Override
    protected String getObjectFunction() {
        // The inherited getTabeleObjectID puts this prefix before the rowid: a rowid of X gives
        // the key "SRX".
        return "SR";
    }
}
