/*
 * Adapts the inherited ExecuteBatchProcessor flow to the single-table backfill job, accepting only
 * ExecuteBatchBackfillRequest and using object function code "ZB". Both request fields, the row-id
 * object table and the dirty-only flag, go into the log description and are copied onto the job
 * control record as string properties.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchBackfill
 */
public class ExecuteBatchBackfillProcessor extends ExecuteBatchProcessor {


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchBackfill";
	}


	protected String getJobVerb() {
		return "EXECUTEBATCHBACKFILL";
	}


	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchBackfillRequest);
	}


	/**
	 * The cast throws ClassCastException for any other request type; for table T with the flag
	 * set, the text is "rowidObjectTable:T, dirtyOnlyInd:true".
	 */
	protected String describeParameters(ExecuteBatchRequest request) {
		ExecuteBatchBackfillRequest jobBackfillRequest =
			(ExecuteBatchBackfillRequest) request;
		return "rowidObjectTable:" + jobBackfillRequest.getRowidObjectTable()
			+ ", dirtyOnlyInd:" + jobBackfillRequest.getDirtyOnlyInd();
	}


	@Override
	protected void setProperties(ReposTableObject jobControl, ExecuteBatchRequest request) {
		ExecuteBatchBackfillRequest jobBackfillRequest =
			(ExecuteBatchBackfillRequest) request;
		jobControl.setProperty("IN_ROWID_OBJECT_TABLE",
			jobBackfillRequest.getRowidObjectTable());
		// The boolean is stored as the text "1" when true and "0" when false.
		jobControl.setProperty("IN_DIRTY_ONLY_IND",
			(jobBackfillRequest.getDirtyOnlyInd() ? "1" : "0"));
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchBackfillResponse();
	}


	protected String getObjectFunction() {
		return "ZB";
	}


}
