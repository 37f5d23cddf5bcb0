/*
 * Unchecked wrapper for the database or data-access failure hit while loading task rows.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

public class TaskQueueQueryException extends RuntimeException {

	private static final long serialVersionUID = -7819415999225733414L;

	public TaskQueueQueryException(Exception e) {
		super(e);
	}

}
