/*
 * Adapts the inherited ExecuteBatchProcessor flow to the CleanStrp batch job by naming its
 * performance-log URI and verb. It accepts only ExecuteBatchCleanStrpRequest and returns an
 * ExecuteBatchCleanStrpResponse, with object function code "CS".
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchCleanStrpRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchCleanStrpResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchCleanStrp
 */
public class ExecuteBatchCleanStrpProcessor extends ExecuteBatchProcessor {


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchCleanStrp";
	}


	protected String getJobVerb() {
		return "EXECUTEBATCHCLEANSTRP";
	}


	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchCleanStrpRequest);
	}


	protected String describeParameters(ExecuteBatchRequest jobRequest) {
		// No parameters
		return "";
	}


	/**
	 * The request carries no job inputs, so the job control record is left as it arrives and
	 * describeParameters reports an empty string.
	 */
	protected void setProperties(ReposTableObject jobControl, ExecuteBatchRequest jobRequest) {
		// No parameters to set
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchCleanStrpResponse();
	}


	protected String getObjectFunction() {
		return "CS";
	}


}
