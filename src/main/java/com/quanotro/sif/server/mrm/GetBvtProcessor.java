/*
 * Answers a GetBvt request by loading the best version of one base object record and returning it
 * with the request's record key. `process` checks the request type, resolves the rowid from
 * `table()`, validates the base object, optionally checks state management and runs a
 * zero-downtime backfill, validates the effective and history dates, and then reads the BvtResult.
 * The result is copied into a Record for the response. A single database connection is held for
 * the whole call and carries the Cmx debug logging context. Checked SipException and SQLException
 * failures are rethrown unchecked with the request attached as context.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetBvtRequest;
import com.quanotro.sif.message.mrm.GetBvtResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Processes a {@link GetBvtRequest}.
 */
public class GetBvtProcessor extends BvtProcessorAdaptor {
	//Log4J
	private static final Logger LOG = Logger.getLogger(GetBvtProcessor.class);
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Tokenize");

	public static final String REQUEST_NAME = "GetBvt";

	@Override
	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();

		// The type is checked before the cast below, so any other request type fails with
		// SIP-14123 instead of a ClassCastException.
		if (!(request instanceof GetBvtRequest)) {
			throw new SipRuntimeException("SIP-14123", REQUEST_NAME, null, null);
		}

		GetBvtRequest getBvtRequest = (GetBvtRequest)request;
		
		RecordKey recordKey = getBvtRequest.getRecordKey();
		String quanotroObjectUid = getBvtRequest.getQuanotroObjectUid();

		// A new BackfillUtil in read mode replaces the inherited field on each call, so a backfill
		// never reuses state from an earlier request.
		this.backfillUtil = new BackfillUtil(this.connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
		
		AbstractConnectionData connectionData = (AbstractConnectionData) this.getConnectionData();

        // Try-with-resources closes the connection on the success return and when any exception is
        // thrown.
        try (Connection conn = this.getConnectionData().getDatabaseConnection()) {
            String rowidObject = this.table().rowid();
            // The rowid from `table()` overwrites the one in the request's key, and the response
            // below holds that same key object, so the caller gets the resolved rowid back.
            recordKey.setRowid(rowidObject);

            GetBvtResponse response = new GetBvtResponse();
            response.setRecordKey(recordKey);

            validateRequest();

            // State management is asserted only when pending data is requested, because a plain
            // read needs no hub state.
            if( getBvtRequest.isIncludePending()){
            	assertStateManagementEnabled(this.table().baseObject(), quanotroObjectUid);
            }
            perfLog.debugLapTime("Validation");

            // Zero-Downtime implementation
            if (BackfillUtil.isBackfillNeeded(connectionData)) {
            	// The backfill runs only for the one row being read, identified by its physical
            	// table, primary key and the resolved rowid.
            	this.backfillUtil.executeBackfillFromBo(
            			this.table().baseObject().getPhysicalName(),
            			this.table().baseObject().getPrimaryKey(),
            			rowidObject);

            	this.backfillUtil.startBackfill();

            }

            // set up for Cmx logging
	        CmxmaBase.setDebugLogModuleName(this.getConnectionData(), conn, "Get_bvt", "Get_bvt", 'A');

	        //Check if requested Effective date and requested History date are within truncation bounds.
	        //If not then throws exception.
	        validateEffectiveDateHistoryDate (getBvtRequest.getEffectiveDate(), getBvtRequest.getHistoryDate(), this.table().baseObject() );

            // get bvt data
            BvtResult bvt = Data.getBvtResult(connectionData,
            		this.table().baseObject(), 
            		rowidObject, 
            		getBvtRequest.isIncludePending(), 
            		getBvtRequest.getEffectiveDate(), 
            		getBvtRequest.getHistoryDate());

            // A missing result is an error rather than an empty response.
            if (null == bvt) {
            	throw new SipRuntimeException("SIP-14378");
            }

            Record record = new Record();
            record.setQuanotroObjectUid(getBvtRequest.getQuanotroObjectUid());
            buildRecordResponse(record, bvt);

            response.setRecord(record);

            // The debug logging context set above is cleared before the success return.
            CmxmaBase.resetDbLog(this.getConnectionData(), conn);

            perfLog.debugLapTime("Data");

            String message = "The GetBvt was processed successfully.";
            LOG.debug(message);
            response.setMessage(message);

            this.perfLog.debugTotalTime();

            return response;
        }
        catch (SipException | SQLException ex) {
            // Attach the current request as context to the thrown exception
            throw SipRuntimeException.appendContext(request, ex);
        }
	}

	/**
	 * Validates the request.
	 * @throws SipRuntimeException
	 */
	private void validateRequest() {
		// Base objects without match and link enabled are rejected with SIP-14265, which carries
		// the physical table name.
		if (!this.table().baseObject().isMatchLinkEnabled()) {
			throw new SipRuntimeException("SIP-14265",
					(Object) this.table().baseObject().getPhysicalName(), (Object) null);
		}
	}

}
