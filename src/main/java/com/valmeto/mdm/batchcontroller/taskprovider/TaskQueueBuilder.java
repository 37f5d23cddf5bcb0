/*
 * Supplies the initial queue of tasks that a SequentialTaskProvider copies into its active queue.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;

import java.util.Queue;

interface TaskQueueBuilder {
	Queue<Task> createTasks();
}
