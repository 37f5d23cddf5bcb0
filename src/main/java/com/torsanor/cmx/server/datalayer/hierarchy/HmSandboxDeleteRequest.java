package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.quanotro.common.SipException;

/**
 * Delete request; by default it only analyzes impact unless analyzeImpactOnly is false.
 */
public class HmSandboxDeleteRequest extends SipRequest {
  private ReposHmProfile profile = null;
  private ReposHmSandbox sandbox = null;

  private boolean impactOnly = true;

  private String clientIp = null;
  private String consoleId = null;
  
  public HmSandboxDeleteRequest(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox,
      boolean analyzeImpactOnly) throws SipException {
    this.profile = hmProfile;
    this.sandbox = hmSandbox;
    this.impactOnly = analyzeImpactOnly;
    // A master or incomplete sandbox can only be analyzed, never deleted; this is checked when
    // the request is built and when switching to delete.
    if (performDelete() && sandbox.isMaster())
      throw new SipException("SIP-15107", sandbox.getName(), null, null);
    if (performDelete() && sandbox.isIncomplete())
      throw new SipException("SIP-15109", sandbox.getName(), null, null);
  }

  ReposHmProfile getHmProfile() {
    return this.profile;
  }

  ReposHmSandbox getHmSandbox() {
    return this.sandbox;
  }

  /**
   * @return true if deletion of underlying data should only be analyzed (simulated), false if data
   *         should actually be deleted.
   */
  boolean performAnalysisOnly() {
    return this.impactOnly;
  }

  /**
   * @return true if sandbox data should actually be deleted.
   */
  boolean performDelete() {
    return !this.impactOnly;
  }

  /**
   *@param analyzeImpactOnly Set to true to only analyze impact of sandbox delete. Set to false to actually delete sandbox data.
   *
   **/
  public void setAnalyzeImpactOnly(boolean analyzeImpactOnly) {
    // A master or incomplete sandbox can only be analyzed, never deleted.
    if (!analyzeImpactOnly && (sandbox.isMaster() || sandbox.isIncomplete()))
      throw new IllegalStateException("Sandbox " + sandbox.getName() + " can only be analyzed");
    this.impactOnly = analyzeImpactOnly;
  }

  /**
   * @param aClientIp the clientIp to set
   */
  public void setClientIp(String aClientIp) {
    this.clientIp = aClientIp;
  }

  /**
   * @return the clientIp
   */
  String getClientIp() {
    return clientIp;
  }

  /**
   * @param aColsoleId the colsoleId to set
   */
  public void setConsoleId(String aColsoleId) {
    this.consoleId = aColsoleId;
  }

  /**
   * @return the colsoleId
   */
  String getConsoleId() {
    return consoleId;
  }

  @Override
  public String toString() {
    return "HmSandboxDeleteRequest: Analyze Impact Only=" + performAnalysisOnly() + ", "
        + getHmProfile() + ", " + getHmSandbox();
  }
}
