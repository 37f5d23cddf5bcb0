/*
 * FutureTask that records whether its result has been fetched; BatchJob uses this to hand each
 * result out once.
 */
package com.valmeto.mdm.common.multiThread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class BatchFutureTask extends FutureTask {

  private boolean isConsumed = false;

  protected BatchFutureTask(Callable callable) {
    super(callable);
  }

  public boolean isConsumed() {
    return isConsumed;
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    // Set before waiting, so a get() that throws still counts as consumed.
    isConsumed = true;
    return super.get();
  }
}
