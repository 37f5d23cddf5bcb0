/*
 * Collects the outcome of a sandbox delete or impact analysis: error messages plus the profiles,
 * packages, queries, query groups and relationship tables it reports. Package-private add methods
 * append to the lists. The public getters hand out the live lists rather than copies, so callers
 * see, and can change, the same state the add methods fill.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HmSandboxDeleteResponse extends SipResponse {
  //list of strings, each is an error message
  private List errors = new ArrayList();
  //list of effected ReposHmProfile objects
  private List profiles = new ArrayList();
  //list of effected ReposPackage objects
  private List<ReposPackage> packages = new ArrayList<ReposPackage>();
  //list of effected ReposQuery objects
  private List<ReposQuery> queries = new ArrayList<ReposQuery>();
  //list of effected ReposQueryGroup objects
  private List<ReposQueryGroup> queryGroups = new ArrayList<ReposQueryGroup>();
  //list of effected HM Rel Tables
  private List<ReposTable> hmRelTables = new ArrayList<ReposTable>();

  public HmSandboxDeleteResponse() {
  }

  /**
   * Only the errors list decides this; entries in the other lists never make a response count as
   * failed.
   */
  public boolean hasErrors() {
    return !errors.isEmpty();
  }

  public List getErrors() {
    return errors;
  }

  public List getProfiles() {
    return profiles;
  }

  public List<ReposPackage> getPackages() {
    return packages;
  }

  public List<ReposQuery> getQueries() {
    return queries;
  }

  public List<ReposQueryGroup> getQueryGroups() {
    return queryGroups;
  }

  public List<ReposTable> getHmRelTables() {
    return hmRelTables;
  }

  void addError(String errMsg) {
    getErrors().add(errMsg);
  }

  /**
   * Items are appended in the collection's iteration order; ArrayList.addAll throws
   * NullPointerException on a null collection, so callers must pass an empty one instead.
   */
  void addProfiles(Collection hmProfiles) {
    getProfiles().addAll(hmProfiles);
  }

  void addPackages(Collection mrmPackages) {
    getPackages().addAll(mrmPackages);
  }

  void addQuery(ReposQuery query) {
    getQueries().add(query);
  }

  void addQueryGroup(ReposQueryGroup queryGroup) {
    getQueryGroups().add(queryGroup);
  }

  void addHmRelTable(ReposTable hmRelTable) {
    getHmRelTables().add(hmRelTable);
  }

  @Override
  public String toString() {
    // Reports counts only, read from the current list sizes, so it reflects everything added so
    // far and not the entries themselves.
    return "HmSandboxDeleteResponse: Num Errors=" + getErrors().size()
        + ", Num HM Profiles affected=" + getProfiles().size() + ", Num MRM Packages deleted="
        + getPackages().size() + ", Num MRM Queries deleted=" + getQueries().size()
        + ", Num MRM Query Groups deleted=" + getQueryGroups().size() + ", Num HM Rel Tables deleted="
        + getHmRelTables().size();
  }
}
