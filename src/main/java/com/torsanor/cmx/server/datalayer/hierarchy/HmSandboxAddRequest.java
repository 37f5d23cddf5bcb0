package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Request to create a sandbox, optionally narrowed by hierarchies, relationship types or specific
 * relationships; call checkFilters before canUseRelTypes.
 */
public class HmSandboxAddRequest extends SipRequest {
  private static final Logger log = Logger.getLogger(HmSandboxAddRequest.class);

  private ReposHmConfig hmConfig = null;
  private String sbName = null;
  private String sbDesc = null;

  /**
   * Sets, so adding the same item twice through the add methods keeps one copy.
   */
  private Set hiers = new HashSet();
  private Set relTypes = new HashSet();
  private Set rels = new HashSet();

  private boolean filtersChecked = false;
  private boolean useRelTypes = false;

  private String clientIp = null;
  private String consoleId = null;

  /**
   * Create a new sandbox with the specified name and description
   */
  public HmSandboxAddRequest(ReposHmConfig reposHmConfig, String sandboxName, String sandboxDesc) {
    this.hmConfig = reposHmConfig;
    this.sbName = sandboxName;
    this.sbDesc = sandboxDesc;
  }

  /**
   * Null or empty input is ignored, so repeated calls only ever widen the filter.
   */
  public void addHierarchies(Collection copyHierarchies) {
    if (copyHierarchies == null || copyHierarchies.isEmpty()) {
      return;
    } else {
      this.hiers.addAll(copyHierarchies);
    }
  }

  public void addRelationshipTypes(Collection copyRelTypes) {
    if (copyRelTypes == null || copyRelTypes.isEmpty()) {
      return;
    } else {
      this.relTypes.addAll(copyRelTypes);
    }
  }

  public void addRelationships(Collection copyRels) {
    if (copyRels == null || copyRels.isEmpty()) {
      return;
    } else {
      this.rels.addAll(copyRels);
    }
  }

  //check if filters are specific enough to decide if rel types or rels should be included
  //(this call will clean up the lists of hiers, relTypes, and rels to get rid of conflicts)
  void checkFilters() throws SipException {
    // checkFilters mutates relTypes and rels, so a second run would filter already filtered sets;
    // it is allowed once only.
    if (filtersChecked)
      throw new IllegalStateException(
          "The HmSandboxAddRequest.checkFilters() method should not be called more than once.");
    filtersChecked = true;

    //if specific hiers specified, but relTypes not specified - this defines available relTypes
    //if both specified - available are intersection of both lists
    //if rel types is empty at the end - exception
    if (!hiers.isEmpty()) {
      // With hierarchies given, relTypes becomes either all their types or the intersection with
      // the types passed in.
      Set relTypesFromHier = ReposHierarchy.getRelTypes(hiers);
      if (relTypes.isEmpty()) {
        relTypes = relTypesFromHier;
      } else {
        relTypes.retainAll(relTypesFromHier);
      }
      if (relTypes.isEmpty())
        throw new SipException("SIP-15101", null, null, null);
    }
    //if no relationship types are available - rels MUST be specified
    if (relTypes.isEmpty()) {
      if (rels.isEmpty())
        throw new SipException("SIP-15102", null, null, null);
      // No relationship types survive, so the copy is driven by the explicit rels, which are known
      // to be non-empty here.
      useRelTypes = false; //after previous check rels is not empty. Use rels.
    }
    //if relationship types are available and no specific rels are specified - use rel types
    else if (rels.isEmpty()) {
      // Types exist and no rels were named, so whole relationship types are copied.
      useRelTypes = true;
    }
    //relationship types are available and specific rels are also specified.
    //The fact that both exist means that rels are not necessarily part of selectable relTypes
    else {
      //check rels so they comply to selected relTypes. If not - remove.
      Map relTypesMap = ReposRelationshipType.getRelTypesMap(relTypes);
      Iterator relIt = rels.iterator();
      while (relIt.hasNext()) {
        HmIdClassPair curRel = (HmIdClassPair) relIt.next();
        // Entities and relationships whose class is outside the allowed types are dropped; the
        // iterator's remove avoids a ConcurrentModificationException.
        if (curRel.isEntityType() || !relTypesMap.containsKey(curRel.getRowidHmClass())) {
          //entities and relationships not found in allowed relTypes - remove
          log.warn(curRel
              + " does not meet the Hierarchy / Rel Type filter criteria. It will not be copied to " + toString());
          relIt.remove();
        }
      }
      //if rels became empty after check - throw exception
      if (rels.isEmpty())
        throw new SipException("SIP-15103", null, null, null);
      //we're OK to go with rels
      useRelTypes = false;
    }

  }

  //checkFilters method must be called before using this method.
  boolean canUseRelTypes() {
    // useRelTypes is only meaningful after checkFilters has settled it.
    if (filtersChecked)
      return useRelTypes;
    else
      throw new IllegalStateException(
          "The HmSandboxAddRequest.canUseRelTypes() can only be called after the HmSandboxAddRequest.checkFilters() method has been called.");
  }

  /**
   * So as to keep iteration simple, return the subset of relationship that correspond to this table.
   * In relationships, the HmTable would not match the actual HmTable object but a pseudo-HmTable (a.k.a. Display Package).
   * In this case, it will match if the relationship's HmTable points the same HmTable as this table.
   */
  Set getRelationshipsForTable(ReposTable relTable) {
    // A base object matches through the display package's parent table; a package must equal the
    // display package itself. Other table kinds match nothing.
    Set result = new HashSet();
    Iterator relIt = getRelationships().iterator();
    while (relIt.hasNext()) {
      HmIdClassPair curRel = (HmIdClassPair) relIt.next();
      ReposPackage dispPackage = hmConfig.getRelationshipType(curRel.getRowidHmClass())
          .getSuperPackageForDisplay();
      if (relTable instanceof ReposBaseObject) {
        ReposTable parentTable = dispPackage.getParentTable();
        if (parentTable.equals(relTable)) {
          result.add(curRel);
        }
      } else if (relTable instanceof ReposPackage && dispPackage.equals(relTable)) {
        result.add(curRel);
      }
    }
    return result;
  }

  /**
   * @return A copy of the internal Set that a caller can not manipulate.
   */
  Set getRelationshipTypes() {
    // Copy, so callers cannot alter the filtered types.
    return new HashSet(relTypes);
  }

  /**
   * @return The actual internal Set for internal use. Don't expose this to external callers.
   */
  Set getRelationships() {
    // Returned live; changes made by callers alter this request.
    return rels;
  }

  @Override
  public String toString() {
    return "HmSandboxRequest: Sandbox Name=" + getSandboxName();
  }

  String getSandboxName() {
    return this.sbName;
  }

  String getSandboxDesc() {
    return this.sbDesc;
  }

  ReposHmConfig getParentConfig() {
    return this.hmConfig;
  }

  ReposHmProfile getProfile() {
    return this.hmConfig.getProfile();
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

}
