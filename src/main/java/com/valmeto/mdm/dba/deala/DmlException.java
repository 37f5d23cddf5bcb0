package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;

/**
 * A DML statement run in its own transaction (see {@link AutonomousDml}) failed.
 */
public class DmlException extends DataAccessException {

  /**
   * Fixed; changing it makes instances serialized before unreadable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @param externalMsg the message
   */
  public DmlException(String externalMsg) {
    super(externalMsg);
  }

  /**
   * @param cause the failure of the statement
   * @param externalMsg the message
   */
  public DmlException(Exception cause, String externalMsg) {
    // The cause is kept so the statement's own error stays available to callers and logs.
    super(cause, externalMsg);
  }
}
