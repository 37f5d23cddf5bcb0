/*
 * Checked exception for a batch id that is unknown, cancelled or exhausted.
 */
package com.valmeto.mdm.common.multiThread;

public class BatchNotRunningException extends Exception {

  public BatchNotRunningException(int batchId) {
    super ("Batch batchId: " + batchId + " is not running");
  }
}
