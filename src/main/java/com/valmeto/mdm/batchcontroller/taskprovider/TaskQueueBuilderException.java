/*
 * Unchecked error raised when a task builder cannot add a task to its queue.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

public class TaskQueueBuilderException extends RuntimeException {

	private static final long serialVersionUID = 2052964853950229590L;

}
