/*
 * Creates and loads ReposSifOrsConfigDataAccessObject instances over the same
 * C_REPOS_SIF_ORS_CONFIG table the client blob director uses. prepareQuery starts each SELECT with
 * all columns of that table. loadDataObjectFromResultSet builds one object per row and fills it
 * with populate, and the bulk operations throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSifOrsConfigDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Logger log = Logger.getLogger( ReposSifOrsConfigDataAccessObjectDirector.class );

  /**
   * Both factory methods use the SIF_ORS_CONFIG type; the second also passes a row id.
   */
  public DataObject createDataObject()
  {
    return new ReposSifOrsConfigDataAccessObject( DataObjectType.SIF_ORS_CONFIG );
  }

  public DataObject createDataObject( String rowId )
  {
    return new ReposSifOrsConfigDataAccessObject( DataObjectType.SIF_ORS_CONFIG, rowId );
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException( "Cannot create bulk delete object of the SifOrsConfig data object type " +
                                             "as bulk delete is not support." );
  }
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException( "Cannot create bulk insert object of the SifOrsConfig data object type " +
                                             "as bulk insert is not support." );
  }
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException( "Cannot create bulk update object of the SifOrsConfig data object type " +
                                             "as bulk update is not support." );
  }
  /**
   * Constructs the initial part of every SELECT that will get an ReposSifOrsConfig object.
   */
  protected void prepareQuery( SelectStatementBuilder query )
  {
    // The table is named by literal here instead of the constant, so the literal must keep
    // matching the table name used elsewhere.
    query.addToSelectList( new SimpleColumn( "C_REPOS_SIF_ORS_CONFIG", "*" ) );
    query.addToFromList( new Table( "C_REPOS_SIF_ORS_CONFIG" ) );
  }
  /**
   * Return a table name for this data object.
   *
   * @param  tableNumber The number corresponding to a table used by this class.
   * @throws IllegalArgumentException On attempts to access non-existing tables.
   */
  protected String getTableName( int tableNumber )
  {
    // Table number 1 is the only valid one; every other number throws IllegalArgumentException.
    if ( tableNumber < 1 ) throw new IllegalArgumentException( "Table numbers must start at 1." );
    if ( tableNumber == 1 ) return "C_REPOS_SIF_ORS_CONFIG";
    throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
  }
  /**
   * Construct a ReposSifOrsConfig data object.
   */
  protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
            throws SQLException, DataAccessException
  {
    // Each row gets a fresh object, and its populate call reads the selected columns.
    DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigDataAccessObject( DataObjectType.SIF_ORS_CONFIG );
    dataObject.populate( queryResult );
    return ( DataObject )dataObject;
  }
}
