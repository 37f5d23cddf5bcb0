/*
 * Outcome of starting a batch job, with its return code and message.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

public interface BatchResponse {

	String getJobControlId();

	Long getRunStatus();

	Long getReturnCode();

	String getMessage();

	boolean isSuccessfull();

}
