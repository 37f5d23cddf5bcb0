/*
 * Wraps one preference details row, a name and a string value tied to a parent preference id, and
 * loads such rows through DataAccessManager. Each query method builds a QueryCriteria, loads
 * PREFERENCE_DETAILS data objects, wraps each one through createReposPreferenceDetails, and turns
 * DataAccessException into ReposException. The query methods read no instance state, so they can
 * be called on an instance built with the no-argument constructor. The accessors, markAsDeleted
 * and commit need an instance that holds a data object.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposPreferenceDetailsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.common.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
* Object that represents a preference details record in the database. Very similar to preferences, the values are saved as
* strings.
*/
public class ReposPreferenceDetails extends ReposObjectControlAdapter {

  private static final long serialVersionUID = 1L;

  private ReposPreferenceDetailsDataObject preferenceDetailsDataObject;

  /**
   * Leaves the data object null, so on such an instance getName, getValue, setValue, getPrefId and
   * markAsDeleted throw NullPointerException.
   */
  public ReposPreferenceDetails() {

  }

  public ReposPreferenceDetails(ReposPreferenceDetailsDataObject preferenceDetailsDataObject) {
    this.preferenceDetailsDataObject = preferenceDetailsDataObject;
  }

  public void commit(ConnectionData connectionData) throws ReposException {
    try {
      // Builds its DataAccessManager directly rather than through createDataAccessManager, so
      // overriding that factory does not change how commit writes.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      dataAccessManager.commit(this.preferenceDetailsDataObject);
    } catch (DataAccessException e) {
      throw new ReposException(e, e.getMessage());
    }
  }

  public void delete(ConnectionData connectionData) throws ReposException {
  }

  public void markAsDeleted() {
    this.preferenceDetailsDataObject.markAsDeleted();
  }

  /**
   * This class currently doesn't support duplication.
   *
   * @return null
   */
  public ReposObject duplicate() {
    return null;
  }

  public String getName() {
    return this.preferenceDetailsDataObject.getName();
  }

  public String getValue() {
    return this.preferenceDetailsDataObject.getValue();
  }

  public void setValue(String value) {
    this.preferenceDetailsDataObject.setValue(value);
  }

  /**
   * Unlike ReposPreference.getPrefId, which returns that row's own row id, this returns the
   * getRowidDsPref link value, the kind of id getPrefDetails filters on.
   */
  public String getPrefId() {
    return this.preferenceDetailsDataObject.getRowidDsPref();
  }

  /**
   * Loads every details row with no filter and wraps each one. An empty table gives an empty list,
   * not null.
   */
  public List<ReposPreferenceDetails> getAllPrefDetails(ConnectionData connectionData) throws ReposException {
    try {
    QueryCriteria queryCriteria = new QueryCriteriaAllRows();

    DataAccessManager dataAccessManager = createDataAccessManager(connectionData);
    List<ReposPreferenceDetailsDataObject> preferenceDataObjects = dataAccessManager
      .loadDataObjects(DataObjectType.PREFERENCE_DETAILS, queryCriteria);
    List<ReposPreferenceDetails> preferenceDetails = new ArrayList<ReposPreferenceDetails>();

    for (ReposPreferenceDetailsDataObject preferenceDetailDataObject : preferenceDataObjects) {
      ReposPreferenceDetails preferenceDetail = createReposPreferenceDetails(preferenceDetailDataObject);
      preferenceDetails.add(preferenceDetail);
    }

    return preferenceDetails;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't get preferences due to data access error.");
    }
  }

  /**
   * Loads only rows whose ROWID_DS_PREF column equals dsPrefId, keeping the order
   * DataAccessManager returns. No match gives an empty list.
   */
  public List<ReposPreferenceDetails> getPrefDetails(ConnectionData connectionData, String dsPrefId) throws ReposException {
    try {
    QueryCriteria queryCriteria = new QueryCriteriaWithParameters(new Pair("ROWID_DS_PREF",
      dsPrefId));

    DataAccessManager dataAccessManager = createDataAccessManager(connectionData);
    List<ReposPreferenceDetailsDataObject> preferenceDataObjects = dataAccessManager
      .loadDataObjects(DataObjectType.PREFERENCE_DETAILS, queryCriteria);
    List<ReposPreferenceDetails> preferenceDetails = new ArrayList<ReposPreferenceDetails>();

    for (ReposPreferenceDetailsDataObject preferenceDetailDataObject : preferenceDataObjects) {
      ReposPreferenceDetails preferenceDetail = createReposPreferenceDetails(preferenceDetailDataObject);
      preferenceDetails.add(preferenceDetail);
    }

    return preferenceDetails;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't get preferences due to data access error.");
    }
  }

  // package-private factory that can be overridden
  DataAccessManager createDataAccessManager(ConnectionData connectionData) {
    // Both query methods call this instead of constructing the manager inline, so a subclass in
    // this package can supply a different manager.
    return new DataAccessManager(connectionData);
  }

  // package-private factory that can be overridden
  ReposPreferenceDetails createReposPreferenceDetails(ReposPreferenceDetailsDataObject preferenceDetailDataObject) {
    // Called once per loaded data object. Whatever it returns, including a subclass instance, goes
    // into the result list unchanged.
    return new ReposPreferenceDetails(preferenceDetailDataObject);
  }
}
