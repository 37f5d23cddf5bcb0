/*
 * Reports the two sandboxes involved in a promotion, the previous master and the new one; the
 * package-private constructor sets both and the getters return them.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

public class HmSandboxPromoteResponse extends SipResponse {
  private ReposHmSandbox oldMasterSbox = null;
  private ReposHmSandbox newMasterSbox = null;

  HmSandboxPromoteResponse(ReposHmSandbox oldMaster, ReposHmSandbox newMaster) {
    this.oldMasterSbox = oldMaster;
    this.newMasterSbox = newMaster;
  }

  public ReposHmSandbox getOldMaster() {
    return oldMasterSbox;
  }

  public ReposHmSandbox getNewMaster() {
    return newMasterSbox;
  }

}
