/*
 * Wraps a failed datalayer access as a NestedException whose reason is an AccessStatus constant,
 * which callers read back with getStatus. Most constructors use the status's localized text as the
 * exception message, and one takes a separate external message instead.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.util.NestedException;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * Exception thrown when an access to the datalayer is not successful. The reason is carried as an AccessStatus.
 */
public class AccessException extends NestedException implements Serializable {
  private AccessStatus accessStatus = null;

  /**
   * Every constructor except the one taking an external message calls toString on the status
   * before storing it, so a null status fails there with a NullPointerException.
   */
  public AccessException(AccessStatus accessStatus) {
    super(accessStatus.toString());
    this.accessStatus = accessStatus;
  }

  public AccessException(Exception base, AccessStatus accessStatus) {
    super(base, accessStatus.toString());
    this.accessStatus = accessStatus;
  }

  public AccessException(AccessStatus accessStatus, Category log) {
    super(accessStatus.toString());
    this.accessStatus = accessStatus;
  }

  public AccessException(AccessStatus accessStatus, Category log, Object internalMsg) {
    super(accessStatus.toString(), internalMsg, null);
    this.accessStatus = accessStatus;
  }

  public AccessException(AccessStatus accessStatus, Object internalMsg, Throwable cause) {
    super(accessStatus.toString(), internalMsg, cause);
    this.accessStatus = accessStatus;
  }

  public AccessException(Exception e, AccessStatus accessStatus, Category log) {
    super(accessStatus.toString(), (String) null, e);
    this.accessStatus = accessStatus;
  }

  /**
   * The exception message comes from externalMessage, while getStatus still reports the given
   * status.
   */
  public AccessException(AccessStatus accessStatus, String externalMessage) {
    super(externalMessage);
    this.accessStatus = accessStatus;
  }

  public AccessStatus getStatus() {
    return this.accessStatus;
  }
}
