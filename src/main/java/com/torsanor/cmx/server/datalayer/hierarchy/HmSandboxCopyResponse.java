package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sorts each source relationship into copied, failed, duplicate, same or skipped; one source can
 * show up in more than one bucket, since each is kept separately.
 */
public class HmSandboxCopyResponse extends SipResponse {

  private Map copiedRels = new HashMap();  //HmIdClassPair, HmIdClassPair - both source and dest PKs
  private Map failedRels = new HashMap();  //HmIdClassPair, String (exception msg)
  private Map duplicateRels = new HashMap();  //HmIdClassPair, HmIdClassPair - both source and dest PKs
  private Set sameRels = new HashSet();  //each element is HmIdClassPair
  private Set skippedRels = new HashSet();  //each element is HmIdClassPair

  public HmSandboxCopyResponse() {
  }

  /**
   * @return A Map with source HmIdClassPair as key, and destination HmIdClassPair as value.
   */
  public Map getCopiedRels() {
    return copiedRels;
  }

  /**
   * @return A Map with source HmIdClassPair as key, and String exception error message as value.
   */
  public Map getFailedRels() {
    return failedRels;
  }

  /**
   * @return A Map with source HmIdClassPair as key, and existing destination HmIdClassPair as value.
   */
  public Map getDuplicateRels() {
    return duplicateRels;
  }

  /**
   * @return A Set of identical source relationship keys as HmIdClassPair's.
   */
  public Set getSameRels() {
    return sameRels;
  }

  public Set getSkippedRels() {
    return skippedRels;
  }

  /**
   * Keys go through HmIdClassPair.getInstance so entries are stored in a normalised form; a second
   * put with the same key replaces the first.
   */
  void copiedRel(HmIdClassPair srcRel, HmIdClassPair destRel) {
    copiedRels.put(HmIdClassPair.getInstance(srcRel), HmIdClassPair.getInstance(destRel));
  }

  void failedRel(HmIdClassPair srcRel, String errorMsg) {
    failedRels.put(HmIdClassPair.getInstance(srcRel), errorMsg);
  }

  void duplicateRel(HmIdClassPair srcRel, HmIdClassPair destRel) {
    duplicateRels.put(HmIdClassPair.getInstance(srcRel), HmIdClassPair.getInstance(destRel));
  }

  void sameRel(HmIdClassPair srcRel) {
    sameRels.add(HmIdClassPair.getInstance(srcRel));
  }

  void skippedRel(HmIdClassPair srcRel) {
    skippedRels.add(HmIdClassPair.getInstance(srcRel));
  }

  @Override
  public String toString() {
    return "HmSandboxCopyResponse: Num Copied=" + copiedRels.size() + ", Num Failed="
        + failedRels.size() + ", Num Duplicate=" + duplicateRels.size() + ", Num Same="
        + sameRels.size() + ", Num Skipped=" + skippedRels.size();
  }

}
