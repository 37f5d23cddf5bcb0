/*
 * Serves a request that assigns a given number of unmerged records of the request's table and
 * returns how many were assigned. process first validates the count, checks state management when
 * pending records are included, and screens the optional filter before wrapping it in a full
 * SELECT on the table's physical name. It then passes these values, with a minimum hub state, to
 * Merge.assignUnmergedRecords. The perfLog timer is restarted before the data step, so the "Data"
 * lap covers only the merge call.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The server side request processor for {@link AssignUnmergedRecordsRequest} requests.
 * 
 */
public class AssignUnmergedRecordsProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(AssignUnmergedRecordsProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.AssigneUnmergedRecords");

    public static final String ASSIGN_UNMERGED_RECORDS = "assignUnmergedRecords";

    /**
     * {@inheritDoc}
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        // Assigning records is checked against the UPDATE privilege.
        return PrivilegeType.UPDATE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        AssignUnmergedRecordsRequest assignUnmergedRecordsRequest = (AssignUnmergedRecordsRequest) request;

        int recordsToAssign = assignUnmergedRecordsRequest.getRecordsToAssign();

        // A zero or negative count is rejected with SIP-14212 before any table or filter work; for
        // example, a count of 0 fails here.
        if (recordsToAssign <= 0) {
            throw new SipRuntimeException("SIP-14212", ASSIGN_UNMERGED_RECORDS, null, null);
        }

        // Only requests that include pending records need state management on the table;
        // active-only requests skip this check.
        if (assignUnmergedRecordsRequest.isIncludePending()) {
            assertStateManagementEnabled(table().table(), assignUnmergedRecordsRequest.getQuanotroObjectUid());
        }

        // Blank or whitespace-only criteria become null, so the SELECT wrapping below is skipped
        // and no filter reaches the merge.
        String filterCriteria = StringUtils.trimToNull(assignUnmergedRecordsRequest.getFilterCriteria());
        detectSqlInjectionInFilterCriteria(filterCriteria, false);

        if (filterCriteria != null) {
            // For example, the criteria "X = 1" become "SELECT * FROM <physical name> WHERE X =
            // 1".
            filterCriteria = "SELECT * FROM " + table().table().getPhysicalName() + " WHERE " + filterCriteria;
        }

        perfLog.debugLapTime("Validation");

        int assignmentCount = 0;

        try {
            perfLog.start();
            // includePending selects PENDING, and otherwise ACTIVE, as the minimum hub state
            // handed to the merge.
            HubStateIndicator minHubState = assignUnmergedRecordsRequest.isIncludePending() ? HubStateIndicator.PENDING
                    : HubStateIndicator.ACTIVE;
            assignmentCount = Merge.assignUnmergedRecords(getConnectionData(), table(), recordsToAssign, filterCriteria,
                    minHubState);
            perfLog.debugLapTime("Data");

        } catch (MergeException e) {
            // A merge failure is rethrown as an unchecked SipRuntimeException, so no response is
            // built.
            throw SipRuntimeException.appendContext(null, e);
        }

        AssignUnmergedRecordsResponse assignUnmergedRecordsResponse = new AssignUnmergedRecordsResponse();
        assignUnmergedRecordsResponse.setMessage("Successfully assigned unmerged records for " +
                assignUnmergedRecordsRequest.getQuanotroObjectUid());
        assignUnmergedRecordsResponse.setAssignementCount(assignmentCount);

        perfLog.debugTotalTime();
        return assignUnmergedRecordsResponse;
    }
}
