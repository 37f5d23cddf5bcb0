/*
 * Plugs the batch load job into ExecuteBatchProcessor and passes the request's force-update flag
 * to the table object. Unlike the other subclasses, it overrides getTabeleObjectID to key by
 * parent id plus rowid. Because of that override, the "L" function code is not part of the lookup.
 * Its verb also makes the base class check permission against the table's parent object instead of
 * a base object named after the table.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchLoadRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchLoadResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

public class ExecuteBatchLoadProcessor extends ExecuteBatchProcessor {

    @Override
    protected String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchLoad";
    }

    @Override
    protected String getJobVerb() {
        return "EXECUTEBATCHLOAD";
    }

    @Override
    protected boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchLoadRequest;
    }

    @Override
    protected String describeParameters(ExecuteBatchRequest baseRequest) {
        ExecuteBatchLoadRequest request = (ExecuteBatchLoadRequest) baseRequest;
        // For a request with the flag set, the description adds " forceUpdateInd:true" after the
        // table name.
        return " forceUpdateInd:" + request.getForceUpdateInd();
    }

    @Override
    protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest) {
        ExecuteBatchLoadRequest request = (ExecuteBatchLoadRequest) baseRequest;
        // Table object properties are strings, so the boolean becomes "1" or "0".
        tableObject.setProperty("FORCE_UPDATE_IND", request.getForceUpdateInd() ? "1" : "0");
    }

    @Override
    protected ExecuteBatchResponse getResponse() {
        return new ExecuteBatchLoadResponse();
    }

    @Override
    protected String getObjectFunction() {
        return "L";
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String getTabeleObjectID(MrmTable mrmTable) {
        // Replaces the default function-prefix key: a parent id P and rowid R give the map key
        // "PR".
        return mrmTable.getParentId() + mrmTable.getRowid();
    }
}
