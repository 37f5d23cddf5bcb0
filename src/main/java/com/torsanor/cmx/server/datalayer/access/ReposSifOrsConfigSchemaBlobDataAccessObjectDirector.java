package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <B>Title:</B>  ReposSifOrsConfigSchemaBlobDataAccessObjectDirector<BR>
 * <B>Description:</B> Sif Ors Config Schema Blob
 * 
 */
public class ReposSifOrsConfigSchemaBlobDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposSifOrsConfigSchemaBlobDataAccessObjectDirector.class);

    

    public ReposSifOrsConfigSchemaBlobDataAccessObjectDirector()
    {
    }

    /**
     * Creates a data object for this data object type
     *
     * @return the object created
     */
    public DataObject createDataObject()
    {
        return new ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB);
    }

   

    /**
     * Create an instance of DataObject for this data object impl
     * @param rowId The primary key of the old data object
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB, rowId);
    }


    /**
     * Bulk delete is not supported for this data object type.
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Callers must commit objects one at a time; asking for a bulk process always throws.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the SifOrsConfigSchemaBlob data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this data object type.
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the SifOrsConfigSchemaBlob data object type as bulk insert is not support.");
    }

    /**
     * Bulk update is not supported for this data object type.
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
         throw new UnsupportedOperationException("Cannot create bulk update object of the SifOrsConfigSchemaBlob data object type as bulk update is not support.");
    }

    /**
     * Selects all columns of the C_REPOS_SIF_ORS_CONFIG table.
     * @param query the select statement to prepare
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selects every column so that populate can read each column by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_SIF_ORS_CONFIG","*"));
        query.addToFromList(new Table("C_REPOS_SIF_ORS_CONFIG"));
    }

  /**
   * Gets the table name for the URL table number. (The ID is the 'n's table in
   * the URL query string :
   * table<b>n</b>, column<i>N</i>=value(s)&table<b>n</b>, column<i>N</i>=value(s) )
   */
  protected String getTableName(int tableNumber)
  {
    // Only table number 1 exists for this type; 0, negative numbers and anything above 1 throw
    // IllegalArgumentException.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      return "C_REPOS_SIF_ORS_CONFIG";
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    
  }

    /**
     * Creates a data object and populates it from the current row of the
     * query result.
     *
     * @param queryResult The data to load into the data object
     * @exception SQLException 
     * @exception DataAccessException 
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException
    {
      // Each row gets a fresh object that populate marks as existing with a cleared old status.
      DataAccessObjectForDatabase dao = new ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB);
        dao.populate(queryResult);
        return (DataObject) dao;
    }
}
