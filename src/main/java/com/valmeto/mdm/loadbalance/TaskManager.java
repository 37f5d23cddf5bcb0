/*
 * Contract through which a job's threads fetch tasks by thread index, add tasks, and report each
 * task's completion or failure.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchcontroller.Task;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;

public interface TaskManager {
	
	boolean hasMoreTask();
	Task getNextTask(int threadIndex);
	
	void addTask(int threadIndex, Task task);
	void handleTaskCompletion(int threadIndex, TaskProcess request, TaskResult result);
	void handleTaskFailure(Task task, Exception e);
}
