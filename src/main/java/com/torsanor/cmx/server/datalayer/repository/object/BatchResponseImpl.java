/*
 * Holds one batch start result. The shorter constructors pass null for the job control id or the
 * run status. The toString text is built once, at construction.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

public class BatchResponseImpl implements BatchResponse {
	private String jobControlId;
	private Long runStatus;
	private Long returnCode;
	private String message;
	/**
	 * Built from runStatus, returnCode and message only; jobControlId is not included.
	 */
	private String description;

	public BatchResponseImpl(Long runStatus, Long returnCode, String message) {
		this(null, runStatus, returnCode, message);
	}

	public BatchResponseImpl(Long returnCode, String message) {
		this(null, null, returnCode, message);
	}

	public BatchResponseImpl(String jobControlId, Long returnCode, String message) {
		this(jobControlId, null, returnCode, message);
	}

	public BatchResponseImpl(String jobControlId, Long runStatus, Long returnCode, String message) {
		this.jobControlId = jobControlId;
		this.returnCode = returnCode;
		this.message = message;
		this.runStatus = runStatus;
		this.description = new StringBuilder()//
				.append("BatchResponseImpl")//
				.append(" [") //
				.append("runStatus=") //
				.append(runStatus) //
				.append(", ") //
				.append("returnCode=") //
				.append(returnCode) //
				.append(", ") //
				.append("message=") //
				.append(message) //
				.append("]") //
				.toString();
	}

	@Override
	public Long getReturnCode() {
		return this.returnCode;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public boolean isSuccessfull() {
		// The null check must come first, because comparing a null Long with 0 would unbox and
		// throw NullPointerException. So 0L gives true, while null or 3L give false.
		return this.returnCode != null && this.returnCode == 0;
	}

	@Override
	public Long getRunStatus() {
		return runStatus;
	}

	@Override
	public String toString() {
		return this.description;
	}

	@Override
	public String getJobControlId() {
		return jobControlId;
	}

}
