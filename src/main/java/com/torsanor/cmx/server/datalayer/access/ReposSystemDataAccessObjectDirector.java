package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/** 
 * <code>ReposSystemDataAccessObjectDirector</code> is a factory class to assist the creation of data objects
 * of the <code>ReposSystemDataObject</code> type.
 */

public class ReposSystemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log =
        Logger.getLogger(ReposSystemDataAccessObjectDirector.class);

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
     */
    public DataObject createDataObject()
    {
        // Objects from this director are always of type SYSTEM.
        return new ReposSystemDataAccessObject( DataObjectType.SYSTEM );
    } // createDataObject()


    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject(String)
     */
    public DataObject createDataObject(String primaryKey)
    {
        return new ReposSystemDataAccessObject(DataObjectType.SYSTEM, primaryKey);
    } // createDataObject( String )


    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Bulk processing is not offered for this type; callers have to commit each object on its
        // own.
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the System data object type as bulk delete is not support." );
    } // createDataObjectBulkDelete()

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the System data object type as bulk insert is not support." );
    } // createDataObjectBulkInsert()

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the System data object type as bulk update is not support." );
    } // createDataObjectBulkUpdate()

    //
    //  TEMPLATE METHODS
    //


    /**
     * This populates the <code>query</code> with all the default columns used by this type of
     * data object.
     */
    protected void prepareQuery( SelectStatementBuilder query )
    {
        // add the select clause columns that are used by this object...
        query.addToSelectList( new SimpleColumn( ReposSystemDataAccessObject.C_REPOS_SYSTEM, "*" ) );

        // All columns of the single table are selected, so populate can read each column by name.
        query.addToFromList( new Table( ReposSystemDataAccessObject.C_REPOS_SYSTEM ) );
    } // prepareQuery( SelectStatementBuilder )


    /**
     * Returns the name of the table as named in the database.
     * <p>This functions as a 'component dictionary'.
     * @return the name of the table with the given number.
     */
    protected String getTableName( int tableNumber )
    {
        // Table numbers are 1-based, and only table 1 exists for this type. Zero or a negative
        // number and anything above 1 both throw.
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        } // if
        else if( tableNumber == 1 )
        {
            return ReposSystemDataAccessObject.C_REPOS_SYSTEM;
        } // if
        else
        {
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
        }
    } // getTableName( int )


    /**
     * Loads a data object from the result set of a query.
     * @param queryResult the row of data received from the query.
     * @returns a <code>DataObject</code> populated with the data contained in the result set.
     */
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
        throws SQLException, DataAccessException
    {
        // Each result row becomes a new object that populate marks as EXISTING with a cleared old
        // status.
        DataAccessObjectForDatabase dataObject = new ReposSystemDataAccessObject( DataObjectType.SYSTEM );

        dataObject.populate( queryResult );

        return (DataObject)dataObject;
    } // loadDataObjectFromResultSet( ResultSet )
} // class ReposSystemDataAccessObjectDirector
