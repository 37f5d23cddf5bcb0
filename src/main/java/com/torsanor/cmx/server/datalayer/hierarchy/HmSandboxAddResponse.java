/*
 * Carries the sandbox produced by an add operation back to the caller; only classes in this
 * package can set it, and getSandbox returns null until they do.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

public class HmSandboxAddResponse extends SipResponse {

  private ReposHmSandbox sandbox = null;

  void setSandbox(ReposHmSandbox aSandbox) {
    this.sandbox = aSandbox;
  }

  public ReposHmSandbox getSandbox() {
    return this.sandbox;
  }

  @Override
  public String toString() {
    return "HmSandboxAddResponse: " + getSandbox();
  }

}
