package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class is responsible for the creation of the various SifOrsConfigBlobs data objects.
 * Each of the data object creation methods constructs the particular data object needed.
 * <p/>
 * This class also has the various methods necessary for implementing the object retrieval mechanism (the query methods)
 * in the data access subsystem. To implement these methods, the superclass adapter for this type is used.
 *
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter
 */
public class ReposSifOrsConfigBlobsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

  /**
   * The log object for this class.
   */
  private static Logger log = Logger.getLogger(ReposSifOrsConfigBlobsDataAccessObjectDirector.class);

  /**
   * Constructs a SifOrsConfigBlobs data object.
   *
   * @return A new SifOrsConfigBlobs data object.
   */
  @Override
  public DataObject createDataObject()
  {
    // Passes only the type, so the object is created without a primary key and must be given one
    // before it can identify a row.
    return new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
  }

  /**
   * Constructs a SifOrsConfigBlobs data object.
   *
   * @param primaryKey (type: String) This is the primary key of the data object being created.
   * @return A new SifOrsConfigBlobs data object with the given primary key.
   */
  @Override
  public DataObject createDataObject(String primaryKey)
  {
    // The type passed here must match the one used in createDataObject() and
    // loadDataObjectFromResultSet so all three produce the same kind of object.
    return new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS, primaryKey);
  }

  /**
   * Bulk delete is not supported for SifOrsConfigBlobs data objects.
   *
   * @throws UnsupportedOperationException always.
   */
  @Override
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the SifOrsConfigBlobs data object " +
        "type as bulk delete is not support.");
  }

  /**
   * Bulk insert is not supported for SifOrsConfigBlobs data objects.
   *
   * @throws UnsupportedOperationException always.
   */
  @Override
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the SifOrsConfigBlobs data object " +
        "type as bulk insert is not support.");
  }

  /**
   * Bulk update is not supported for SifOrsConfigBlobs data objects.
   *
   * @throws UnsupportedOperationException always.
   */
  @Override
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the SifOrsConfigBlobs data object " +
        "type as bulk update is not support.");
  }

  /**
   * Prepares the specified <code>SelectStatementBuilder</code> for retrieving a collection of SifOrsConfigBlobs data
   * objects.
   *
   * @param query the query which will be prepared by this method.
   */
  @Override
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // The table is C_REPOS_SIF_ORS_CONFIG, not a name built from the class name; "*" also pulls in
    // the jar, mapping and schema byte columns for every row read.
    query.addToSelectList(new SimpleColumn("C_REPOS_SIF_ORS_CONFIG", "*"));
    // The table name must stay the same as the one returned by getTableName(1), or queries and
    // table lookups would refer to different tables.
    query.addToFromList(new Table("C_REPOS_SIF_ORS_CONFIG"));
  }

  /**
   * Gets the table name for a particular table number.
   *
   * @param tableNumber The table number to be translated into a table name.
   * @return The actual table name for the specified table number.
   */
  @Override
  protected String getTableName(int tableNumber)
  {


    // Table numbers are one-based; zero and negative numbers are rejected rather than mapped to a
    // table.
    if (tableNumber < 1 )
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      // This type maps to exactly one table, so 1 is the only valid number and any larger number
      // fails below.
      return "C_REPOS_SIF_ORS_CONFIG";
    }
    else
    {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }

  /**
   * Loads a data object from the current record in the specified <code>ResultSet</code> and returns it.
   *
   * @param queryResult the <code>ResultSet</code> which contains the data to load the data object from.
   * @return the <code>DataObject</code> loaded from the result set
   * @throws SQLException        if any error occurs while accessing the queryResult object
   * @throws DataAccessException if any error occurs during data access
   */
  @Override
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
  {
    // A fresh object is built for each row, so loaded objects share no state with one another.
    DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
    // Reads from the row the ResultSet is currently positioned on; the caller must have advanced
    // it with next() first.
    dataObject.populate(queryResult);
    // The cast relies on the concrete class implementing both DataAccessObjectForDatabase and
    // DataObject.
    return (DataObject) dataObject;
  }
}
