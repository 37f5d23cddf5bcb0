package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the SAM_RESOURCE type: builds its data objects, supplies the select and from lists
 * for C_REPOS_SAM_RESOURCE, and loads rows from query results. None of the bulk processes are
 * offered.
 */
public class ReposSamResourceDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     *  Log4J variable for logging to.
     */
    private static Logger log = Logger.getLogger(ReposSamResourceDataAccessObjectDirector.class);


    /**
     *  Create a new instance of the ReposSamResourceDataObject class.
     */
    public DataObject createDataObject()
    {
        // The object starts with no primary key, so its status comes from the base class until it
        // is populated or given a key.
        return new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE);
    } //end createDataObject


    /**
     *  Create a new instance of the ReposSamResourceDataObject class, with the primary key populated.
     */
    public DataObject createDataObject(String primaryKey)
    {
        // The key is set through the data object's constructor, which ties the object to one row
        // of C_REPOS_SAM_RESOURCE.
        return new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE, primaryKey);
    } //end createDataObject


    /**
     *  Bulk delete is not supported for this data object type.
     *
     *  @throws UnsupportedOperationException always.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Callers must treat this type as single-row only; the exception is thrown before any work
        // is done.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the SamResource" + " data object type as bulk delete is not support.");
    } //end createDataObjectBulkDelete

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the SamResource" + " data object type as bulk insert is not support.");
    } //end createDataObjectBulkInsert

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the SamResource" + " data object type as bulk update is not support.");
    } //end createDataObjectBulkUpdate


    /**
     *  Add the default query columns and tables to the SQL query.
     *
     *  @param query   SQL query that has already been partially populate and that is to have the
     *      select and from lists populated.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selecting "*" means every column of the table reaches populate(), so the data object
        // reads columns by name rather than by position.
        query.addToSelectList(new SimpleColumn("C_REPOS_SAM_RESOURCE", "*")) ;
        query.addToFromList(new Table("C_REPOS_SAM_RESOURCE")) ;
    } //end prepareQuery


    /**
     * Only one table backs this type, so only table number 1 is valid; numbering starts at 1, not
     * 0.
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.") ;
        }
        if (tableNumber == 1)
        {
            return "C_REPOS_SAM_RESOURCE" ;
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\"." ) ;
    } //end getTableName


    /**
     *  Get the populated data object from the query result set.
     *
     *  @param queryResult  Results from the SQL query that we executed.
     *  @return             DataObject that was populated with the data from the query.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // The data object reads its fields from the current row of the result set; the caller must
        // already have positioned the cursor.
        DataAccessObjectForDatabase samresource = new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE) ;
        samresource.populate(queryResult) ;
        return (DataObject) samresource ;
    } //end loadDataObjectFromResultSet
    
} //end class ReposSamResourceDataAccessObjectDirector
