/*
 * Supplies the framework with HM_BO_CLASS objects: fresh ones through the two createDataObject
 * methods, and loaded ones by selecting every column of the single table C_RBO_BO_CLASS in
 * prepareQuery and passing a result row to loadDataObjectFromResultSet, which has the object's
 * populate read the columns by name. Bulk delete, insert and update are refused with
 * UnsupportedOperationException. getTableName maps the one table number, 1, to that table name.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Director class for ReposHmBoClassDataAccessObject.
 * </p>
 * <p>
 * Builds a select statement on C_RBO_BO_CLASS and populates ReposHmBoClassDataAccessObject objects
 * from the ResultSets of these SQL statements.
 * </p>
 * 
 */
public class ReposHmBoClassDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger( ReposHmBoClassDataAccessObjectDirector.class );

    public ReposHmBoClassDataAccessObjectDirector()
    {
        super();
    }

    public DataObject createDataObject()
    {
        // The one-argument constructor leaves the primary key unset and presets the creator to
        // "CMX".
        return new ReposHmBoClassDataAccessObject( DataObjectType.HM_BO_CLASS );
    }

    public DataObject createDataObject(String primaryKey)
    {
        // The constructor passes the key through setPrimaryKey, which copies it into the row id as
        // well, so both hold the same value.
        return new ReposHmBoClassDataAccessObject( DataObjectType.HM_BO_CLASS, primaryKey );
    }

    /**
     * All three bulk factories throw, so callers of this type must work on single objects.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the HmBoClass data object type " + 
            "as bulk delete is not support." );
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the HmBoClass data " + 
            "object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the HmBoClass data object " +
            "type as bulk update is not support." );
    }
    
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // The "*" select list works because populate looks each column up by name, so the table's
        // column order does not matter.
        query.addToSelectList( new SimpleColumn( "C_RBO_BO_CLASS", "*" ) );
        query.addToFromList( new Table( "C_RBO_BO_CLASS" ) );
    }
    
    protected String getTableName(int tableNum)
    {
        // Table numbers start at 1
        if (tableNum < 1)
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        
        // Only number 1 is accepted; for example 0 fails with "must start at 1" and 2 fails with
        // "no table with the number "2"".
        if (tableNum == 1) {
            return "C_RBO_BO_CLASS";
        }
        else
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNum + "\"." );
    }
    
    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) throws SQLException, DataAccessException
    {
        // populate ends by calling markAsExisting and clearOldStatus, so the returned object is
        // not treated as a new row.
        DataAccessObjectForDatabase dataObject = new ReposHmBoClassDataAccessObject( DataObjectType.HM_BO_CLASS );
        dataObject.populate( resultSet );
        return (DataObject) dataObject;
    }
}
