package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The ReposJobGroupControlParamDataAccessObjectDirector class creates and loads
 * ReposJobGroupControlParamDataAccessObject instances from the
 * C_REPOS_JOB_GROUP_CONTROL_PRM table.
 */

public class ReposJobGroupControlParamDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log =
        Logger.getLogger(ReposJobGroupControlParamDataAccessObjectDirector.class );

    /**
     * Returns primary data object for this DataAccessObjectDirector's DataObjectType.
     *
     * @return DataObject a null (empty) data object of this DataAccessObjectDirector's type.
     */
    public DataObject createDataObject() {
        // Loaded through populate, or filled in by the caller through its setters.
        return new ReposJobGroupControlParamDataAccessObject( DataObjectType.JOB_GROUP_CONTROL_PARAM );
    }    


    /**
     * Returns primary data object for this DataAccessObjectDirector's DataObjectType
     * with the given primary key.
     * @return DataObject a data object of this DataAccessObjectDirector's type.
     */
    public DataObject createDataObject(String primaryKeyValue) {
        return new ReposJobGroupControlParamDataAccessObject(
            DataObjectType.JOB_GROUP_CONTROL_PARAM,
            primaryKeyValue );
    }    


    /**
     * Returns an instance of objects for bulk delete processing on this DataAccessObjectDirector's
     * data object type.
     *
     * @return DataObjectBulkProcess a data object representing the bulk delete process ready to run.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposJobGroupControlParamBulkDelete( DataObjectType.JOB_GROUP_CONTROL_PARAM );
    }    

    /**
     * Bulk insert is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert () {
        // Callers must check the type before asking for a bulk insert, since this always throws;
        // bulk update below does the same.
        throw new UnsupportedOperationException("" +
            "Cannot create bulk insert object of the JobGroupControlParam data object type " +
            "as bulk insert is not support.");
    }    

    /**
     * Bulk update is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate () {
        throw new UnsupportedOperationException("" +
            "Cannot create bulk update object of the JobGroupControlParam data object type " +
            "as bulk update is not support.");
    }    
       

    /**
     * The prepareQuery method is responsible for adding select columns,
     * tables, and any necessary where clause elements to the query before
     * it is executed as a result of calls to any of the load() methods.
     *
     * @param query SelectStatementBuilder is the query to prepare for execution.
     */
    protected void prepareQuery( SelectStatementBuilder query ) {
        // Here we just select all the fields from C_REPOS_JOB_GROUP_CONTROL_PRM.
        query.addToSelectList( new SimpleColumn(
            ReposJobGroupControlParamDataAccessObject.C_REPOS_JOB_GROUP_CONTROL_PRM, "*" ) );
        // Selecting "*" relies on populate reading columns by name, so column order in the table
        // does not matter.
        query.addToFromList( new Table( ReposJobGroupControlParamDataAccessObject.C_REPOS_JOB_GROUP_CONTROL_PRM ) );
    }

  
    /**
     * Gets the table name associated with the specified table number.
     *
     * @param tableNumber The one-base number of the table
     * @return String the name of the table
     */   
    protected String getTableName(int tableNumber) {
        String tableName;
  
        // Only one table backs this type, so table number 1 is the only valid value; any other
        // number throws.
        if( tableNumber == 1 ) {
            tableName = ReposJobGroupControlParamDataAccessObject.C_REPOS_JOB_GROUP_CONTROL_PRM;
        } else if( tableNumber < 1 ) {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        } else {
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\".");
        }
        return tableName;
    }

    /**
     * Retrieves data objects from the result set.  When using arrays or pulling
     * over collections of objects, this method is called once for each row
     * in the ResultSet, after the statement has been executed and the ResultSet has been
     * retrieved.
     *
     * @param queryResult The <code>ResultSet</code> to be examined
     * @return DataObject The data object retrieved from the current row of the ResultSet
     * @exception SQLException if an error occurs while retrieving the data from the ResultSet
     * @exception DataAccessException if an error occurs while retrieving the data from the ResultSet
     */
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
        throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = 
            new ReposJobGroupControlParamDataAccessObject(DataObjectType.JOB_GROUP_CONTROL_PARAM);
        // populate marks the object EXISTING, so a loaded object needs no commit until a setter
        // changes it.
        dataObject.populate( queryResult );
        return (DataObject) dataObject;  
    }
}
