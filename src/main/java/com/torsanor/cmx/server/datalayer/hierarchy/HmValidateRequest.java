/*
 * Selects one of three validation levels for a profile and sandbox through static factories:
 * basic, config, or config plus data. The private constructor limits callers to these three flag
 * combinations, so data validation never comes without config validation. The package-private
 * queries are derived from the two flags, and messages are needed whenever config validation is
 * on.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

public class HmValidateRequest extends SipRequest {
  private boolean vConfig = false;  //false = basic only. true = config.
  private boolean vData = false; //is consequently only possible with true vConfig.
  private ReposHmProfile profile = null;
  private ReposHmSandbox sandbox = null;

  public static HmValidateRequest getInstanceBasicValidation(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)  {
    return new HmValidateRequest(false, false, hmProfile, hmSandbox);
  }

  public static HmValidateRequest getInstanceConfigValidation(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)  {
    return new HmValidateRequest(true, false, hmProfile, hmSandbox);
  }

  public static HmValidateRequest getInstanceDataValidation(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)  {
    return new HmValidateRequest(true, true, hmProfile, hmSandbox);
  }

  private HmValidateRequest(boolean validateConfig, boolean validateData, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {
    this.vConfig = validateConfig;
    this.vData = validateData;
    this.profile = hmProfile;
    this.sandbox = hmSandbox;
  }

  /**
   * The basic factory sets vConfig false, so validateBasicOnly is true and this returns false; the
   * config and data factories both make this return true.
   */
  boolean needMessages() {
    return !validateBasicOnly();
  }

  boolean validateBasicOnly() {
    return !this.vConfig;
  }

  boolean validateData() {
    return this.vData;
  }

  ReposHmProfile getHmProfile() {
    return this.profile;
  }

  ReposHmSandbox getHmSandbox() {
    return this.sandbox;
  }

  @Override
  public String toString() {
    // Basic validation is printed as the constant true; the other two values come from the current
    // flags.
    return "HmValidateRequest: Basic Validation=" + true + ", Validate Config=" + !validateBasicOnly()
        + ", Validate Data=" + validateData() + ", HM Profile=" + getHmProfile() + ", HM Sandbox=" + getHmSandbox();
  }
}
