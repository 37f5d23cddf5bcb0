/*
 * A unit of work that applies enforce-winner put requests for one queued record. The constructor
 * builds the request list with EnforceWinnerRequestsBuilder from the changed object, system name,
 * effective period and repository. doBeforeChange reports each request's rowid to the security
 * filter collector. applyChanges then executes the requests in list order and tokenizes each
 * response against the hub object's uid.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.EnforceWinnerRequestsBuilder;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.PutRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.List;

public class EnforceWinnerUoW extends WriteCoUnitOfWork {

    /**
     * Filled once in the constructor and read by both doBeforeChange and applyChanges.
     */
    private List<PutRequest> putRequests;

    public EnforceWinnerUoW(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem executionQueueItem, MrmRepository mrmRepository, ChangeSummary rootChangeSummary) throws StepException {
        super(stepContext, writeCOParams, executionQueueItem, mrmRepository, rootChangeSummary);
        prepareEnforceWinnerRequests();
    }

    @Override
    public void applyChanges() throws StepException {
        Simple simple = queueItem.getSimple();
        // The uid is computed once and used for every request's tokenization.
        String quanotroObjectUid = simple.getHubObject().getUid().toString();
        for (QuanotroRequest request : putRequests) {
            QuanotroResponse response = executeRequest(queueItem, request);
            tokenize(quanotroObjectUid, request, response);
        }
    }

    @Override
    public boolean doBeforeChange(SecurityFilterDataCollector filterDataCollector) {
        for (PutRequest putRequest : putRequests) {
            collect(filterDataCollector, putRequest.getRecordKey().getRowid());
        }
        // Returns false when the builder produced no requests, after reporting nothing to the
        // collector.
        return !putRequests.isEmpty();
    }

    private void prepareEnforceWinnerRequests() throws StepException {
        DataObject changedDataObject = queueItem.getDataObject();
        EnforceWinnerRequestsBuilder builder = new EnforceWinnerRequestsBuilder(stepContext,
                changedDataObject, writeCOParams.getSystemName(), writeCOParams.getEffectivePeriod()).setMrmRepository(mrmRepository);
        putRequests = builder.getRequests();
    }
}
