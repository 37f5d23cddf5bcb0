/*
 * Runs the backfill of all tables directly within the request, timed by a performance logger that
 * each instance creates for itself. process checks the request type and builds a parameter
 * description from the dirty-only indicator for error reporting. It then builds a JDBC connection
 * from the current connection's settings and runs BatchBackfill on the current connection data.
 * Normal completion yields return code 0, and any failure from the backfill is rethrown as
 * SIP-14503.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.valmeto.mdm.batch.backfill.BatchBackfill;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillAllRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillAllResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

public class ExecuteBatchBackfillAllProcessor extends RequestProcessorAdaptor {
	private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());
	
	public SifPerformanceLogger getPerfLog() {
		return perfLog;
	}


	private String getJobUri() {
		return "quanotro.performance.sif.ExecuteBatchBackfillAll";
	}


	private String getJobVerb() {
		return "EXECUTEBATCHBACKFILLALL";
	}

	private boolean checkRequest(QuanotroRequest request) {
		return (request instanceof ExecuteBatchBackfillAllRequest);
	}


	private ExecuteBatchResponse getResponse() {
		return new ExecuteBatchBackfillAllResponse();
	}

	protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

	@SuppressWarnings("unused")
	public QuanotroResponse process(QuanotroRequest request) {
		String paramDesc = null;
		int retCode = 0;
		String message = JobControl.SUCCEEDED_STATUS;
		ExecuteBatchResponse response = getResponse();
		
		getPerfLog().start();
		
		// Rejects any other request type with SIP-14123 naming this job's verb, before the request
		// is cast.
		if (!checkRequest(request)) {
			throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
		}
		
		final ExecuteBatchBackfillAllRequest jobRequest = 
			(ExecuteBatchBackfillAllRequest) request;

		// Used only as context for the SIP-14503 error below, in the form "DirtyOnlyInd:" followed
		// by the indicator's value.
		paramDesc= "DirtyOnlyInd:" + jobRequest.getDirtyOnlyInd();
		getPerfLog().debugLapTime("BatchBackfillAll");
		getPerfLog().start();
		getPerfLog().debugLapTime("JobStartBatchBackfillAll");
		
		ConnectionData specificConnection = null;
		ConnectionData connectionData = (AbstractConnectionData) getConnectionData();

		// Copies host, server, database, port, URL, SID flag, properties, credentials and DDM URL
		// from the current connection; the cast to ConnectionDataDetails requires that connection
		// to be of that type, otherwise a ClassCastException is thrown.
		specificConnection = JdbcConnectionData.createConnection(
				connectionData.getDatabaseType(), connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()), 
				connectionData.getDatabaseServerName(),connectionData.getDatabaseName(),
				connectionData.getConnectionPort(), connectionData.getConnectionUrl(), 
				connectionData.isSidConnectionType(), connectionData.getConnectionProperties(),
				((ConnectionDataDetails) connectionData).getDatabaseUserName(), ((ConnectionDataDetails)
						connectionData).getDatabasePassword(), connectionData.getDdmConnectionUrl());
		((AbstractConnectionData) specificConnection).setConnectedUser(connectionData.getConnectedUser());

		try {
			BatchBackfill batchBackfill = new BatchBackfill(connectionData, jobRequest.getDirtyOnlyInd());
			batchBackfill.execute();
		}
		catch (Exception e) {
			message = e.getLocalizedMessage();
			throw new SipRuntimeException("SIP-14503", new String[] { getJobVerb(), paramDesc}, null, e);
		}
		// Only reached when the backfill returns normally, so the response always carries
		// JobControl.SUCCEEDED_STATUS and return code 0.
		response.setMessage(message);
		response.setRetCode(retCode);
		getPerfLog().debugTotalTime();	
		
		return response;
	}

}
