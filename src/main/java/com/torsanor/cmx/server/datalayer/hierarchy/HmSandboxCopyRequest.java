/*
 * Holds the inputs for copying relationships out of one hierarchy config's sandbox into a target
 * profile and sandbox. The constructor fixes the source config and the two targets.
 * copyRelationships can be called repeatedly and adds into one set, so relationships that are
 * equal collapse to one entry. Same-package code reads the live set back through getRelationships.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class HmSandboxCopyRequest extends SipRequest {

  private ReposHmConfig configFrom = null;
  private ReposHmProfile profileTo = null;
  private ReposHmSandbox sandboxTo = null;
  private Set rels = new HashSet();

  public HmSandboxCopyRequest(ReposHmConfig hmConfigFrom, ReposHmProfile hmProfileTo,
      ReposHmSandbox hmSandboxTo) {
    this.configFrom = hmConfigFrom;
    this.profileTo = hmProfileTo;
    this.sandboxTo = hmSandboxTo;
  }

  public void copyRelationships(Collection relationships) {
    // A null collection is ignored, while an empty one is accepted and simply adds nothing.
    if (relationships == null)
      return;
    else {
      this.rels.addAll(relationships);
    }
  }

  ReposHmConfig getHmConfigFrom() {
    return this.configFrom;
  }

  ReposHmProfile getHmProfileTo() {
    return this.profileTo;
  }

  ReposHmSandbox getHMSandboxTo() {
    return this.sandboxTo;
  }

  /**
   * @return The actual internal Set for internal use. Don't expose this to external callers.
   */
  Set getRelationships() {
    return this.rels;
  }

  @Override
  public String toString() {
    // Reads the source sandbox name through the config, so toString needs a config with a sandbox
    // and a non-null target sandbox.
    return "HmSandboxCopyRequest: Copy " + getRelationships().size()
        + " relationships from Sandbox=" + getHmConfigFrom().getSandbox().getName() + " to Sandbox="
        + getHMSandboxTo().getName();
  }

}
