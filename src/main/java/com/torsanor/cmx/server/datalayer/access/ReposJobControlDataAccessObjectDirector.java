package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This object creates ReposJobControlDataAccessObject objects.  It is an implementation
 * of a DataAccessObjectDirector for the "JobControl" object type.
 */
public class ReposJobControlDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Log4j Logger */
  private static Logger log = Logger.getLogger( ReposJobControlDataAccessObjectDirector.class );

  /**
   * Constructor
   */
  public ReposJobControlDataAccessObjectDirector() { }

  /**
   * Creates a new instance of a JobControlDataObject.
   * @return ReposJobControlDataAccessObject
   */
  @Override
  public DataObject createDataObject()
  {
    return new ReposJobControlDataAccessObject( DataObjectType.JOB_CONTROL );
  } // End of createDataObject() API

  /**
   * Factory method used by view objects to create DataObject objects.
   * @param key String - identifies the RowId of the data object to be retrieved
   * @return ReposJobControlDataAccessObject
   */
  @Override
  public DataObject createDataObject( String key )
  {
    return new ReposJobControlDataAccessObject(
      DataObjectType.JOB_CONTROL,
      key
      );
  } // End of createDataObject( String key ) API

  /**
   * Factory method used to create DataObjectBulkDelete objects.
   * @return DataObjectBulkProcess
   */
  @Override
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Job control is the only type here that supports bulk delete; the delete works on the control
    // table alone.
    return new ReposJobControlBulkDelete(
      DataObjectType.JOB_CONTROL
      );
  } // End of createBulkDelete() API

  /**
   * Factory method used to create DataObjectBulkInsert. This method
   * is not supported for JobControl objects.
   * @return DataObjectBulkInsertProcess
   */
  @Override
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    // Bulk insert is not offered for this type, so callers must insert rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the " +
      "JobControl data object type as bulk insert is not support.");
  } // End of createBulkInsert() API

  /**
   * Factory method used to create DataObjectBulkUpdate objects.  This method
   * is not supported for JobControl objects.
   * @return DataObjectBulkUpdateProcess
   */
  @Override
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    // Bulk update is not offered for this type, so callers must update rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the " +
      "JobControl data object type as bulk update is not support.");
  } // End of createBulkUpdate() API

  /**
   * Prepares a query by adding the object's columns in the select list and the
   * object's tables to the list of tables for the query.
   * @param query SelectStatementBuilder - the select statement builder to be prepared
   */
  @Override
  protected void prepareQuery( SelectStatementBuilder query )
  {
    // A left outer join keeps jobs that have no metric rows, and such a job can appear once per
    // metric row.
    query.addJoin(
      new Join(
        JoinType.LEFT_OUTER,
        new Table(
          "C_REPOS_JOB_CONTROL"
          ),
        new Table(
          "C_REPOS_JOB_METRIC"
          ),
        new SimpleColumn(
          "C_REPOS_JOB_CONTROL",
          "ROWID_JOB"
         ),
        new SimpleColumn(
          "C_REPOS_JOB_METRIC",
          "ROWID_JOB"
         )
        )
      );

    return;
  } // End of prepareQuery( SelectStatementBuilder query )

  /**
   * Gets a table name for a specific table number.
   * @param tableNumber int
   * @return String
   */
  @Override
  protected String getTableName(int tableNumber)
  {
    String result = null;

    // Table numbers are one-based, so zero and negative numbers are rejected here.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    } // end of if
    else if (tableNumber == 1)
    {
      // The numbering follows the join order: 1 is the control table and 2 is the metric table.
      result = "C_REPOS_JOB_CONTROL";
    } // end else if
    else if ( tableNumber == 2 )
    {
      result = "C_REPOS_JOB_METRIC";
    } // End else if the current table number represents the JobControl metric table
    else
    {
      throw new IllegalArgumentException( 
        "There is no table with the number \"" + 
        tableNumber + "\"."
        );
    } // end else

    return result;

  } // End of getTableName( int tableNumber ) API

  /**
   * Loads a data object from the results of a query.
   * @param queryResult ResultSet
   * @return DataObject
   */
  @Override
  protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
  throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject =
      new ReposJobControlDataAccessObject( DataObjectType.JOB_CONTROL  );

    // Each row of the join is loaded on its own, so one job with several metrics produces several
    // objects.
    dataObject.populate( queryResult );

    return ( DataObject )dataObject;

  } // End of loadDataObjectFromResultSet( ResultSet queryResult ) API

}
