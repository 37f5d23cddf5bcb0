package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data access object for queries for the ReposJobGroup data object type. Details of the data access
 * object can be found in {@link ReposJobGroupDataAccessObject}.
 *
 * @see DataAccessObjectDirector
 * @see ReposJobGroupDataAccessObject
 */
public class ReposJobGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

    static private Logger log = Logger.getLogger( ReposJobGroupDataAccessObjectDirector.class );

    public ReposJobGroupDataAccessObjectDirector()
    {
    }


    /**
     * Creats a new data object of the ReposJobGroup object type.
     *
     * @return  the new object created.
     * @see DataObjectDirector#createDataObject( )
     */
    public DataObject createDataObject( )
    {
        return new ReposJobGroupDataAccessObject( DataObjectType.JOB_GROUP );
    }


    /**
     * Creats a new data object of the ReposJobGroup object type with a primary key
     * of which the value of primaryKey is set to.
     *
     * @return  the new object created.
     * @see DataObjectDirector#createDataObject(
     * String primaryKey )
     */
    public DataObject createDataObject( final String primaryKey )
    {
        return new ReposJobGroupDataAccessObject( DataObjectType.JOB_GROUP, primaryKey );
    }


    /**
     * Not applicable for ReposJobGroup object types.
     * @throws UnsupportedOperationException As when it is called, this exception is thrown.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk delete object of the JobGroup data object type as bulk delete is not support.");
    }

    /**
     * Not applicable for ReposJobGroup object types.
     * @throws UnsupportedOperationException As when it is called, this exception is thrown.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the JobGroup data object type as bulk insert is not support.");
    }

    /**
     * Not applicable for ReposJobGroup object types.
     * @throws UnsupportedOperationException As when it is called, this exception is thrown.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the JobGroup data object type as bulk update is not support.");
    }

    /**
     * Fills in the select query for the C_REPOS_JOB_GROUP table.
     * @param query  the query object to fill in with the appropriate information.
     */
    @Override
    protected void prepareQuery( final SelectStatementBuilder query )
    {
        // Selects every column because populate reads them by name, and it reads CREATE_DATE,
        // which the insert never writes.
        query.addToSelectList( new SimpleColumn(ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP, "*" ) );

        query.addToFromList( new Table( ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP ) );

        // default sort by job group name
        query.addOrderByAscending(new SimpleColumn(ReposJobGroupDataAccessObject.JOB_GROUP_NAME));

    }

    /**
     * Relates the individual table number to the table name. Table numbers start at 1.
     * @param tableNumber    the number of the table as it appears in the query
     * @return   the table name
     */
    @Override
    protected String getTableName( final int tableNumber )
    {
        // Only a single table takes part in the query, so 1 is the only valid number; anything
        // else is rejected.
        if( tableNumber < 1 ) throw new IllegalArgumentException( "Table numbers must start at 1." );
        if( tableNumber == 1 ) return ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP;

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }

    /**
     * Loads a data access object from the information at the current status of the result set passed into it.
     * @param queryResult   the object containing the SQL result set
     * @return  the resulting singular data object based on the current position and value of the result set object.
     * @throws SQLException
     * @throws DataAccessException
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#loadDataObjectFromResultSet( java.sql.ResultSet)
     */
    @Override
    protected DataObject loadDataObjectFromResultSet( final ResultSet queryResult ) throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject;

        // The new object is filled from the row and marked EXISTING by populate. The result set
        // cursor must already be on a row.
        dataObject = (DataAccessObjectForDatabase)new ReposJobGroupDataAccessObject( DataObjectType.JOB_GROUP );
        dataObject.populate( queryResult );

        return (DataObject)dataObject;
    }
}
