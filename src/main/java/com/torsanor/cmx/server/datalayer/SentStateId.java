/*
 * Names the send state of a data change: four shared states with ids 0 to 3, plus per-worker
 * states whose id is the worker id. equals is not overridden, so two instances are equal only when
 * they are the same object, and getId gives the number to compare.
 */
package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

public class SentStateId implements Serializable
{
  public static SentStateId NEW = new SentStateId(0, "New data change");
  public static SentStateId SUCCESSFUL = new SentStateId(1, "Data change sent successfully");
  public static SentStateId FAILED = new SentStateId(2, "Data change send failed");
  public static SentStateId QUEUED_FOR_RESEND = new SentStateId(3, "Data change is to be resent");
  private int sendStateId;
  private String sendStateIdName;

  private SentStateId(int sendStateId, String sendStateIdName) {
    this.sendStateId = sendStateId;
    this.sendStateIdName = sendStateIdName;
  }

  /**
   * The name is built from the id, so worker 7 gives "Assigned to worker 7".
   */
  public SentStateId(int workerId) {
    this.sendStateId = workerId;
    this.sendStateIdName = "Assigned to worker " + workerId;
  }

  @Override
  public String toString() {
    return this.sendStateIdName;
  }

  public int getId() {
    return this.sendStateId;
  }
}
