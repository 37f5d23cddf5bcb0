/*
 * Adapts the inherited ExecuteBatchProcessor flow to the job that extracts BVT versions, accepting
 * only ExecuteBatchExtractBVTVersionsRequest and using object function code "EB". A limit date and
 * a use-history flag from the request are logged in the parameter description. Both are also
 * attached to the job control record as objects under the two public property names.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExtractBVTVersionsRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExtractBVTVersionsResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;

/**
 * ExecuteBatchExtractBVTVersions
 */
public class ExecuteBatchExtractBVTVersionsProcessor extends ExecuteBatchProcessor {


	/** Property name used to pass limit date value to Jobs. */
	public static final String LIMIT_DATE_PROPERTY = "LIMIT_DATE";

	/** Property name used to pass USE_HISTORY value to Jobs. */
	public static final String USE_HISTORY_PROPERTY = "USE_HISTORY";


	protected String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchExtractBVTVersions";
	}


	protected String getJobVerb() {
		return "EXECUTEBATCHEXTRACTBVTVERSIONS";
	}


	protected boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchExtractBVTVersionsRequest);
	}


	protected String describeParameters(ExecuteBatchRequest request) {
		ExecuteBatchExtractBVTVersionsRequest jobRequest =
			(ExecuteBatchExtractBVTVersionsRequest) request;
		// Each part starts with a space, so a request with no limit date and history off yields "
		// limitDate:null useHistory:false".
		String limitDate = " limitDate:" + jobRequest.getLimitDate();
		String useHistory = " useHistory:" + jobRequest.isUseHistory();
		return limitDate + useHistory;
	}


	@Override
	protected void setProperties(
		ReposTableObject jobControl, ExecuteBatchRequest request) {
		ExecuteBatchExtractBVTVersionsRequest jobRequest =
			(ExecuteBatchExtractBVTVersionsRequest) request;
		// setPropertyObject is used rather than setProperty, so the date and the boxed boolean are
		// stored as objects instead of text.
		jobControl.setPropertyObject(LIMIT_DATE_PROPERTY,
			jobRequest.getLimitDate());
		jobControl.setPropertyObject(USE_HISTORY_PROPERTY,
			jobRequest.isUseHistory());
	}


	protected ExecuteBatchResponse getResponse() {
		return new ExecuteBatchExtractBVTVersionsResponse();
	}


	protected String getObjectFunction() {
		return "EB";
	}


}
