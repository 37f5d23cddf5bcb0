/*
 * Adapts the inherited ExecuteBatchProcessor flow to the match-token generation job, accepting
 * only ExecuteBatchGenerateMatchTokensRequest and using object function code "N". The request's
 * numeric full-restrip indicator is logged as given and turned into the job control record's
 * regenerate-match-tokens flag.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGenerateMatchTokensRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGenerateMatchTokensResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchGenerateMatchTokens
 */
public class ExecuteBatchGenerateMatchTokensProcessor extends ExecuteBatchProcessor {


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchGenerateMatchTokens";
	}

	protected String getJobVerb() {
		return "EXECUTEBATCHGENERATEMATCHTOKENS";
	}

	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchGenerateMatchTokensRequest);
	}


	protected String describeParameters(ExecuteBatchRequest request) {
		ExecuteBatchGenerateMatchTokensRequest jobGenerateMatchTokensRequest =
			(ExecuteBatchGenerateMatchTokensRequest) request;
		// Logs the raw number, for example " fullRestripInd:1", not the boolean that setProperties
		// derives from it.
		return " fullRestripInd:" + jobGenerateMatchTokensRequest.getFullRestripInd();
	}


	protected void setProperties(
		ReposTableObject jobControl, ExecuteBatchRequest request) {
		ExecuteBatchGenerateMatchTokensRequest jobGenerateMatchTokensRequest =
			(ExecuteBatchGenerateMatchTokensRequest) request;
		boolean fullRestripInd;
		// Only the value 1 selects a full restrip; 0 and every other number, such as 2 or -1, give
		// false.
		if (jobGenerateMatchTokensRequest.getFullRestripInd() == 1) {
			fullRestripInd = true;
		}
		else {
			fullRestripInd = false;
		}
		jobControl.setRegenerateMatchTokens(fullRestripInd);
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchGenerateMatchTokensResponse();
	}


	protected String getObjectFunction() {
		return "N";
	}


}
