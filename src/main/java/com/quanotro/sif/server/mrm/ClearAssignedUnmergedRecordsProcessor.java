package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * MDM Request Processor for clearing unmerged records that have been assigned to the user or group.
 */
public class ClearAssignedUnmergedRecordsProcessor extends RecordRequestProcessorAdaptor {
	public static final String CLEAR_ASSUGNED_UNMERGED_RECORDS = "clearAssignedUnmergedRecords";
	private SifPerformanceLogger perfLog;

	public ClearAssignedUnmergedRecordsProcessor() {
		// Timings for this processor are written under its own performance logger category.
		this.perfLog = new SifPerformanceLogger("quanotro.performance.sif.ClearAssignedUnmergedRecords");
	}
	
	/* (non-Javadoc)
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
	 */
	@Override
	protected PrivilegeType getPrivilegeType() {
		// Clearing changes stored records, so the caller needs UPDATE rather than READ privilege.
		return PrivilegeType.UPDATE;
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request) {
		// The timer is restarted after the "Validation" lap, so "Data" measures only the lock and
		// the clear. The total reported at the end also starts from that restart.
		this.perfLog.start();
		
		//	this is the specific request
		ClearAssignedUnmergedRecordsRequest clearAssignedUnmergedRecordsRequest = (ClearAssignedUnmergedRecordsRequest) request;
		
		//	this is the response object
		ClearAssignedUnmergedRecordsResponse clearAssignedUnmergedRecordsResponse = new ClearAssignedUnmergedRecordsResponse();

		// Processing - Clear the unmerged records in a try/finally block
		try {
			this.perfLog.debugLapTime("Validation");
			this.perfLog.start();

			// lock on the base object
			String oWner = this.acquireLock(
				this.table().baseObject().getPrimaryKey(),
				CLEAR_ASSUGNED_UNMERGED_RECORDS,
				request.getInteractionId()
			);
				
			// 	clear the unmerged records assigned to a steward operator
			Merge.clearAssignedUnmergedRecords(
				this.getConnectionData(),
				this.table().baseObject(),
				oWner,
				request.getInteractionId() != null ? Long.parseLong(request.getInteractionId()) : -1L  // Default interaction Id
			);

			this.perfLog.debugLapTime("Data");
			
		} catch (SipException se) {
			// Only SipException is wrapped here; any runtime exception passes through unchanged.
			// In every case the finally block still runs.
			throw SipRuntimeException.appendContext(null, se);
		} finally {
			// This runs on success and on failure, so a failed clear never leaves the base object
			// locked.
			this.releaseLock();
		}

		// The message is built only after the lock is released. An exception skips it, and no
		// response is returned.
		clearAssignedUnmergedRecordsResponse.setMessage("Unmerged records for " + clearAssignedUnmergedRecordsRequest.getQuanotroObjectUid() + " have been cleared for user " + this.getUsername());
		
		this.perfLog.debugTotalTime();
		return clearAssignedUnmergedRecordsResponse;
	}
}
