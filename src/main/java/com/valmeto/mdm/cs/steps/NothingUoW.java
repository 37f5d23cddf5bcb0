/*
 * A unit of work that writes no record data. applyChanges only re-tokenizes the queue item's
 * record, and only when always-tokenize is on and the object has columns used in fuzzy matching.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

public class NothingUoW extends WriteCoUnitOfWork
{
    public NothingUoW(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem queueItem, MrmRepository mrmRepository, ChangeSummary rootChangeSummary)
    {
        super(stepContext, writeCOParams, queueItem, mrmRepository, rootChangeSummary);
    }

    @Override
    public void applyChanges() throws StepException
    {
        DataObject changedDataObject = queueItem.getDataObject();
        Simple simple = queueItem.getSimple();
        String quanotroObjectUid = simple.getHubObject().getUid().toString();
        // The key is built the same way as MergeUoW's target key, from the changed object and the
        // configured system name.
        RecordKey recordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, writeCOParams.getSystemName());

        TokenizeUtil tokenizeUtil = new TokenizeUtil(mrmRepository, stepContext);
        // Both conditions are required: with always-tokenize on but no fuzzy-match columns,
        // nothing is tokenized.
        if (tokenizeUtil.isAlwaysTokenize() && !tokenizeUtil.findColumnsUsedInFuzzyMatch(quanotroObjectUid).isEmpty()) {
            tokenizeUtil.tokenize(recordKey, quanotroObjectUid, new String("Update"));
        }
    }
}
