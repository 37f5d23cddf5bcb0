/*
 * Serves tasks in FIFO order from one active queue, filled once at construction by a
 * TaskQueueBuilder and later by tasks added back. Each task handed out is stamped with the blocks
 * other workers currently hold and a fresh block number counting up from noOfBlocks. A worker's
 * current block is recorded when it gets a task and reset to an empty task's block when it reports
 * no work.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.Logger;

class SequentialTaskProvider implements TaskProvider {

	private static final Logger LOGGER = Logger.getLogger(SequentialTaskProvider.class);
	/**
	 * Shared placeholder used only to reset a worker's entry in workerBlockMap.
	 */
	private static final Task EMPTY_TASK = new Task();
	private final Queue<Task> activeQueue = new LinkedList<>();
	private final Map<Integer, Long> workerBlockMap = new HashMap<>();
    /**
     * Next block number past the real range; with 10 blocks the first three tasks get 10, 11 and
     * 12.
     */
    private long nonExistentBlock;

	public SequentialTaskProvider(long noOfBlocks, TaskQueueBuilder taskQueueBuilder) {
		nonExistentBlock = noOfBlocks;
		Queue<Task> tasksToProcess = taskQueueBuilder.createTasks();
		activeQueue.addAll(tasksToProcess);
	}

	@Override
	public final boolean hasMoreTask() {
		return !activeQueue.isEmpty();
	}

	@Override
	public final Task getNextTask(int workerId) {
		Task task = getNextTaskFromActiveQueue();
		task = addAttributesToTask(workerId, task);
		LOGGER.info(String.format("Worker %d will process %s", Integer.valueOf(workerId), task));
		return task;
	}

	protected Task getNextTaskFromActiveQueue() {
		Task task;
		// An empty queue yields a new empty Task rather than null; callers check task.isEmpty().
		if (activeQueue.isEmpty()) {
			task = new Task();
		} else {
			task = activeQueue.remove();
		}
		return task;
	}

	protected Task addAttributesToTask(int workerId, Task task) {
		updateWorkerBlockMap(workerId, task);
		List<Long> otherBlocks = getBlocksOfOtherWorkers(workerId);
		task.getBlockOfOtherThreads().addAll(otherBlocks);
        task.setNonExistentBlock(getNextNonExistentBlock());
		return task;
	}

	private void updateWorkerBlockMap(int workerId, Task task) {
		workerBlockMap.put(workerId, task.getBlock());
	}

	private List<Long> getBlocksOfOtherWorkers(int workerId) {
		List<Long> otherBlocks = new ArrayList<>();
		for (Map.Entry<Integer, Long> i : workerBlockMap.entrySet()) {
			int workerIdFromMap = i.getKey();
			long blockFromMap = i.getValue();
			// Skips the asking worker and any worker whose recorded block is the empty marker.
			if (workerId != workerIdFromMap && !Task.isEmptyBlock(blockFromMap)) {
				otherBlocks.add(i.getValue());
			}
		}
		return otherBlocks;
	}

    private long getNextNonExistentBlock() {
		return nonExistentBlock++;
	}

	@Override
	public void setWorkerHasNoTask(int workerId) {
		// Marks the worker idle, so its last block is no longer reported to other workers.
		updateWorkerBlockMap(workerId, EMPTY_TASK);
	}

	@Override
	public final void addTaskToQueue(int workerId, Task task) {
		// Clears the stale list because addAttributesToTask appends to it when the task is handed
		// out again.
		task.getBlockOfOtherThreads().clear();
		activeQueue.add(task);
		LOGGER.info(String.format("Worker %d added %s to queue", Integer.valueOf(workerId), task));
	}

}
