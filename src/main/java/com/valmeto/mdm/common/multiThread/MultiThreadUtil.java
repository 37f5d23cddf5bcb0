/*
 * Static entry point for running methods on a shared thread pool, either as single futures or as
 * numbered batches whose results are collected later. Batches live in jobMap, keyed by ids from a
 * wrapping counter. A timer started at class load cancels batches that run too long and removes
 * idle ones. The lock and its two conditions are shared with the executor, its rejection handler
 * and BatchJob, so each finished task wakes both blocked submitters and result readers.
 */
package com.valmeto.mdm.common.multiThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;

public class MultiThreadUtil {

  private static final Logger log = Logger.getLogger(MultiThreadUtil.class);

  /**
   * These pool settings must stay declared above executor: static fields initialize in textual
   * order, and the BatchThreadPoolExecutor constructor reads them through the getters.
   */
  private static int coreThreadPoolSize = 16;
  private static int maximumThreadPoolSize = 256;
  private static long threadKeepAliveTime = 30;
  private static TimeUnit threadKeepAliveTimeUnit = TimeUnit.SECONDS;
  private static int threadPoolQueueSize = 1000;
  private static int uniqueId = Integer.MIN_VALUE;

  /**
   * Maps batch ids to jobs; updates synchronize on the map itself, which the timer task also holds
   * while it scans.
   */
  protected static final Map<Integer,BatchJob> jobMap = new HashMap<Integer,BatchJob>();
  private static ThreadPoolExecutor executor = new BatchThreadPoolExecutor();
  protected static final ReentrantLock lock = new ReentrantLock();
  /**
   * Signalled once per finished task, for a submitter waiting on a full queue; the other condition
   * is signalled to all waiters, for result readers.
   */
  protected static final Condition lockConditionOneThread = lock.newCondition();
  protected static final Condition lockConditionAllThreads = lock.newCondition();

  /**
   * Times in milliseconds: a batch no longer running is removed once its start is more than 30 s
   * past, a running one is cancelled after an hour, and the timer ticks every second.
   */
  private static long batchTTL = 30000;
  private static long maxExecutionTime = 3600000;
  private static long gcTimerTick = 1000;
  private static Timer timer = new Timer();

  static {
      TimerTask timerTask = new TimerTask() {

          @Override
          public void run() {
            synchronized (jobMap) {
              // Both cutoffs are measured from the batch start, not its completion: with the
              // defaults, a batch started at t that finished quickly is removed on the first tick
              // after t + 30000.
              long expireTime = System.currentTimeMillis() - batchTTL;
              long batchShutdownTime = System.currentTimeMillis() - maxExecutionTime;
              Iterator<BatchJob> batchJobIt =  jobMap.values().iterator();
              while (batchJobIt.hasNext()) {
                BatchJob batchJob = batchJobIt.next();
                if (batchJob.isBatchRunning()) {
                  if (batchJob.getStartTime() < batchShutdownTime) {
                    log.info ("Cancel batch: " + batchJob.getId());
                    batchJob.cancelBatch();
                  }
                }
                else {
                  if (batchJob.getStartTime() < expireTime) {
                    log.info ("Remove batch: " + batchJob.getId());
                    batchJobIt.remove();
                  }
                }
              }
            }
          }
      };
      timer.schedule(timerTask, 0, gcTimerTick);
  };

  public static int createNewBatch () {
    int batchId = getUniqueIdId();
    BatchJob batchJob = new BatchJob(batchId);
    synchronized (jobMap) {
      jobMap.put(batchId,batchJob);
    }
    return batchId;
  }

  /**
   * A null id starts a new batch under a fresh id; a given id must already be in jobMap or an
   * exception is thrown. The id is returned so that later calls can add to the same batch and read
   * its results. Submission happens outside the map lock, so a submitter blocked by a full pool
   * does not hold jobMap.
   */
  public static int executeJob(Integer batchId, Object classObject, String methodName, Object[] args, boolean sameTransaction) throws Exception {
    BatchJob batchJob;
    synchronized (jobMap) {
      if (batchId == null) {
        batchId = getUniqueIdId();
      }
      else {
        if (!jobMap.containsKey(batchId)) {
          throw new Exception ("Invalid batchId: " + batchId);
        }
      }
      if (jobMap.containsKey(batchId)) {
        batchJob = jobMap.get(batchId);
      }
      else {
        batchJob = new BatchJob(batchId);
        jobMap.put(batchId,batchJob);
      }
    }
    Transaction tx = null;
    if (sameTransaction) {
      tx = getActiveTx();
    }
    batchJob.executeJob(classObject, methodName, args, tx);
    return batchId;
  }

  /**
   * Runs one call outside any batch; this FutureTask is never stored in jobMap, so only the caller
   * can read or cancel it.
   */
  public static FutureTask executeJob(Object classObject, String methodName, Object[] args, boolean sameTransaction) throws Exception {
    Transaction tx = null;
    if (sameTransaction) {
      tx = getActiveTx();
    }
    FutureTask task = new FutureTask(new BatchCallable(classObject, methodName, args, tx));
    executor.execute(task);
    return task;
  }

  /**
   * Returns the caller's transaction only when it is active; otherwise the task runs with none,
   * after BatchCallable suspends the worker's transaction.
   */
  private static Transaction getActiveTx() throws Exception{
    Transaction tx = null;
    TransactionManager tm = GenericTransactionManagerLookup.getTransactionManager();
    Transaction currentTx = tm.getTransaction();
    if (currentTx!= null && currentTx.getStatus() == Status.STATUS_ACTIVE) {
      tx = currentTx;
    }
    return tx;
  }

  /**
   * Each call returns one more result and may block; a cancelled task or an exhausted or unknown
   * batch ends in BatchNotRunningException, so callers loop until it is thrown.
   */
  public static Object getResult (int batchId) throws Exception{
    BatchJob batchJob = jobMap.get(batchId);
    if (batchJob != null) {
      try {
        return batchJob.getResult();
      } catch (CancellationException e) {
        throw new BatchNotRunningException (batchId);
      }
    }
    throw new BatchNotRunningException (batchId);
  }

  /**
   * True while the id is still in jobMap, even after all its tasks have finished, until the timer,
   * getResult or cancelBatch removes it.
   */
  public static boolean isBatchActive (int batchId) {
    return jobMap.containsKey(batchId);
  }

  public static boolean isBatchRunning (int batchId) {
    BatchJob batchJob = jobMap.get(batchId);
    if (batchJob != null) {
      return batchJob.isBatchRunning();
    }
    return false;
  }

  public static boolean isBatchUnconsumed (int batchId) {
    BatchJob batchJob = jobMap.get(batchId);
    if (batchJob != null) {
      return batchJob.isBatchUnconsumed();
    }
    return false;
  }

  public static void cancelBatch(int batchId) {
    BatchJob batchJob = jobMap.get(batchId);
    if (batchJob != null) {
      batchJob.cancelBatch();
      synchronized (jobMap) {
        jobMap.remove(batchId);
      }
    }
  }

  public static int getCoreThreadPoolSize() {
    return coreThreadPoolSize;
  }

  public static void setCoreThreadPoolSize(int coreThreadPoolSizeValue) {
    coreThreadPoolSize = coreThreadPoolSizeValue;
    executor.setCorePoolSize(coreThreadPoolSizeValue);
  }

  public static int getMaximumThreadPoolSize() {
    return maximumThreadPoolSize;
  }

  public static void setMaximumThreadPoolSize(int maximumThreadPoolSizeValue) {
    maximumThreadPoolSize = maximumThreadPoolSizeValue;
    executor.setMaximumPoolSize(maximumThreadPoolSizeValue);
  }

  public static long getThreadKeepAliveTime() {
    return threadKeepAliveTime;
  }

  public static void setThreadKeepAliveTime(long threadKeepAliveTimeValue) {
    threadKeepAliveTime = threadKeepAliveTimeValue;
    executor.setKeepAliveTime(threadKeepAliveTimeValue,threadKeepAliveTimeUnit);
  }

  public static TimeUnit getThreadKeepAliveTimeUnit() {
    return threadKeepAliveTimeUnit;
  }

  public static void setThreadKeepAliveTimeUnit(TimeUnit threadKeepAliveTimeUnitValue) {
    threadKeepAliveTimeUnit = threadKeepAliveTimeUnitValue;
    executor.setKeepAliveTime(threadKeepAliveTime,threadKeepAliveTimeUnitValue);
  }

  public static int getThreadPoolQueueSize() {
    return threadPoolQueueSize;
  }

  public static void setThreadPoolQueueSize(int threadPoolQueueSizeValue) {
    threadPoolQueueSize = threadPoolQueueSizeValue;
  }

  public static ThreadPoolExecutor getExecutor() {
    return executor;
  }

  /**
   * Stops the cleanup timer, whose thread is not a daemon, and lets queued tasks finish while
   * refusing new ones.
   */
  public static void shutdown() {
    timer.cancel();
    executor.shutdown();
  }

  /**
   * Synchronized on the class so that two concurrent callers never get the same increment; the
   * first id is Integer.MIN_VALUE + 1, and after Integer.MAX_VALUE the counter wraps to
   * Integer.MIN_VALUE.
   */
  private static synchronized int getUniqueIdId() {
    if (uniqueId == Integer.MAX_VALUE) {
      uniqueId = Integer.MIN_VALUE;
    }
    else {
      uniqueId++;
    }
    return uniqueId;
  }

  public static long getBatchTTL () {
    return batchTTL;
  }

  public static void setBatchTTL (long batchTTLValue) {
    batchTTL = batchTTLValue;
  }

  public static long getGcTimerTick () {
    return gcTimerTick;
  }

  public static void setGcTimerTick (long gcTimerTickValue) {
    gcTimerTick = gcTimerTickValue;
  }
}
