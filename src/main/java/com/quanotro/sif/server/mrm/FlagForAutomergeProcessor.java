/*
 * Flags an unmerged record to be automatically merged with a matched record. The request must
 * carry both record keys. Both keys and the match rule uid are resolved to row ids, and those ids
 * are passed to the merge data layer. The response carries a fixed success message. Performance
 * laps are logged for the validation phase and the data phase.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.FlagForAutomergeRequest;
import com.quanotro.sif.message.mrm.FlagForAutomergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

public class FlagForAutomergeProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(FlagForAutomergeProcessor.class);
    /**
     * This is an instance field that is restarted twice in process. The "Validation" lap covers
     * the key check and the rowid lookups, and the "Data" lap covers only the merge call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.FlagForAutomerge");

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        FlagForAutomergeRequest flagForAutomergeRequest = (FlagForAutomergeRequest) request;
        FlagForAutomergeResponse flagForAutomergeReturn = new FlagForAutomergeResponse();

        // Only the two record keys are checked here. How a null match rule uid is treated is left
        // to getMatchRuleRowId.
        if (flagForAutomergeRequest.getUnmergedRecordKey() == null
                || flagForAutomergeRequest.getMatchedRecordKey() == null) {
            throw new SipRuntimeException("SIP-14505");

        }

        String unmergedRowid = table().rowid(flagForAutomergeRequest.getUnmergedRecordKey());
        String matchedRowid = table().rowid(flagForAutomergeRequest.getMatchedRecordKey());

        String matchRuleRowId = getMatchRuleRowId(flagForAutomergeRequest.getMatchRuleUid());

        log.debug("unmergedRowid - " + unmergedRowid);
        log.debug("matchedRowid - " + matchedRowid);
        log.debug("matchRuleRowId - " + matchRuleRowId);

        try {
            perfLog.debugLapTime("Validation");
            perfLog.start();

            // The merge runs on the current connection data and table, using the three row ids
            // resolved above.
            Merge.flagForAutoMerge(getConnectionData(), table(), unmergedRowid, matchedRowid, matchRuleRowId);

            perfLog.debugLapTime("Data");
            flagForAutomergeReturn.setMessage("Record successfully flagged for auto-merge.");

        } catch (MergeException e) {

            // A merge failure is wrapped as SIP-14505's sibling code SIP-10238 with the cause
            // kept. On this path no total time is logged.
            throw new SipRuntimeException("SIP-10238", null, null, e);
        }
        perfLog.debugTotalTime();
        return flagForAutomergeReturn;
    }
}
