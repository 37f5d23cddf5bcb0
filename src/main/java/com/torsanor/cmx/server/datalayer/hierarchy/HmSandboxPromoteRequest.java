/*
 * Holds the inputs to promote a sandbox within a hierarchy profile: the sandbox, plus the names
 * the new and the old master get afterwards. The constructor rejects the request with SIP-15110
 * when the sandbox reports it cannot be promoted now, so every built instance passed that check
 * when it was created.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.quanotro.common.SipException;

public class HmSandboxPromoteRequest extends SipRequest {
  private ReposHmProfile profile = null;
  private ReposHmSandbox sandbox = null;
  private String oldMasterName = null;
  private String newMasterName = null;

  public HmSandboxPromoteRequest(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox,
      String newMasterNewName, String oldMasterNewName) throws SipException {
    this.profile = hmProfile;
    this.sandbox = hmSandbox;
    this.newMasterName = newMasterNewName;
    this.oldMasterName = oldMasterNewName;
    // The check runs after the fields are set, so the exception can read the sandbox name through
    // getHmSandbox.
    if (!hmSandbox.canPromoteNow()) {
      throw new SipException("SIP-15110", getHmSandbox().getName(), null, null);
    }
  }

  ReposHmProfile getHmProfile() {
    return this.profile;
  }

  ReposHmSandbox getHmSandbox() {
    return this.sandbox;
  }

  String getNewMasterNewName() {
    return this.newMasterName;
  }

  String getOldMasterNewName() {
    return this.oldMasterName;
  }

  @Override
  public String toString() {
    return "HmSandboxPromoteRequest: " + getHmProfile() + ", " + getHmSandbox()
        + ", Name of the new master=" + getNewMasterNewName() + ", Name of the old master="
        + getOldMasterNewName();
  }
}
