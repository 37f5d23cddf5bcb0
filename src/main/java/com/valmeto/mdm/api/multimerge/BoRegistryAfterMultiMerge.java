/*
 * Reports which records a multi-merge touched. Each record key in the request that carries a rowid
 * becomes an identifier under the table name of the merged target row, and every identifier is
 * labelled as a merge change.
 */
package com.valmeto.mdm.api.multimerge;

import com.valmeto.mdm.api.BoId;
import com.valmeto.mdm.api.BoRegistryPostProcessor;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;

import java.util.List;
import java.util.stream.Collectors;

public class BoRegistryAfterMultiMerge extends BoRegistryPostProcessor<MultiMergeRequest, MultiMergeResponse, MultiMerge.Workspace> {

    @Override
    protected List<BoId> getBoIds(SifCallPostProcessorEvent<MultiMergeRequest, MultiMergeResponse, MultiMerge.Workspace> event) {
        MultiMergeRequest request = event.getRequest();
        String boName = event.getWorkspace().getTargetBaseObjectRow().getTableName();
        List<RecordKey> recordKeys = request.getRecordKeyList();
        // Keys with a null rowid are dropped, not registered. The table name is read from the
        // workspace target row, so the workspace must already hold loaded merge data.
        return recordKeys.stream().filter(r -> r.getRowid() != null)
                .map(r -> new BoId(boName, r.getRowid())).collect(Collectors.toList());
    }

    @Override
    protected ChangeType getChangeType(SifCallPostProcessorEvent<MultiMergeRequest, MultiMergeResponse, MultiMerge.Workspace> event) {
        return ChangeType.Merge;
    }
}
