/*
 * Runs one SqlOperation over numbered blocks in parallel and logs the outcome. The constructor
 * fills a shared concurrent queue with block numbers. execute then loads the repository once and
 * starts a fixed pool of SqlWorker tasks that all drain that queue. It waits on a latch that each
 * worker counts down when it stops, and finally sums the workers' results and logs the total time
 * taken. Since poll removes a block number, at most one worker processes each block.
 */
package com.valmeto.mdm.batch.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.batch.sql.operation.SqlOperation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public final class SqlManager {

	private static final Logger LOGGER = Logger.getLogger(SqlManager.class);

	private final ConnectionData connData;
	private final int noOfThreads;
	/**
	 * Shared by every worker of this manager and holds the block numbers not yet taken; before
	 * execute its size is the block count that logSettings reports.
	 */
	private final Queue<Long> blockNoQueue = new ConcurrentLinkedQueue<Long>();
	private final SqlOperation sqlOperation;
	/**
	 * Filled by startWorkers with one entry per thread, and read in that order only after the
	 * latch has opened.
	 */
	private final List<Future<SqlWorkerResult>> futures = new ArrayList<Future<SqlWorkerResult>>();

	public SqlManager(ConnectionData aConnData, int aNoOfThreads, long aNoOfBlocks, SqlOperation aSqlOperation) {
		connData = aConnData;
		noOfThreads = aNoOfThreads;
		// A block count of 3 queues 0, 1 and 2; a count of zero or less leaves the queue empty, so
		// each worker returns at once with zero totals.
		populateBlockNoQueue(aNoOfBlocks);
		sqlOperation = aSqlOperation;

	}

	private void populateBlockNoQueue(long aNoOfBlocks) {
		for (long blockNo = 0; blockNo < aNoOfBlocks; blockNo++) {
			boolean isAdded = blockNoQueue.offer(blockNo);
			if (!isAdded) {
				// The queue is unbounded, so this will never occur, but
				// programmed defensively
				throw new IllegalStateException();
			}
		}
	}

	public void execute() {

		long startTime = System.currentTimeMillis();
		logSettings();
		// The latch count equals the thread count because each worker counts down exactly once, in
		// its finally block.
		CountDownLatch doneSignal = new CountDownLatch(noOfThreads);
		ExecutorService executor = Executors.newFixedThreadPool(noOfThreads);
		startWorkers(executor, doneSignal);

		waitForAllWorkersToFinish(executor, doneSignal);
		logResultsOfWorkers();
		logElapseTime(startTime);

	}

	private void logSettings() {
		LOGGER.info("Sql Operation : " + sqlOperation.getSqlOperationName());
		LOGGER.info("Sql Statement : " + sqlOperation.getSql());
		LOGGER.info("No of Threads : " + noOfThreads);
		LOGGER.info("No of Blocks  : " + blockNoQueue.size());

	}

	private void startWorkers(ExecutorService executor, final CountDownLatch doneSignal) {
		RepositoryLoader loader = new RepositoryLoader();
		MrmRepository mRepos = null;
		try {
			// If loading fails the error is only logged, and every worker is then given a null
			// repository.
			mRepos = loader.loadRepository(connData);
		} catch (ReposException e) {
			LOGGER.error("Error in loading repository severe errors may occur "+e);
		}
		for (int id = 0; id < noOfThreads; id++) {
			SqlWorker sqlWorker = new SqlWorker(connData, blockNoQueue, doneSignal, sqlOperation,mRepos);
			Future<SqlWorkerResult> future = executor.submit(sqlWorker);
			futures.add(future);
		}
	}

	private void waitForAllWorkersToFinish(ExecutorService executor, CountDownLatch doneSignal) {
		// shutdown lets the submitted tasks finish but accepts no new ones; the await below is
		// what blocks until all workers have stopped.
		executor.shutdown();
		try {
			doneSignal.await();
		} catch (InterruptedException e) {
			LOGGER.warn(e);
		}
	}

	private void logResultsOfWorkers() {
		long totalRecordsAffected = 0;
		for (Future<SqlWorkerResult> future : futures) {
			try {
				// A worker that threw surfaces here as an ExecutionException; it is rethrown
				// wrapped, so the total below is not logged.
				SqlWorkerResult result = future.get();
				totalRecordsAffected += result.getNoOfRecordsAffected();
			} catch (InterruptedException | ExecutionException e) {

				throw new SqlWorkerException(e);
			}
		}

		LOGGER.info(String.format("Total records affected: %d", totalRecordsAffected));
	}

	private void logElapseTime(long startTime) {
		// Measured from before logSettings, so it includes the repository load as well as all
		// block processing.
		long elapseTime = System.currentTimeMillis() - startTime;
		LOGGER.info("Elapsed: " + UberUtil.toElapsedTime(elapseTime));
	}
}
