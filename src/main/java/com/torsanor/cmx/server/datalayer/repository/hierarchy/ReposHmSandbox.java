/*
 * Wraps one HM sandbox data object and provides static lookups by rowid, name, uid, parent and
 * profile. Each lookup builds a new DataAccessManager and wraps whatever data objects it loads.
 * Instance setters only change the wrapped data object in memory; nothing reaches the store until
 * commit or delete runs. Sandboxes form a tree through the parent rowid, and a sandbox with no
 * parent counts as the master. The primary key also derives the name prefixes for queries,
 * packages, relation tables and staging tables, and sifObject turns the sandbox into a
 * MetaDataHmSandbox, loading its parent and profiles on the way.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.NullComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmSandbox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Represents a Hierarchy Manager Sandbox ("HM Sandbox") in the repository.
 * 
 * See {@link ReposHmSandboxDataObject} for more information.
 */
public class ReposHmSandbox implements ReposObject, Serializable {

  private final static Logger log = Logger.getLogger(ReposHmSandbox.class);

  /**
   * Set only by the constructor, and every getter and setter below delegates to it.
   */
  private ReposHmSandboxDataObject sandboxDataObject = null;
  /**
   * Column names passed to QueryCriteriaSimple and SimpleColumn when querying sandbox rows.
   */
  private static final String HM_SANDBOX_NAME = "HM_SANDBOX_NAME";
  static final String ROWID_PARENT = "ROWID_PARENT";
  public static final String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
  static final String C_REPOS_HM_SANDBOX = "C_REPOS_HM_SANDBOX";
  
  /**
   * Private, so instances only come from addSandbox or the static loaders, and each one wraps a
   * data object that was either created or loaded.
   */
  private ReposHmSandbox(ReposHmSandboxDataObject dataObject) {
    this.sandboxDataObject = dataObject;
  }
  
  /**
   * Builds the uid from the name, and the display name is the name itself. For a non-master
   * sandbox, the parent is fetched by rowid with a separate query just to read its name. Each
   * profile returned by ReposHmProfile.getHmProfiles for this sandbox adds its name.
   */
  MetaDataHmSandbox sifObject(ConnectionData connData) throws DataAccessException {
    MetaDataHmSandbox result = new MetaDataHmSandbox();
    result.setUid(QuanotroObjectType.HM_SANDBOX.makeUid(getName()));
    result.setName(getName());
    result.setDisplayName(getName());
    result.setDescription(this.getReposHmSandboxDataObject().getDescription());
    result.setStatus(this.getReposHmSandboxDataObject().getStatus());
    if (!isMaster()) {
      ReposHmSandbox parent = ReposHmSandbox.getHmSandboxByRowid(connData, this.getReposHmSandboxDataObject().getRowidParent());
      result.setParentSandbox(parent.getName());
    }
    result.setPromotable(isPromotable());
    Iterator profIt = ReposHmProfile.getHmProfiles(connData, this).iterator();
    while (profIt.hasNext()) {
      ReposHmProfile curProfile = (ReposHmProfile) profIt.next();
      result.addHmProfile(curProfile.getName());
    }
    return result;
  }
  
  @Override
  public String getPrimaryKey() {
    return getReposHmSandboxDataObject().getPrimaryKey();
  }
  
  /**
   * Get the string representation of the primary key for this HM Sandbox.
   * This is used to generate name prefixes for relation tables, query groups, staging tables, etc.
   */
  private String getIdString() {
    // The key is trimmed and its dots become underscores, e.g. "SB1.X " becomes "SB1_X". The
    // prefix methods below then yield "Sandbox SB1_X", "Q_SB1_X_", "P_SB1_X_", "C_SB1_X_R_" and
    // "C_SB1_X_S_".
    return getPrimaryKey().trim().replace('.', '_');
  }
  
  public String getQueryGroupName() {
    return "Sandbox " + getIdString();
  }
  
  public String getQueryNamePrefix() {
    return "Q" + "_" + getIdString() + "_";
  }
  
  public String getPackageNamePrefix() {
    return "P" + "_" + getIdString() + "_";
  }
  
  public String getRelTableNamePrefix() {
    return "C" + "_" + getIdString() + "_R_";
  }
  
  public String getStagingTableNamePrefix() {
    return "C" + "_" + getIdString() + "_S_";
  }

  /**
   * Get the Name of this HM Sandbox.
   */
  public String getName() {
    return getReposHmSandboxDataObject().getName();
  }

  public String toString() {
    return "ReposHmSandbox: Rowid HM Sandbox=" + getPrimaryKey()
           + ", Name=" + getName()
           + ", Rowid Parent=" + getReposHmSandboxDataObject().getRowidParent();
  }
  
  /**
   * Identity is the primary key alone, matching hashCode. Two instances loaded separately for the
   * same row are therefore equal even if their in-memory fields differ.
   */
  public boolean equals(Object that) {
    if ((that != null) && (that instanceof ReposHmSandbox)) {
      return (getPrimaryKey().equals(((ReposHmSandbox)that).getPrimaryKey()));
    } else {
      return false;
    }
  }
  
  public int hashCode() {
    return getPrimaryKey().hashCode();
  }
  
  /**
   * Get the data object from which this object is constructed
   */
  public ReposHmSandboxDataObject getReposHmSandboxDataObject() {
    return this.sandboxDataObject;
  }

  /**
   * Does this sandbox represent the master sandbox, i.e. has it no parent?
   */
  public boolean isMaster() {
    // A parent rowid that is null, empty or only whitespace all make this the master.
    return StringUtils.isBlank(getReposHmSandboxDataObject().getRowidParent());
  }
  
  public boolean isPromotable() {
    // The stored indicator must equal BooleanUtil.I_TRUE; any other value, including null, reads
    // as not promotable.
    return BooleanUtil.I_TRUE.equals(getReposHmSandboxDataObject().getPromotableIndicator());
  }
  
  public void setPromotable(boolean promotable) {
    getReposHmSandboxDataObject().setPromotableIndicator(BooleanUtil.asInteger(promotable));
  }
  
  /**
   * All three conditions must hold, so the master can never be promoted now, whatever its
   * indicator.
   */
  public boolean canPromoteNow() {
    return (isPromotable() && isActive() && !isMaster());
  }
  
  /**
   * The status values "Active", "Incomplete" and "Error" are matched exactly and case-sensitively
   * by the checks below; the setters take effect only after commit.
   */
  public void setStatusActive() {
    setStatus("Active");
  }

  public void setStatusError() {
    setStatus("Error");
  }

  public boolean isActive() {
    return ("Active".equals(getReposHmSandboxDataObject().getStatus()));
  }
  
  public boolean isIncomplete() {
    return ("Incomplete".equals(getReposHmSandboxDataObject().getStatus()));
  }
  
  public boolean isError() {
    return ("Error".equals(getReposHmSandboxDataObject().getStatus()));
  }
  
  private void setStatus(String status) {
    getReposHmSandboxDataObject().setStatus(status);
  }
  
  /**
   * Persists the current in-memory state of the wrapped data object.
   */
  public void commit(ConnectionData connectionData) 
    throws DataAccessException {
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    dataAccessManager.commit(getReposHmSandboxDataObject());
  }
  
  public void delete(ConnectionData connectionData) 
    throws DataAccessException {
    // The data object is marked as deleted and then committed through the same manager. The
    // wrapper keeps the marked object afterwards.
    log.debug("About to delete " + this.toString());
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    // Invoked with the connection before the deletion is marked and committed.
    ReposObjectControlAdapter.oldCommitWarning(connectionData);
    getReposHmSandboxDataObject().markAsDeleted();
    dataAccessManager.commit(getReposHmSandboxDataObject());
  }
  
  /**
   * A new sandbox starts as "Incomplete" and promotable, with the connected user recorded as
   * creator. A null parent leaves the parent rowid unset, so the result counts as a master. The
   * row is committed before the wrapper is returned.
   */
  public static ReposHmSandbox addSandbox(ConnectionData connectionData, String name,String desc, ReposHmSandbox parent)
    throws DataAccessException {
    
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    ReposHmSandboxDataObject dataObj = (ReposHmSandboxDataObject) dataAccessManager.createDataObject(DataObjectType.HM_SANDBOX);
    dataObj.setName(name);
    dataObj.setDescription(desc);
    if (parent != null) {
      dataObj.setRowidParent(parent.getPrimaryKey());
    }
    dataObj.setStatus("Incomplete");
    dataObj.setPromotableIndicator(BooleanUtil.I_TRUE);
    dataObj.setCreator(connectionData.getConnectedUser().getName());
    dataAccessManager.commit(dataObj);

    return new ReposHmSandbox(dataObj);
  }
  
  /**
   * True when a row with exactly this name loads.
   */
  public static boolean doesHmSandboxNameExist(ConnectionData connectionData, String sandboxName) 
      throws DataAccessException {
    return getHmSandboxByNameInternal(connectionData, sandboxName) != null;
  }
  
  /**
   * The uid is turned back into a sandbox name, so an unknown name surfaces as the
   * SipRuntimeException from getHmSandboxByName.
   */
  public static MetaDataHmSandbox getHmSandboxByUid(ConnectionData connData, String sandboxUid) throws DataAccessException {
    return getHmSandboxByName(connData, QuanotroObjectType.getQuanotroObjectName(sandboxUid, QuanotroObjectType.HM_SANDBOX))
               .sifObject(connData);
  }

  /**
   * Returns null when no row has this rowid.
   */
  public static ReposHmSandbox getHmSandboxByRowid(ConnectionData connectionData, String rowidHmSandbox)
    throws DataAccessException {
    return getHmSandbox(connectionData, 
             new QueryCriteriaSimple(ROWID_HM_SANDBOX, ComparisonOperator.EQUALS, rowidHmSandbox));
  }
  
  /**
   * Never returns null. Both "not found" and a DataAccessException become SipRuntimeException
   * "SIP-15003" with the name, and the second case also carries the cause.
   */
  public static ReposHmSandbox getHmSandboxByName(ConnectionData connectionData, String sandboxName) {
    try {
    ReposHmSandbox sandbox = getHmSandboxByNameInternal(connectionData, sandboxName);
    if (sandbox == null) {
      throw new SipRuntimeException("SIP-15003", (Object) sandboxName, (Object) null);
    }
    return sandbox;
    } catch (DataAccessException e) {
      throw new SipRuntimeException("SIP-15003", sandboxName, null, e);
    }
  }
  
  private static ReposHmSandbox getHmSandboxByNameInternal(ConnectionData connectionData, String name) 
      throws DataAccessException {
    return getHmSandbox(connectionData, 
        new QueryCriteriaSimple(HM_SANDBOX_NAME, ComparisonOperator.EQUALS, name));
  }
  
  /**
   * Loads a single data object matching the criteria and wraps it, or returns null when none
   * matches.
   */
  private static ReposHmSandbox getHmSandbox(ConnectionData connectionData,
                                             QueryCriteria queryCriteria)
    throws DataAccessException {
    DataAccessManager dbManager = new DataAccessManager(connectionData);
    ReposHmSandboxDataObject dataObj = (ReposHmSandboxDataObject) 
        dbManager.loadDataObject(DataObjectType.HM_SANDBOX, queryCriteria);
    if (dataObj != null) {
      return new ReposHmSandbox(dataObj);
    } else {
      return null;
    }
  }

  /**
   * Get the list of sandboxes that contain the given profile.
   */
  static List getHmSandboxesForProfile(ConnectionData connectionData, ReposHmProfile hmProfile) 
    throws DataAccessException {
    
    // Wraps the one profile in a list to reuse the multi-profile query.
    List profiles = new ArrayList();
    profiles.add(hmProfile);
    return getHmSandboxesForProfiles(connectionData, profiles);
  }  


  /**
   * Get the list of sandboxes that contain any of the given profiles.
   */
  static List getHmSandboxesForProfiles(ConnectionData connectionData, List hmProfiles) 
      throws DataAccessException {
    // A null or empty list skips the query and returns the shared immutable empty list, so callers
    // must not add to the result.
    if ((hmProfiles == null) || hmProfiles.isEmpty()) {
      return Collections.EMPTY_LIST;
    } else {
      return getHmSandboxes(connectionData, new QueryCriteriaSandboxesForProfiles(hmProfiles));
    }
  }

  /**
   * Get the master Sandbox for the given connection (the only sandbox without a parent).
   */
  public static ReposHmSandbox getMasterSandbox(ConnectionData connData) throws DataAccessException {
    // Queries rows whose ROWID_PARENT IS NULL. Finding zero rows or more than one row both throw,
    // so a successful return is the single such row.
    ComparisonRepresentation comp = new NullComparison(new SimpleColumn(ROWID_PARENT));
    List sandboxes = getHmSandboxes(connData, new QueryCriteriaSimple(comp));
    if (sandboxes.isEmpty()) {
      throw new DataAccessException("Could not find the Master HM Sandbox.");
    }
    if (sandboxes.size() > 1) {
      throw new DataAccessException("There should only be one Master HM Sandbox. Multiple Master HM Sandboxes found.");
    }
    return (ReposHmSandbox) sandboxes.get(0);
  }

  /**
   * Every loaded data object is wrapped in a new instance. A null or empty load gives the
   * immutable empty list.
   */
  private static List getHmSandboxes(ConnectionData connectionData,
      QueryCriteria queryCriteria) throws DataAccessException {

    DataAccessManager dbManager = new DataAccessManager(connectionData);
    List dataObjs = dbManager.loadDataObjects(DataObjectType.HM_SANDBOX, queryCriteria);
    
    if ((dataObjs == null) || (dataObjs.isEmpty())) {
      return Collections.EMPTY_LIST;
    } else {
      List sandboxes = new ArrayList();
      Iterator objIt = dataObjs.iterator();
      while (objIt.hasNext()) {
        sandboxes.add(new ReposHmSandbox((ReposHmSandboxDataObject)objIt.next()));
      }
      return sandboxes;
    }
  }

  /**
   * Method to change a given parent to a new one
   * @param connectionData
   * @param oldParentPK the old parent sandbox's Rowid HM Sandbox 
   * @param newParentPK the value to change to
   * @return the list of ReposHmSandbox objects affected
   * @throws DataAccessException
   */
  public static List updateParent(ConnectionData connectionData, 
                                  String oldParentPK, 
                                  String newParentPK)
      throws DataAccessException {
    // Every sandbox whose parent equals oldParentPK gets newParentPK and is committed on its own,
    // one commit per sandbox. The returned list holds those updated instances and is empty when
    // oldParentPK has no children.
    List sandboxes = getHmSandboxes(connectionData, 
        new QueryCriteriaSimple(ROWID_PARENT, ComparisonOperator.EQUALS, oldParentPK));
    Iterator sboxIt = sandboxes.iterator();
    while (sboxIt.hasNext()) {
      ReposHmSandbox curSbox = (ReposHmSandbox) sboxIt.next();
      log.debug("Changing parent PK for " + curSbox + " to " + newParentPK);
      curSbox.getReposHmSandboxDataObject().setRowidParent(newParentPK);
      curSbox.commit(connectionData);
    }
    return sandboxes;
  }

  /**
   * Get the string representing all the names of the given collection of sandboxes, each preceded by the prefix.
   * May or may not include master.
   */
  public static String getNamesAsString(Collection sandboxes, String prefix, boolean includeMaster) {
    // Null or empty input returns null, not an empty string.
    if ((sandboxes == null) || (sandboxes.isEmpty())) {
      return null;
    }
    StringBuffer buffer = new StringBuffer();
    Iterator sbIt = sandboxes.iterator();
    while (sbIt.hasNext()) {
      ReposHmSandbox sandbox = (ReposHmSandbox) sbIt.next();
      // With includeMaster false the master is skipped, so a collection holding only the master
      // yields "".
      if (sandbox.isMaster() && !includeMaster) {
        continue;
      }
      // The prefix comes before every name, including the first: prefix ", " with sandboxes A and
      // B gives ", A, B".
      buffer.append(prefix).append(sandbox.getName());
    }
    return buffer.toString();
  }
}
