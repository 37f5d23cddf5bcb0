/*
 * Adapts the inherited ExecuteBatchProcessor flow to the external match job, accepting only
 * ExecuteBatchExternalMatchRequest and using object function code "E". The request's match set
 * name is the only input: it goes into the log description and into the job control property
 * IN_MATCH_SET_NAME.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExternalMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExternalMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchExternalMatch
 */
public class ExecuteBatchExternalMatchProcessor extends ExecuteBatchProcessor {


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchExternalMatch";
	}


	protected String getJobVerb() {
		return "EXECUTEBATCHEXTERNALMATCH";
	}


	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchExternalMatchRequest);
	}


	protected String describeParameters(ExecuteBatchRequest request) {
		ExecuteBatchExternalMatchRequest jobExternalMatchRequest =
			(ExecuteBatchExternalMatchRequest) request;
		// The text starts with a space; for a match set named M it reads " matchSetName:M", and a
		// null name prints as "null".
		return " matchSetName:" + jobExternalMatchRequest.getMatchSetName();
	}


	protected void setProperties(
		ReposTableObject jobControl, ExecuteBatchRequest request) {
		ExecuteBatchExternalMatchRequest jobExternalMatchRequest =
			(ExecuteBatchExternalMatchRequest) request;
		// The name is passed through unchanged, so a null name reaches setProperty as null.
		jobControl.setProperty("IN_MATCH_SET_NAME",
			jobExternalMatchRequest.getMatchSetName());
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchExternalMatchResponse();
	}


	protected String getObjectFunction() {
		return "E";
	}


}
