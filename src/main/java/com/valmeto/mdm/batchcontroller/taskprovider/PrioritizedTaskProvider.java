/*
 * Hands out tasks so that each group's tasks stay with the worker that first took that group. The
 * wrapped SequentialTaskProvider owns the shared active queue, the block bookkeeping and re-queued
 * tasks. Each worker also gets its own FIFO queue here. When that queue is empty the worker pulls
 * from the shared queue, and a task whose group is held by another worker is pushed onto that
 * worker's queue before the pull is retried. A worker gives up its group when the shared queue
 * hands it an empty task.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.Logger;

class PrioritizedTaskProvider implements TaskProvider {

	private static final Logger LOGGER = Logger.getLogger(PrioritizedTaskProvider.class);
	private final SequentialTaskProvider sequentialTaskProvider;
	/**
	 * Per-worker queues of tasks routed to that worker because it holds their group, created
	 * lazily by getPriorityQueueForWorker.
	 */
	private final Map<Integer, Queue<Task>> workerPriorityQueue = new HashMap<>();
	/**
	 * Maps a worker id to the group it holds; a group is put only when no worker holds it, so each
	 * group appears at most once.
	 */
	private final Map<Integer, Long> workerGroupMap = new HashMap<>();

	PrioritizedTaskProvider(SequentialTaskProvider aSequentialTaskProvider) {
		sequentialTaskProvider = aSequentialTaskProvider;
	}

	@Override
	public boolean hasMoreTask() {
        // Tasks parked in per-worker queues still count as pending, so an empty shared queue alone
        // does not end the work.
        if (sequentialTaskProvider.hasMoreTask()) {
            return true;
        }
        for (Queue<Task> priorityQueue : workerPriorityQueue.values()) {
            if ( !priorityQueue.isEmpty() ) {
                return true;
            }
        }
        return false;
    }

	@Override
	public Task getNextTask(int workerId) {
		Task task = getPriorityTaskForWorker(workerId);
		// Block attributes are added after routing, so they are recorded for the worker that
		// really processes the task.
		task = sequentialTaskProvider.addAttributesToTask(workerId, task);
		LOGGER.info(String.format("Worker %d will process %s", workerId, task));
		return task;
	}

	private Task getPriorityTaskForWorker(int workerId) {
		Task task;
        boolean isPriorityTaskFound = false;
		// Repeats until a task is kept for this worker, e.g. worker 1 holds group 7 and worker 2
		// pulls a group-7 task: it goes to worker 1's queue and worker 2 pulls again.
		do {
			Queue<Task> priorityQueue = getPriorityQueueForWorker(workerId);
			if (priorityQueue.isEmpty()) {
                // Take the next task from the shared active queue
                task = sequentialTaskProvider.getNextTaskFromActiveQueue();
				// An empty task means the shared queue is drained; the worker releases its group
				// and the empty task is still returned.
				if (task.isEmpty()) {
                    workerGroupMap.remove(workerId);
				} else {
					if (workerGroupMap.containsValue(task.getGroup())) {
						int workerIdForTheGroup = getWorkerIdForTheGroup(task.getGroup());
						if (workerId != workerIdForTheGroup) {
							Queue<Task> priorityQueueOfOtherWorker = getPriorityQueueForWorker(workerIdForTheGroup);
							priorityQueueOfOtherWorker.add(task);
							continue;
						}
					} else {
						// Claims the group for this worker, replacing any group it held before.
						workerGroupMap.put(workerId, task.getGroup());
					}

				}
			} else {
				// Parked tasks are served before the shared queue, so a group keeps going to its
				// owner.
				task = priorityQueue.remove();
			}
			isPriorityTaskFound = true;
		} while (!isPriorityTaskFound);
		return task;
	}

	private Queue<Task> getPriorityQueueForWorker(int workerId) {
		Queue<Task> priorityQueue = workerPriorityQueue.get(workerId);
		if (priorityQueue == null) {
			priorityQueue = new LinkedList<>();
			workerPriorityQueue.put(workerId, priorityQueue);
		}
		return priorityQueue;
	}

	private int getWorkerIdForTheGroup(long groupToFind) {
		for (Map.Entry<Integer, Long> e : workerGroupMap.entrySet()) {
			long groupInMap = e.getValue();
			if (groupToFind == groupInMap) {
				return e.getKey();
			}
		}
		// Only reached if no entry holds the group; the caller checks containsValue first.
		throw new IllegalStateException();
	}

	@Override
	public void setWorkerHasNoTask(int workerId) {
        sequentialTaskProvider.setWorkerHasNoTask(workerId);
	}

	@Override
	public void addTaskToQueue(int workerId, Task task) {
        sequentialTaskProvider.addTaskToQueue(workerId, task);
	}

}
