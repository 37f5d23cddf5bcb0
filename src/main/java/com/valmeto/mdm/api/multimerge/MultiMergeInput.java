/*
 * Wraps the multi-merge request for the call. The constructor parses the interaction id into a
 * Long and takes the rowid of the first record key as the original target rowid; both stay null
 * when absent. The other getters read straight from the request.
 */
package com.valmeto.mdm.api.multimerge;

import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.MultiMergeRequest;

public class MultiMergeInput {

    MultiMergeRequest m_request;
    Long m_interactionId;
    private String originalTargetRowid;

    public MultiMergeInput(ExecutionObjectMultiMerge proc, MultiMergeRequest request) {
        m_request = request;
        // Long.parseLong throws NumberFormatException when the interaction id is not a decimal
        // number.
        if (request.getInteractionId()!=null) {
            m_interactionId = Long.parseLong(request.getInteractionId());
        }
        if (!request.getRecordKeyList().isEmpty()) {
            RecordKey recordKey = request.getRecordKeyList().get(0);
            originalTargetRowid = recordKey.getRowid();
        }
    }

    Long getInteractionId() {
        return m_interactionId;
    }

    String getUser() {
        return m_request.getUsername();
    }

    Record getRecord() {
        return m_request.getRecord();
    }

    String getMatchRuleId() {
        return m_request.getMatchRuleUid();
    }

    String getTaskRowid() {
        return m_request.getTaskId();
    }

    public String getOriginalTargetRowid() {
        return originalTargetRowid;
    }
}
