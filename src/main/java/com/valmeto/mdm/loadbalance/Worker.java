package com.valmeto.mdm.loadbalance;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;

/**
 * This class controls the processing of a batch task. The processing includes
 * initialization, checking a previous run task and processing a batch of
 * records.
 * 
 * The work it done locally, in the same JVM, in several threads.
 * 
 * For clusters, the work has to be done on a remote process. Therefore,
 * subclasses which do the work on remote machines are implemented.
 *
 */

public abstract class Worker<INIT extends TaskInitialize> {
	
	/**
	 * Read once when the class loads; the default is 3.
	 */
	public static final int MAX_RETRY_FOR_BLOCK = AppProperties.getInstance().getIntProperty("loader.block.process.max.attempt", 3);

	/**
	 * Lifecycle of a worker: initialize once, check a task that ran before, and run a batch.
	 */
	public abstract void initialize(INIT request) throws Exception ;
	public abstract TaskResult check(TaskCheck request) throws Exception ;
	public abstract TaskResult run(TaskProcess request) throws Exception;
	
	/**
	 * Frees anything held remotely, even when the task is in the middle of a call.
	 */
	public abstract void forceRelease() ;

	/**
	 * Reports whether the worker is still reachable; local workers are always considered alive.
	 */
	public boolean ping() {
		return true;
	}

}
