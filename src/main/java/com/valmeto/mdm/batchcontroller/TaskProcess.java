package com.valmeto.mdm.batchcontroller;

/**
 * Holds a task that is executed by one or multiple threads
 * to execute a block of records for processing.
 *
 */
public class TaskProcess extends Task
{
	private static final long serialVersionUID = 197316042109982875L;

	public TaskProcess(Task task)
	{
		super(task);
	}
}
