/*
 * Pool for batch tasks, sized from MultiThreadUtil's settings, that blocks instead of rejecting
 * when full and signals waiters after each task.
 */
package com.valmeto.mdm.common.multiThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class BatchThreadPoolExecutor extends ThreadPoolExecutor {

  public BatchThreadPoolExecutor () {
    // With the defaults, tasks go to 16 core threads first, then to a 1000-slot queue, then to
    // extra threads up to 256, and only then to the blocking handler.
    super(MultiThreadUtil.getCoreThreadPoolSize(), MultiThreadUtil.getMaximumThreadPoolSize(),MultiThreadUtil.getThreadKeepAliveTime(),MultiThreadUtil.getThreadKeepAliveTimeUnit(), new ArrayBlockingQueue(MultiThreadUtil.getThreadPoolQueueSize()));
    setRejectedExecutionHandler(new WaitForCompletionRejectedExecutionHandler());
  }

  /**
   * Wakes one submitter blocked on a full queue and every thread waiting in getResult.
   */
  protected void afterExecute (Runnable r, Throwable t) {
    super.afterExecute (r, t);
    MultiThreadUtil.lock.lock();
    try {
      MultiThreadUtil.lockConditionOneThread.signal();
      MultiThreadUtil.lockConditionAllThreads.signalAll();
    }
    finally {
      MultiThreadUtil.lock.unlock();
    }
  }
}
