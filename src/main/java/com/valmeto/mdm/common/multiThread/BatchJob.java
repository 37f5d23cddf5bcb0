/*
 * Groups tasks submitted to the shared pool under one batch id and hands their results out one at
 * a time. executeJob records a task before running it. getResult returns each finished result once
 * and drops the batch when none remain. The cleanup timer in MultiThreadUtil uses isBatchRunning
 * and cancelBatch.
 */
package com.valmeto.mdm.common.multiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.transaction.Transaction;

public class BatchJob {

  private long startTime = System.currentTimeMillis();
  private List<BatchFutureTask> futureList = Collections.synchronizedList(new ArrayList<BatchFutureTask>());
  private int id;

  public BatchJob (int idValue) {
    id = idValue;
  }

  public void executeJob (Object classObject, String methodName, Object[] args, Transaction tx) throws Exception{
    BatchFutureTask f = new BatchFutureTask(new BatchCallable(classObject,methodName,args, tx));
    futureList.add (f);
    MultiThreadUtil.getExecutor().execute (f);
  }

  /**
   * Scans in submission order and returns the first done task whose result has not been fetched; a
   * cancelled task is also done, so its get() throws CancellationException. The scan holds the
   * shared lock, which afterExecute also needs in order to signal, so a task that finishes after
   * the scan cannot be missed before await. When nothing is pending, even for an empty list, the
   * batch is removed and BatchNotRunningException marks the end.
   */
  public Object getResult() throws Exception {
    boolean isNotAllConsumed = true;
    MultiThreadUtil.lock.lock();
    try {
      while (isNotAllConsumed) {
        isNotAllConsumed = false;
        synchronized (futureList) {
          for (BatchFutureTask f : futureList) {
            if (f.isDone()) {
              if (!f.isConsumed()) {
                return f.get();
              }
            }
            else {
              if (!f.isCancelled()) {
                isNotAllConsumed = true;
              }
            }
          }
        }
        if (isNotAllConsumed) {
          MultiThreadUtil.lockConditionAllThreads.await();
        }
      }
    }
    finally {
      MultiThreadUtil.lock.unlock();
    }
    synchronized (MultiThreadUtil.jobMap) {
      MultiThreadUtil.jobMap.remove (id);
    }
    throw new BatchNotRunningException(id);
  }

  public boolean isBatchRunning() {
    synchronized (futureList) {
      for (BatchFutureTask f : futureList) {
        if (!f.isDone()) {
          if (!f.isCancelled()) {
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * True while any task is still running or holds a result that nobody has fetched.
   */
  public boolean isBatchUnconsumed() {
    synchronized (futureList) {
      for (BatchFutureTask f : futureList) {
        if (f.isDone()) {
          if (!f.isConsumed()) {
            return true;
          }
        } else if(!f.isCancelled()) {
          return true;
        }
      }
      return false;
    }
  }

  public void cancelBatch() {
    synchronized (futureList) {
      for (BatchFutureTask f : futureList) {
        if (!f.isDone()) {
          // Interrupts running tasks; the signal below wakes getResult waiters, and purge drops
          // cancelled tasks still in the queue.
          f.cancel(true);
        }
      }
    }
    MultiThreadUtil.lock.lock();
    try {
      MultiThreadUtil.lockConditionAllThreads.signalAll();
    }
    finally {
      MultiThreadUtil.lock.unlock();
    }
    MultiThreadUtil.getExecutor().purge();
  }

  public long getStartTime() {
    return startTime;
  }

  public int getId() {
    return id;
  }
}
