/*
 * Builds the two provider kinds: a sequential one with tasks for blocks 0 to noOfBlocks minus one,
 * and a prioritized one with tasks from distinct block and group rows of a database table, wrapped
 * around a sequential provider.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

public final class TaskProviderFactory {

	private TaskProviderFactory() {
		// Throwing here also stops instances made through reflection.
		throw new IllegalAccessError();
	}

	public static TaskProvider createSequentialTaskProvider(long noOfBlocks) {
		TaskQueueBuilder taskQueueBuilder = new TaskQueueBuilderBasedOnNoOfBlocks(noOfBlocks);
		return new SequentialTaskProvider(noOfBlocks, taskQueueBuilder);
	}

	public static TaskProvider createPrioritizedTaskProvider(long noOfBlocks, String databaseId, String taskTable, String blockColumn, String groupColumn) {
		TaskQueueQuery taskQueueQuery = new TaskQueueQuery(databaseId, taskTable, blockColumn, groupColumn);
		TaskQueueBuilder taskQueueBuilder = new TaskQueueBuilderBasedOnTable(taskQueueQuery);
		// Here noOfBlocks only seeds the counter of non-existent blocks; the tasks come from the
		// table.
		SequentialTaskProvider sequentialTaskProvider = new SequentialTaskProvider(noOfBlocks, taskQueueBuilder);
		return new PrioritizedTaskProvider(sequentialTaskProvider);
	}

}
