package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposPreferenceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.common.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that represents a preference record in the database. A preference is essentially a name-value pair whose value is stored
 * as a string.
 */
public class ReposPreference extends ReposObjectControlAdapter {
  private ReposPreferenceDataObject preferenceDataObject;
  private static final long serialVersionUID = 1L;

  public ReposPreference() {

  }

  public ReposPreference(ReposPreferenceDataObject preferenceDataObject) {
    this.preferenceDataObject = preferenceDataObject;
  }

  public void commit(ConnectionData connectionData) throws ReposException {
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      // Uses a new manager directly rather than createDataAccessManager, so an override of that
      // factory does not affect commits. A null data object comes from the no-argument
      // constructor.
      dataAccessManager.commit(this.preferenceDataObject);
    } catch (DataAccessException e) {
      throw new ReposException(e, e.getMessage());
    }
  }

  /**
   * Deletes nothing; markAsDeleted followed by commit is the path that acts on the data object.
   */
  public void delete(ConnectionData connectionData) throws ReposException {
  }

  public void markAsDeleted() {
    this.preferenceDataObject.markAsDeleted();
  }

  /**
   * This class currently doesn't support duplication.
   *
   * @return null
   */
  public ReposObject duplicate() {
    return null;
  }

  public String getPrefId() {
    // Called on an instance built without a data object, this throws NullPointerException; the
    // getters below behave the same way.
    return this.preferenceDataObject.getRowId();
  }

  public String getName() {
    return this.preferenceDataObject.getName();
  }

  /**
   * Gets all the preferences, parent and children.
   *
   * @param connectionData
   *
   * @return list of RepsoPreferences, an empty list is valid if no preferences are found
   *
   * @throws ReposException
   */
  public List<ReposPreference> getAllPreferences(ConnectionData connectionData) throws ReposException {
    // The query methods do not read this instance's data object, except getChildPreferences, so a
    // no-argument instance can serve as a finder.
    QueryCriteria queryCriteria = new QueryCriteriaAllRows();

    return getReposPreferences(connectionData, queryCriteria);
  }

  /**
   * Gets all the child preferences of a given preference
   *
   * @param connectionData
   *
   * @return list of RepsoPreferences, an empty list is valid if no preferences are found
   *
   * @throws ReposException
   */
  public List<ReposPreference> getChildPreferences(ConnectionData connectionData) throws ReposException {
    // Matches rows whose ROWID_PARENT equals this preference's row id, so this instance must wrap
    // a data object.
    QueryCriteria queryCriteria = new QueryCriteriaWithParameters(new Pair("ROWID_PARENT", getPrefId()));

    return getReposPreferences(connectionData, queryCriteria);
  }

  /**
   * Gets a preference by a name.
   *
   * @param connectionData
   * @param name - IN need to match exactly
   * @return ReposPreference record if found, otherwise null
   * @throws ReposException
   */
  public ReposPreference getPreferenceByName(ConnectionData connectionData, String name) throws ReposException {
    QueryCriteria queryCriteria = new QueryCriteriaWithParameters(new Pair("NAME", name));

    List<ReposPreference> found = getReposPreferences(connectionData, queryCriteria);

    // When several rows share the name, the first one the data layer returns is used; no order is
    // imposed here.
    return found.isEmpty() ? null : found.get(0);
  }

  private List<ReposPreference> getReposPreferences(ConnectionData connectionData, QueryCriteria queryCriteria)
    throws ReposException {
    try {
    // Goes through the overridable factories so that package-level subclasses can supply their own
    // manager and wrapper objects.
    DataAccessManager dataAccessManager = createDataAccessManager(connectionData);
    List<ReposPreferenceDataObject> preferenceDataObjects = dataAccessManager
      .loadDataObjects(DataObjectType.PREFERENCE, queryCriteria);
    List<ReposPreference> preferences = new ArrayList<ReposPreference>();

    for (ReposPreferenceDataObject preferenceDataObject : preferenceDataObjects) {
      ReposPreference preference = createReposPreference(preferenceDataObject);
      preferences.add(preference);
    }

    return preferences;
    } catch (DataAccessException e) {
      // The cause is kept, but its message is replaced by a fixed text.
      throw new ReposException(e, "Couldn't get preferences due to data access error.");
    }
  }

  // package-private factory that can be overridden
  DataAccessManager createDataAccessManager(ConnectionData connectionData) {
    return new DataAccessManager(connectionData);
  }

  // package-private factory that can be overridden
  ReposPreference createReposPreference(ReposPreferenceDataObject preferenceDataObject) {
    return new ReposPreference(preferenceDataObject);
  }
}
