package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;

/**
 * Hands out tasks to numbered workers and takes back tasks that need another run.
 */
public interface TaskProvider {

	/**
	 * Return true if still has more task to process, otherwise false.
	 *
	 * @return boolean
	 */
	boolean hasMoreTask();

	/**
	 * Get next task to process.
	 *
	 * @return Task
	 */
	Task getNextTask(int workerId);

	/**
	 * Indicates that worker has no more task.
	 *
	 * @param workerId
	 */
	void setWorkerHasNoTask(int workerId);

	/**
	 * Add a task to the queue.
	 *
	 * @param task
	 */
	void addTaskToQueue(int workerId, Task task);

}
