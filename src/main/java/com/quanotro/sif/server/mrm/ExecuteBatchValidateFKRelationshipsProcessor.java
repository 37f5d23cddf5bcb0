/*
 * Supplies the foreign-key validation hooks to ExecuteBatchProcessor. It accepts only
 * FK-relationship validation requests and describes their rowid-column list and cascade flag. It
 * copies both onto the table object, with the flag as "1"/"0". It returns the matching response
 * and reports object function "FK".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchValidateFKRelationshipsRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchValidateFKRelationshipsResponse;

public class ExecuteBatchValidateFKRelationshipsProcessor extends
        ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchValidateFKRelationships";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHVALIDATEFKRELATIONSHIPS";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        // Only FK validation requests pass this type test; the casts in the hooks below depend on
        // it.
        return request instanceof ExecuteBatchValidateFKRelationshipsRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest request) {
        ExecuteBatchValidateFKRelationshipsRequest validFKRequest = (ExecuteBatchValidateFKRelationshipsRequest) request;

        // With a column list L1 and cascade false, this gives " listRowidColumn:L1
        // cascadeValidateInd:false".
        return " listRowidColumn:" + validFKRequest.getListRowidColumn() +
                " cascadeValidateInd:" + validFKRequest.isCascadeValidateInd();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest request) {
        ExecuteBatchValidateFKRelationshipsRequest validFKRequest = (ExecuteBatchValidateFKRelationshipsRequest) request;

        // The rowid-column list is stored exactly as the request gives it, while the cascade flag
        // below is turned into "1" or "0".
        tableObject.setProperty("LIST_ROWID_COLUMN",
                validFKRequest.getListRowidColumn());
        tableObject.setProperty("CASCADE_VALIDATE_IND",
                validFKRequest.isCascadeValidateInd() ? "1" : "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchValidateFKRelationshipsResponse();
    }

    @Override
    protected String getObjectFunction() {
        // Object function code reported for this job type.
        return "FK";
    }
}
