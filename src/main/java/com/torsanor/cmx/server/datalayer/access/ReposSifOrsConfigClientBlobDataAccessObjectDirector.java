/*
 * Creates, queries and loads client blob objects for the C_REPOS_SIF_ORS_CONFIG table on behalf of
 * its adapter base class. prepareQuery starts each SELECT with every column of that table.
 * loadDataObjectFromResultSet turns each result row into a new object through populate, which
 * reads those columns by name. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSifOrsConfigClientBlobDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Logger log = Logger.getLogger( ReposSifOrsConfigClientBlobDataAccessObjectDirector.class );

  /**
   * New objects carry the SIF_ORS_CONFIG_CLIENT_BLOB type; the row id variant also presets the
   * key.
   */
  public DataObject createDataObject()
  {
    return new ReposSifOrsConfigClientBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB );
  }

  public DataObject createDataObject( String rowId )
  {
    return new ReposSifOrsConfigClientBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB, rowId );
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException( "Cannot create bulk delete object of the SifOrsConfigClientBlob data object type " +
                                             "as bulk delete is not support." );
  }
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException( "Cannot create bulk insert object of the SifOrsConfigClientBlob data object type " +
                                             "as bulk insert is not support." );
  }
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException( "Cannot create bulk update object of the SifOrsConfigClientBlob data object type " +
                                             "as bulk update is not support." );
  }
  /**
   * Constructs the initial part of every SELECT that will get an ReposSifOrsConfigClientBlob object.
   */
  protected void prepareQuery( SelectStatementBuilder query )
  {
    // Selecting every column keeps all the columns populate reads by name in the result, including
    // CLIENT_JAR.
    query.addToSelectList( new SimpleColumn( ReposSifOrsConfigClientBlobDataAccessObject.C_REPOS_SIF_ORS_CONFIG, "*" ) );
    query.addToFromList( new Table( ReposSifOrsConfigClientBlobDataAccessObject.C_REPOS_SIF_ORS_CONFIG ) );
  }
  /**
   * Return a table name for this data object.
   *
   * @param  tableNumber The number corresponding to a table used by this class.
   * @throws IllegalArgumentException On attempts to access non-existing tables.
   */
  protected String getTableName( int tableNumber )
  {
    // Table number 1 is the only valid one; 0 or below and 2 or above throw.
    if ( tableNumber < 1 ) throw new IllegalArgumentException( "Table numbers must start at 1." );
    if ( tableNumber == 1 ) return ReposSifOrsConfigClientBlobDataAccessObject.C_REPOS_SIF_ORS_CONFIG;
    throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
  }
  /**
   * Construct a ReposSifOrsConfigClientBlob data object.
   */
  protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
            throws SQLException, DataAccessException
  {
    // populate marks the new object existing, so committing it unchanged does nothing.
    DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigClientBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB );
    dataObject.populate( queryResult );
    return ( DataObject )dataObject;
  }
}
