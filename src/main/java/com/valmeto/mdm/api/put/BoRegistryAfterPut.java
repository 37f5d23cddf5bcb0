/*
 * Reports which base object a PUT changed and how, for the registry post-processor base class to
 * update its cached information. The object is named by the table of the workspace's base-object
 * row and by the rowid returned in the response. The kind of change is mapped from the workspace's
 * action type.
 */
package com.valmeto.mdm.api.put;

import com.valmeto.mdm.api.BoId;
import com.valmeto.mdm.api.BoRegistryPostProcessor;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;

import java.util.Collections;
import java.util.List;

/**
 * Post-processor of {@link Put} request for updating cached information about modified Base Objects.
 */
public class BoRegistryAfterPut extends BoRegistryPostProcessor<PutRequest, PutResponse, Put.PutWorkspace> {

    @Override
    protected List<BoId> getBoIds(SifCallPostProcessorEvent<PutRequest, PutResponse, Put.PutWorkspace> event) {
        PutResponse response = event.getResponse();
        Put.PutWorkspace workspace = event.getWorkspace();
        String boName = workspace.m_rowBo.getTableName();
        // The rowid comes from the response's record key. When it is null, no object is reported
        // and an empty list is returned.
        String rowidObject = response.getRecordKey().getRowid();
        if (rowidObject != null) {
            return Collections.singletonList(new BoId(boName, rowidObject));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected ChangeType getChangeType(SifCallPostProcessorEvent<PutRequest, PutResponse, Put.PutWorkspace> event) {
        Put.PutWorkspace workspace = event.getWorkspace();
        // Each action type maps to the change type of the same meaning; any other value reports
        // NoAction.
        switch (workspace.m_actionType) {
            case DELETE:
                return ChangeType.Delete;
            case INSERT:
                return ChangeType.Insert;
            case UPDATE:
                return ChangeType.Update;
            case UPDATE_XREF:
                return ChangeType.UpdateXREF;
            default:
                return ChangeType.NoAction;
        }
    }

}
