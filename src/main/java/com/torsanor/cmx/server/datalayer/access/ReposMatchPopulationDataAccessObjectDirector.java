package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director that creates, queries and loads ReposMatchPopulationDataAccessObject instances over the
 * single C_REPOS_SSA_POPULATION table. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
public class ReposMatchPopulationDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger
      .getLogger(ReposMatchPopulationDataAccessObjectDirector.class);

  //////////////////////////////////////////////////////////////////////////////////
  //
  // Data Management Interface
  //
  //////////////////////////////////////////////////////////////////////////////////

  public DataObject createDataObject() {
    return  new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION);
  }

  public DataObject createDataObject(String fullPrimaryKey) {
    return new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION, fullPrimaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the MatchPopulation data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchPopulation data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of the MatchPopulation data object type as bulk update is not support.");
  }

  //////////////////////////////////////////////////////////////////////////////////
  //
  // Querying
  //
  //////////////////////////////////////////////////////////////////////////////////

  /**
   * Adds tables, columns and clauses to the query so that only the required fields
   * are selected.
   */
  protected void prepareQuery(SelectStatementBuilder query) {

    // Always perform a select of every column
    query.addToSelectList(new SimpleColumn(ReposMatchPopulationDataAccessObject.C_REPOS_SSA_POPULATION, "*"));

	// The query always selects every column from the one table, which is what populate expects,
	// since it reads each column by name.
	query.addToFromList(new Table(ReposMatchPopulationDataAccessObject.C_REPOS_SSA_POPULATION));

  }

  /**
   * Table numbers start at 1, and only table 1 exists. Any other number throws
   * IllegalArgumentException.
   */
  protected String getTableName(int tableNumber) {
    // Validate parameter leaving only table number 1 valid
    if (tableNumber < 1)  throw new IllegalArgumentException("Table numbers must start at 1.");

    if (tableNumber == 1) {
     return ReposMatchPopulationDataAccessObject.C_REPOS_SSA_POPULATION;
    }

    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  /**
   * Performs the bulk of the data access object creation process.  In this
   * case, there is only one level of creation.
   *
   * @return Returns a data access object of the type used by this data
   * object director.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException {

    // Each result row becomes a fresh object that populate marks as existing, so committing it
    // again does nothing until a setter changes it.
    DataAccessObjectForDatabase dataObject = new ReposMatchPopulationDataAccessObject(DataObjectType.MATCH_POPULATION);
    dataObject.populate(queryResult);

    return (DataObject)dataObject;
  }
}
