/*
 * Builds one task per block number from 0 up to the count minus one, using the block number as the
 * group as well; a count of zero or less gives an empty queue.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class TaskQueueBuilderBasedOnNoOfBlocks implements TaskQueueBuilder {

	private final long noOfBlocksToProcess;
	
	TaskQueueBuilderBasedOnNoOfBlocks(long aNoOfBlocksToProcess) {
		noOfBlocksToProcess = aNoOfBlocksToProcess;
	}

	@Override
	public Queue<Task> createTasks() {
		Queue<Task> tasksToProcess = new LinkedBlockingQueue<>();
		for (int i = 0; i < noOfBlocksToProcess; i++) {
			// The queue's capacity is Integer.MAX_VALUE, so offer fails only beyond that many
			// tasks.
			boolean isAdded = tasksToProcess.offer(new Task(i, i));
			if (!isAdded) {
				throw new TaskQueueBuilderException();
			}
		}
		return tasksToProcess;
	}

}
