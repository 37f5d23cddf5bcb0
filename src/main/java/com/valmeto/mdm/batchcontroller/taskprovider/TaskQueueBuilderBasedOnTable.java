/*
 * Turns each row returned by the task query into a task built from the row's block and group
 * columns, keeping the row order.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.valmeto.mdm.batchcontroller.Task;
import com.valmeto.mdm.dba.deala.Row;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class TaskQueueBuilderBasedOnTable implements TaskQueueBuilder {

	private final TaskQueueQuery query;

	protected TaskQueueBuilderBasedOnTable(TaskQueueQuery aQuery) {
		query = aQuery;
	}

	@Override
	public Queue<Task> createTasks() {
		Queue<Task> tasksToProcess = new LinkedBlockingQueue<>();
		String blockColumn = query.getBlockColumn();
		String groupColumn = query.getGroupColumn();
		List<Row> taskRows = query.getTaskRows();
		for (Row taskRow : taskRows) {
			// Column names come from the same query object that selected them, so the row keys
			// match.
			Task task = new Task(taskRow.getLong(blockColumn).longValue(), taskRow.getLong(groupColumn).longValue());
			// Offer fails only when the queue's Integer.MAX_VALUE capacity is reached, and that
			// becomes TaskQueueBuilderException.
			boolean isAdded = tasksToProcess.offer(task);
			if (!isAdded) {
				throw new TaskQueueBuilderException();
			}
		}
		return tasksToProcess;
	}

}
