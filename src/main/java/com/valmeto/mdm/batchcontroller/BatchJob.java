/*
 * Runs a batch job on several worker threads. A subclass calls startWorkers, which creates the
 * subclass's TaskProvider, sizes the thread count, gets a load balancer for the database and
 * starts a Job with a TaskInitialize carrying the encrypted password. It then waits for the Job to
 * finish and rethrows any worker failure recorded in jobError. Workers reach the provider only
 * through TaskManagerImpl, whose synchronized methods hand out tasks one at a time and pass each
 * result to the subclass hook handleTaskResult. The status getters read from jobControl and return
 * null until a subclass sets it.
 */
package com.valmeto.mdm.batchcontroller;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.dba.deala.SqlStatisticCollector;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.loadbalance.Job;
import com.valmeto.mdm.loadbalance.LoadBalancer;
import com.valmeto.mdm.loadbalance.LoadBalancerFactory;
import com.valmeto.mdm.loadbalance.TaskManager;
import com.valmeto.mdm.loadbalance.WorkerChain;

import org.apache.log4j.Logger;

/**
 * Base class to schedule multiple worker threads.  Child class must implement
 * the followings:
 *  1. method <b>execute</b> to initialize the job.
 *  2. method <b>createTaskProvider</b> to initialize a <b>TaskProvider</b> to give out task to worker threads.
 *  3. method <b>createTaskInitialize</b> to initialize <b>TaskInitialize</b> for worker thread initialization.
 *  4. method <b>getJobName</b> to return job name.
 *
 */
public abstract class BatchJob {
    
	private static final Logger LOGGER = Logger.getLogger(BatchJob.class);

	/**
	 * The property's default is 1000 records. It is handed to BatchJobUtil.getThreadCount together
	 * with the total record count.
	 */
	protected int mininumNoOfRecordForMultithreadMode = AppProperties.getInstance()
	.getIntProperty(
			"com.valmeto.mdm.batchcontroller.BatchJob.min_rec_for_multithreading", 1000);
	
	/**
	 * Written by handleTaskFailure; a later failure overwrites an earlier one, so only the last is
	 * kept.
	 */
	protected Exception jobError;
	
	protected JobControl jobControl;
    
    protected TaskProvider taskProvider;
    
    /**
     * Each method locks the manager instance, so all workers sharing it go through taskProvider
     * one call at a time.
     */
    public class TaskManagerImpl implements TaskManager {
    	
    	public synchronized boolean hasMoreTask() {
    		return taskProvider.hasMoreTask();
    	}
    	
    	/**
    	 * handleNextTask runs while the lock is held and before the worker receives the task.
    	 */
    	public synchronized Task getNextTask(int workerThreadId) {
    		Task task = taskProvider.getNextTask(workerThreadId);
    		handleNextTask(task);
    		return task;
    	}

    	public synchronized void addTask(int workerThreadId, Task task) {
    		taskProvider.addTaskToQueue(workerThreadId, task);
    	}

    	/**
    	 * The worker is marked idle in the provider before the subclass sees the result, and
    	 * results are handled one at a time under the lock.
    	 */
    	public synchronized void handleTaskCompletion(int workerThreadId, TaskProcess task, TaskResult taskResult) {
    		taskProvider.setWorkerHasNoTask(workerThreadId);
            handleTaskResult(taskResult);
    	}

    	/**
    	 * Failure only records the exception; the surrounding job still runs to completion, and
    	 * startWorkers raises the error afterwards.
    	 */
    	public synchronized void handleTaskFailure(Task task, Exception exception) {
    		jobError = exception;
    	}

    }
    
    
    protected void startWorkers(WorkerChain workerChain,
    		int userDefinedNoOfThreads, 
    		int blockSize,
    		long noOfBlocks,
    		String databaseId, String hubEncryptedPassword, Boolean isMultiLoaderRequired) 
    	throws Exception {
    	
    	// With zero or fewer blocks, no provider, threads or initializer are created and the
    	// method returns normally.
    	if (noOfBlocks > 0) {

    		taskProvider = createTaskProvider();

    		int noOfThreads = getOptimalNoOfThreads(userDefinedNoOfThreads, blockSize, noOfBlocks);

           	TaskManagerImpl taskManager = new TaskManagerImpl();
    		LoadBalancer loadBalancer = LoadBalancerFactory.getBalancer(databaseId,isMultiLoaderRequired);
    		Job job = loadBalancer.create(getJobName(), noOfThreads, workerChain, taskManager);
    		
    		LOGGER.info("load balancer: " + loadBalancer.getClass());
    		LOGGER.info("threads: " + job.getThreadCount());
    		LOGGER.info("number of blocks: " + noOfBlocks);
    		SqlStatisticCollector.logHeader();

    		TaskInitialize initialize = createTaskInitialize();
    		initialize.m_encryptedDBPassword = hubEncryptedPassword;
    		// isMultiLoaderRequired is unboxed here and must be non-null. Both branches block
    		// until the job completes; only the start call differs.
    		if(!isMultiLoaderRequired) {
        		job.start(initialize);
        		job.waitForCompletion();
    		} else {
    			job.startAsync(initialize);
    			job.waitForCompletion();
    		}
    		// The recorded worker exception is wrapped as the cause of a new Exception.
    		if (jobError!=null) {
    			throw new Exception(jobError);
    		}
    	}
    }
    
    protected void startWorkers(Class workerClass,
    		int noOfThreads, 
    		int blockSize,
    		long noOfBlocks,
    		String databaseId, String hubEncryptedPassword) 
    	throws Exception {
    	
    	// These overloads end in the seven-argument version, with a null password and
    	// isMultiLoaderRequired set to false where not given.
    	startWorkers(new WorkerChain(workerClass),noOfThreads,blockSize,noOfBlocks,databaseId, hubEncryptedPassword);
    }
    
    protected void startWorkers(Class workerClass,
    		int noOfThreads, 
    		int blockSize,
    		long noOfBlocks,
    		String databaseId) 
    	throws Exception {
    	
    	startWorkers(new WorkerChain(workerClass),noOfThreads,blockSize,noOfBlocks,databaseId,null);
    }

    protected void startWorkers(WorkerChain workerChain,
    		int noOfThreads, 
    		int blockSize,
    		long noOfBlocks,
    		String databaseId) 
    	throws Exception {
    	
    	startWorkers(workerChain,noOfThreads,blockSize,noOfBlocks,databaseId,null);
    }
    
    protected void startWorkers(WorkerChain workerChain,
    		int noOfThreads, 
    		int blockSize,
    		long noOfBlocks,
    		String databaseId, String hubEncryptedPassword) 
    	throws Exception {
    	
    	startWorkers(workerChain,noOfThreads,blockSize,noOfBlocks,databaseId, hubEncryptedPassword, false);
    	
    }
   
    
    /**
     * Caps the requested threads at the number of blocks. For example, 8 requested threads with 3
     * blocks of 500 records give a cap of 3 and a total of 1500 records, which BatchJobUtil weighs
     * against the configured threshold.
     */
    private int getOptimalNoOfThreads(int noOfThreads, int recordsPerBlock,long noOfBlocks) {
    	long minimumNoOfThreads = Math.min(noOfBlocks, noOfThreads);
    	// noOfBlocks is a long, so the product is computed in long arithmetic.
    	long totalNoOfRecords = noOfBlocks * recordsPerBlock;
    	return BatchJobUtil.getThreadCount(minimumNoOfThreads, mininumNoOfRecordForMultithreadMode, totalNoOfRecords);
    }
    
    protected long calculateElapseTime(long startTime, long endTime) {
    	long elapse = endTime - startTime;
		// A start and end in the same millisecond give 1 instead of 0. Negative differences are
		// returned unchanged.
		if (elapse == 0)	// set minimum 1 ms for elapse time
			elapse = 1;
		return elapse;
    }

	/**
	 * Method to perform the actual work.
	 * 
	 * @throws Exception
	 */
	protected abstract void execute() throws Exception;
	
	/**
	 * Method to create task provider, must be implementation by child class.
	 * 
	 * @return
	 */
	protected abstract TaskProvider createTaskProvider();
	
	/**
	 * Method to create task initializer, must be implementation by child class.
	 * 
	 * @return
	 */
	protected abstract TaskInitialize createTaskInitialize();
		
	/**
	 * Return job name.
	 * 
	 * @return
	 */
	protected abstract String getJobName();

	/**
	 * Method to handle task result.
	 * 
	 * @param result
	 */
	protected abstract void handleTaskResult(TaskResult result);
	
	/**
	 * Method to handle next task.
	 * 
	 * @param task
	 */

	protected void handleNextTask(Task task) {
		// default implementation
	}
	
    /**
     * Like the getters after it, this returns null until jobControl has been assigned.
     */
    public String getStatusMessage() {
    	return jobControl == null ? null : jobControl.getStatusMessage();
    }
    
    public Long getRunStatus() {
    	return jobControl == null ? null : jobControl.getRunStatus(); 
    }
    
    public Long getReturnCode() {
    	return jobControl == null ? null : jobControl.getReturnCode();
    }
    
    public String getRowidJob() {
    	return jobControl == null ? null : jobControl.getRowidJob();
    }
}
