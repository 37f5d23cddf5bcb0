/*
 * Rejection policy that makes the submitting thread wait for queue space and then retry, instead
 * of dropping the task.
 */
package com.valmeto.mdm.common.multiThread;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class WaitForCompletionRejectedExecutionHandler implements RejectedExecutionHandler {

  @Override
  public void rejectedExecution (Runnable r, ThreadPoolExecutor executor) {
    if (executor.isShutdown()) {
      throw new RejectedExecutionException("Executor has been shut down");
    }
    MultiThreadUtil.lock.lock();
    try{
      // Loops because a signal only means that some task finished; another submitter may already
      // have taken the freed slot.
      while(executor.getQueue().remainingCapacity() == 0) {
        MultiThreadUtil.lockConditionOneThread.await();
      }
      executor.execute(r);
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag before turning the interrupted wait into a rejection.
      Thread.currentThread().interrupt();
      throw new RejectedExecutionException(e);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      MultiThreadUtil.lock.unlock();
    }
  }
}
