/*
 * Post-processor run after a merge that tells the BO Registry which records the merge touched. It
 * reads the source and target record keys from the merge request and pairs each rowid with the
 * table name of the matching base object loaded in the merge workspace. The change is always
 * reported as a Merge.
 */
package com.valmeto.mdm.api.merge;

import com.valmeto.mdm.api.BoId;
import com.valmeto.mdm.api.BoRegistryPostProcessor;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Send message to BO Registry service after merge.
 * 
 */
public class BoRegistryAfterMerge extends BoRegistryPostProcessor<MergeRequest, MergeResponse, Merge.MergeWorkspace> {

    @Override
    protected List<BoId> getBoIds(SifCallPostProcessorEvent<MergeRequest, MergeResponse, Merge.MergeWorkspace> event) {

        MergeRequest request = event.getRequest();
        Merge.MergeWorkspace ws = event.getWorkspace();

        List<BoId> boIds = new ArrayList<BoId>();

        // A key with no rowid adds nothing, so the list holds zero, one or two ids, with the
        // source id first when present.
        if (request.getSourceRecordKey().getRowid() != null) {
            boIds.add(new BoId(ws.getSourceBaseObject().getTableName(), request.getSourceRecordKey().getRowid()));
        }
        if (request.getTargetRecordKey().getRowid() != null) {
            boIds.add(new BoId(ws.getTargetBaseObject().getTableName(), request.getTargetRecordKey().getRowid()));
        }
        return boIds;
    }

    @Override
    protected ChangeType getChangeType(SifCallPostProcessorEvent<MergeRequest, MergeResponse, Merge.MergeWorkspace> event) {
        return ChangeType.Merge;
    }
}
