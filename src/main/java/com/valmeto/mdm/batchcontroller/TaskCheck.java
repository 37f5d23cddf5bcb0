package com.valmeto.mdm.batchcontroller;

/**
 * Holds a task that is executed by one or multiple threads
 * to verify if the given task range is safe to execute.
 *
 */
public class TaskCheck extends Task
{
	private static final long serialVersionUID = -182879263103390503L;

	public TaskCheck(Task task)
	{
		super(task);
	}
}
