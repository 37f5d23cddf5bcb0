/*
 * Runs a manual merge of a source record into a target record on the request's table. process
 * resolves both rowids first, opens a pooled connection, configures an ExecutionObjectMerge from a
 * DataAccessManager and hands it with the request and response to an external Merge.execute, which
 * fills in the response. It then removes user merge assignments for the source rowid. Data
 * failures are mapped to SIP error codes by exception text, and a finally block always registers
 * any temp tables the merge object reports so they can be dropped later.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Execute a MERGE request.
 */
public class MergeProcessor extends RequestProcessorAdaptor {
    private static final Logger LOG = Logger.getLogger(MergeProcessor.class);
    /**
     * Per-instance timer split into "Validation" and "Data" laps plus a total.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Merge");

	/**
	 * MERGE request.
	 */
    public static final String MERGE_REQUEST = "MERGE";


    @Override
    public PrivilegeType getPrivilegeType() {
        // Callers need the merge privilege rather than plain read or write.
        return PrivilegeType.MERGE;
    }

    /**
     * Process a synchronous merge request.
     */
    @Override
    @SuppressWarnings("unchecked")
	public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        perfLog.debug("MergeProcessor");
        MergeRequest mergeRequest = (MergeRequest) request;

        MergeResponse mergeReturn = new MergeResponse();

        // The source is resolved with source=true so that lookup failures report SIP-10232, the
        // source-specific code.
        String sourceRowid = getRowid(mergeRequest.getSourceRecordKey(), true);
        // The target is resolved through a separate path whose failures report SIP-10233.
        String targetRowid = getTargetRowid(mergeRequest);

        String interactionId = mergeRequest.getInteractionId();
        ExecutionObjectMerge merge = null;
        DataAccessManager dataAccessManager = null;
        // get a Connection object from the pool
        try (Connection conn = connectionData.getDatabaseConnection();) {
            dataAccessManager = new DataAccessManager(getConnectionData());
            merge = dataAccessManager.createExecutionObject(ExecutionObjectType.MERGE);

            // The auto-merge and called-manually indicators are fixed for every request; only the
            // remaining settings come from the request and table.
            merge.setAutoMergeIndicator(0);
            merge.setBasedObjectRowId(table().baseObject().getPrimaryKey());
            merge.setSourceRecordRowId(sourceRowid);
            merge.setTargetRecordRowId(targetRowid);
            merge.setUsername(getConnectionData().getConnectedUser().getUserName());
            merge.setCalledManuallyInd(1);
            merge.setJobControlRowId(mergeRequest.getJobControlRowId());

            // When the request names no match rule, the fixed rule name "XMLAPI" is recorded
            // instead.
            merge.setMatchRule(
                    mergeRequest.getMatchRule() != null ? mergeRequest.getMatchRule() : "XMLAPI");
            merge.setRowidTask(mergeRequest.getTaskId());

            // Set only when the id is non-blank; a non-numeric id makes new Long throw
            // NumberFormatException, which the catch below does not handle.
            if(interactionId != null && !interactionId.trim().equals(""))
                merge.setInteractionId(new Long(interactionId));

            perfLog.debugLapTime("Validation");
            perfLog.start();

            executeMerge(mergeRequest, mergeReturn, merge, dataAccessManager);

            perfLog.debugLapTime("Data");

            // Runs only after executeMerge returns normally, clearing assignments for the source
            // rowid on this base object.
            Merge.removeUserMergeAssignments(getConnectionData(),
                                           table().baseObject().getPrimaryKey(), "?", new String[] {sourceRowid});

            perfLog.debugTotalTime();

        } catch(DataAccessException | SQLException e) {
            String eStr = e.toString();
            String msg = "Data access failure when trying to execute MERGE - " + eStr;
            mergeReturn.setMessage(msg);

            // Errors are classified by substring of the exception text: "integrity constraint"
            // gives SIP-10091, "no data found" gives SIP-10092, and anything else is rethrown with
            // the request as context.
            if(eStr.contains("integrity constraint"))
                throw new SipRuntimeException( "SIP-10091",
                        null, request, e);

            if(eStr.contains("no data found"))
                throw new SipRuntimeException( "SIP-10092",
                        null, request, e);

            throw SipRuntimeException.appendContext(request,e);
        } finally {
            // create an entry in the search result
            // table as a way to clean up the temp tables used for the manual merge
            markTempTablesToDelete(merge);
        }

        return mergeReturn;
    }

    /**
     * Helper to mark merge temp tables to drop
     */
    private void markTempTablesToDelete(ExecutionObjectMerge merge) {
        if (merge != null && merge.getTempTables() != null) {
            if (connectionData instanceof UserExitConnectionData) {
                LOG.info("Registering merge temp tables to drop: " + merge.getTempTables());
            }
            // Table names arrive joined by "~", so "T1~T2" becomes the two entries T1 and T2.
            String[] tableList = merge.getTempTables().split("~");
            try {
                SearchResultManager.registerTempTablesToDrop(getConnectionData(), tableList);
            }
            catch (DataAccessException e) {
                // Logged and not rethrown, so a cleanup failure never replaces the merge's own
                // result or exception.
                LOG.error("Error creating search result entry to " +
                          "clean up temp tables. Table '" +
                          merge.getTempTables() +
                          "' will not be removed", e);
            }
        }
    }

    private void executeMerge(MergeRequest mergeRequest, MergeResponse mergeReturn, ExecutionObjectMerge merge,
            DataAccessManager dataAccessManager) throws DataAccessException {


        // The external call receives the request and response as well as the configured merge
        // object and writes its outcome into the response.
        com.valmeto.mdm.api.merge.Merge.execute(getConnectionData() , merge, mergeRequest, mergeReturn);
    }
    /**
     * Get the rowid of a record from the base object or a package given a record
     * key
     */
    protected String getRowid(RecordKey recordKey, boolean source /* else
    target */
    ) {

        // look up the rowid when the key has none
        if (recordKey.getRowid() == null)
            try {
                // With no rowid in the key, the record is looked up through the package when the
                // table is a package, otherwise through the base object alone.
                ReposPackage reposPackage = table().isPackage() ? table().packageObject() : null;
                return getRowidUsingEjb(reposPackage, table().baseObject(), recordKey);
            } catch (SipRuntimeException e) {
                // Only SIP-10228 from the lookup is translated into the source- or target-specific
                // code; any other error passes through unchanged.
                if ("SIP-10228".equals(e.getErrorCode()))
                    if (source)
                        throw new SipRuntimeException( "SIP-10232",
                                null, null, e);
                    else
                        throw new SipRuntimeException( "SIP-10233",
                                null, null, e);
                else
                    throw e;
            }

        // A rowid that is present but blank is rejected with the same source- or target-specific
        // code as a failed lookup.
        if (recordKey.getRowid() == null || recordKey.getRowid().trim().equals("")) {
            if (source)
                throw new SipRuntimeException( "SIP-10232",
                		null, null, null);
            else
                throw new SipRuntimeException( "SIP-10233",
                		null, null, null);
        }
        return recordKey.getRowid();
    }

    private String getTargetRowid(MergeRequest mergeRequest) {
        try {
            // Uses the inherited four-argument getRowid, passing the package only for package
            // tables; its SIP-10228 becomes SIP-10233.
            if (table().isPackage())
                return getRowid(getConnectionData(), table().packageObject(), table().baseObject(), mergeRequest
                        .getTargetRecordKey());
            else
                return getRowid(getConnectionData(), null, table().baseObject(), mergeRequest.getTargetRecordKey());
        } catch (SipRuntimeException e) {
            if ("SIP-10228".equals(e.getErrorCode()))
                throw new SipRuntimeException( "SIP-10233",
                		null, null, null);
            else
                throw e;
        }

    }

}
