/*
 * Previews the best-version-of-truth result of merging the request's records without merging them.
 * The request's record keys are first queued for backfill, and the backfill is started. An
 * execution object is then filled with the first key's rowid as the target and the remaining keys'
 * rowids as members. PreviewBvt runs on that object, and the trust winners it returns become the
 * response record. Each call stores the request in a field and replaces the backfill helper, so
 * one instance holds the state of only its latest call.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.valmeto.mdm.api.PreviewBvt;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *  Handles the passing of data from the PreviewBvtRequest to the BVT preview.
 *
 *  <h6>Prerequisites:</h6>  at least one record key in the request <br>
 *
 *  <h6>Details:</h6> <ul><li>
 *  builds execution object passing in the id of the table rowid, <br>
 *     the user making the call, <br>
 *  the surviving record key and the record keys to be merged</li><li>
 *  runs the Java <code>PreviewBvt</code> implementation with the execution object
 *     and builds the response from the winning values. </li></ul>
 *
 *
 */
public class PreviewBvtProcessor extends BvtProcessorAdaptor {
    private final static Logger log = Logger.getLogger(PreviewBvtProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.PreviewBvt");


    public static final String REQUEST_NAME = "PreviewBvt";


    /**
     * Reassigned on every call to process, so concurrent calls on one instance would overwrite
     * each other's request.
     */
    private PreviewBvtRequest previewBvtRequest = null;

    /**
     *
     * Acts as the delegate for the processing based on the appropriate data
     *   structures needed by the BVT preview.
     *
     * @param request - the incoming <code>PreviewBvtRequest</code>.
     * @return  the message response <code>PreviewBvtResponse</code> message;
     *        otherwise, throws a <code>SipRuntimeException</code>
     *
     */
    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
        // Timing is split in two: the lap ending at "Validation" covers setup and backfill, then
        // the timer restarts for the preview itself.
        perfLog.start();

        if (!(request instanceof PreviewBvtRequest)) {
            throw new SipRuntimeException("SIP-14123", REQUEST_NAME, null, null);
        }

        previewBvtRequest = (PreviewBvtRequest) request;
        ArrayList<RecordKey> recordKeyList = previewBvtRequest.getRecordKeyList();
        String filterClause = previewBvtRequest.getFilterClause();

        // Runs before the filter clause is used anywhere, so a rejected clause never reaches the
        // execution object.
        detectSqlInjectionInFilterCriteria(filterClause, false);

        // Replaces the helper on each call; the backfill requests queued in the loop below are
        // collected here until startBackfill runs.
        backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());

        String interactionId;

        ExecutionObjectPreviewBvt previewBvt = null;

        // Index 0 is used as the target below, so an empty key list is rejected with SIP-14332
        // before any data access.
        if (recordKeyList.size() == 0) {
            throw new SipRuntimeException("SIP-14332", null, null, null);
        }
        try {
            // This local copy shadows the field of the same name; the cast gives the typed
            // connection that the backfill calls and PreviewBvt take.
            AbstractConnectionData connectionData = (AbstractConnectionData) getConnectionData();
            PreviewBvtResponse response = new PreviewBvtResponse();
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            previewBvt = (ExecutionObjectPreviewBvt) dataAccessManager.createExecutionObject(
                    ExecutionObjectType.PREVIEW_BVT);

            if (log.isDebugEnabled()) {
                log.debug("table name - " + table().toString());
                log.debug("base object display name - " + table().baseObject().getDisplayName());
                log.debug("primary key - " + table().baseObject().getPrimaryKey());
            }
            previewBvt.setRowIdTable(table().baseObject().getPrimaryKey());
            // The max-HSI value and the filter clause are set only together, and only for a
            // non-empty clause.
            if (!StringUtil.isEmpty(filterClause)) {
                previewBvt.setMaxHsi(-1);
                previewBvt.setFilterClause(filterClause);
            }
            // The first record key is always the target whose values the preview builds.
            previewBvt.setTargetId(table().rowid(recordKeyList.get(0)));

            StringBuilder memberList = new StringBuilder();
            memberList.append("");

            // Every key is queued, the target included, so that all records taking part are
            // backfilled before the preview reads them.
            for (int i = 0; i < recordKeyList.size(); i++) {
                executeBackfillFromRecodKey(table().baseObject().getPhysicalName(),
                                            table().baseObject().getPrimaryKey(),
                                            recordKeyList.get(i),
                                            "R",
                                            connectionData);
            }

            // Starting at 1 leaves the target out, and each rowid gets a trailing '~'; keys A, B,
            // C give "B~C~", and a single key gives "".
            for (int i = 1; i < recordKeyList.size(); i++) {
                memberList.append(table().rowid(recordKeyList.get(i)));
                memberList.append("~");
            }

            // Must follow the queueing loop and precede pBvt.execute, or the preview could read
            // records that have not been backfilled.
            backfillUtil.startBackfill();

            previewBvt.setMemberIdList(memberList.toString());
            previewBvt.setUserName(getUsername());
            previewBvt.setWinningCellOverride(null);

            // if Interaction id is specified, set it in execution object
            interactionId = previewBvtRequest.getInteractionId();
            if (StringUtils.isNotEmpty(interactionId)) {
                // An id that is not a decimal long makes parseLong throw NumberFormatException,
                // which leaves process unchanged.
                previewBvt.setInteractionId((Long.parseLong(interactionId)));
            }

            // Set the effective date and history date into the execution object.
            validateEffectiveDateHistoryDate(previewBvtRequest.getEffectiveDate(),
                                             previewBvtRequest.getHistoryDate(),
                                             table().baseObject());
            // Each date is copied through getTime, so the execution object receives the same
            // instant at millisecond precision.
            if (previewBvtRequest.getEffectiveDate() != null) {
                previewBvt.setEffectiveDate(new Timestamp(previewBvtRequest.getEffectiveDate().getTime()));
            }
            if (previewBvtRequest.getHistoryDate() != null) {
                previewBvt.setHistoryDate(new Timestamp(previewBvtRequest.getHistoryDate().getTime()));
            }

            perfLog.debugLapTime("Validation");
            perfLog.start();

            if (log.isDebugEnabled()) {
                log.debug("PreviewBvt Input - RowidTable - " + table().baseObject().getPrimaryKey());
                log.debug("PreviewBvt Input - TargetId - " + table().rowid(recordKeyList.get(0)));
                log.debug("PreviewBvt Input - Member List - " + memberList.toString());
                log.debug("PreviewBvt Input - username - " + getUsername());
                log.debug("PreviewBvt Input - filterClause - " + filterClause);
            }

            Record record = new Record(); // to hold the winning value

            PreviewBvt pBvt;
            try {
                // Any failure while constructing PreviewBvt is rethrown as DataAccessException
                // with an empty message.
                pBvt = new PreviewBvt(connectionData);
            } catch (Exception e) {
                throw new DataAccessException(e, "");
            }
            pBvt.execute(previewBvt, previewBvtRequest, response);
            log.debug("PreviewBvt java code - got result");
            List<TrustWinner> winners = pBvt.getWinners();
            // A null or empty winner list ends the call with SIP-14377 before any record is built.
            if (winners == null || winners.isEmpty()) {
                throw new SipRuntimeException("SIP-14377");
            }
            MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
            // Fills the empty record from the winning values of the target base object, using the
            // MRM repository metadata.
            buildRecordResponse(record, pBvt.getTargetBO(), winners, repos);
            record.setQuanotroObjectUid(previewBvtRequest.getQuanotroObjectUid());
            response.setRecord(record);
            perfLog.debugLapTime("Data");

            log.debug("Return code: " + previewBvt.getRc());

            // A success message is set only for return code 0; any other code still returns the
            // built record, with no message.
            if (previewBvt.getRc() == 0) { // success
                response.setMessage("The " +  REQUEST_NAME + " was executed successfully");
            }

            // Echoes the first key, which is the target the winners describe.
            response.setRecordKey(recordKeyList.get(0)); // return the record key used as the target
            // id
            perfLog.debugTotalTime();

            return response;
        } catch (SipException e) {
            // Checked SipExceptions from anywhere in the try leave process as runtime exceptions
            // carrying the request as context.
            throw SipRuntimeException.appendContext(request, e);
        }
    }
}
