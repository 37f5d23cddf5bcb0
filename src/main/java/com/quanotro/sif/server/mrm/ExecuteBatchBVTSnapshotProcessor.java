/*
 * Configures the inherited ExecuteBatchProcessor flow for the BVT snapshot batch job. It accepts
 * only ExecuteBatchBVTSnapshotRequest, names the job's performance-log URI and verb, and returns
 * an ExecuteBatchBVTSnapshotResponse with object function code "V". The job takes no parameters,
 * so the parameter description is empty and nothing is written to the job control record.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBVTSnapshotRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBVTSnapshotResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchBVTSnapshot
 */
public class ExecuteBatchBVTSnapshotProcessor extends ExecuteBatchProcessor {


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchBVTSnapshot";
	}


	protected String getJobVerb() {
		return "EXECUTEBATCHBVTSNAPSHOT";
	}


	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchBVTSnapshotRequest);
	}


	protected String describeParameters(ExecuteBatchRequest jobRequest) {
		// No parameters
		return "";
	}


	protected void setProperties(
		ReposTableObject jobControl, ExecuteBatchRequest jobRequest) {
		// No parameters to set
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchBVTSnapshotResponse();
	}


	protected String getObjectFunction() {
		return "V";
	}


}
