package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataAccessManager for C_REPOS_MET_CHANGE_EXEC table.
 * This directs instances of MetChangeExecution to perform their basic database duties.
 */
public class ReposMetChangeExecutionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    
    private static Logger log = Logger.getLogger(ReposMetChangeExecutionDataAccessObjectDirector.class);

    /**
     * Creates a new data object of the type supported by this director.
     * @return a new DataObject of the type supported by this director.
     */
    public DataObject createDataObject() {
        // The new object's CREATE_DATE is set to the time it was created, and it has no key yet.
        return new ReposMetChangeExecutionDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION);
    }

    /**
     * Creates a new data object of the type supported by this director,
     * with the specified primary key.
     * @param primaryKey is the String object that should be set to be this DataObject's 
     * primary key.
     * @return a new DataObject of the type supported by this director, with the
     * specified primary key.
     */
    public DataObject createDataObject(String primaryKey) {
        return new ReposMetChangeExecutionDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION, 
                primaryKey);
    }
    
    /**
     * Bulk delete is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the MetChangeExecution data object type as bulk delete is not support.");
    }
    
    /**
     * Bulk insert is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the MetChangeExecution data object type as bulk insert is not support.");
    }
    
    /**
     * Bulk update is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the MetChangeExecution data object type as bulk update is not support.");
    }

    /**
     * Pre-fills the query with the select list and the table to select from.
     * @param selectStatementBuilder is the SelectStatementBuilder to be filled in.
     */
    protected void prepareQuery(SelectStatementBuilder selectStatementBuilder) {
        // SELECT * is used because populate reads every column by name. The column order in the
        // table doesn't matter.
        selectStatementBuilder.addToSelectList(new SimpleColumn(ReposMetChangeExecutionDataAccessObject.C_REPOS_MET_CHANGE_EXEC, "*"));
        selectStatementBuilder.addToFromList(new Table(ReposMetChangeExecutionDataAccessObject.C_REPOS_MET_CHANGE_EXEC));
    }
    
    /**
     * Gets the table name that the specified table number represents for the
     * prepared statement.  Table numbers start at 1.
     * @param tableNumber is the number of the table to return the name of (based at 1).
     * @return the name of the table that the specified table number represents for
     * the prepared statement.
     * @exception IllegalArgumentException if the tableNumber points to a table
     * that doesn't exist or the table numbers are otherwise out of range.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
        // Only one table takes part in the query, so 1 is the only valid number.
        if (tableNumber == 1) return ReposMetChangeExecutionDataAccessObject.C_REPOS_MET_CHANGE_EXEC;
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
    
    /**
     * Creates a data object from the current row of the result set.
     * @param queryResult is the result set returned by the query.  It should 
     * already be positioned on a row that is populated (i.e. not the end of 
     * the result set).
     */ 
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException {
        // populate marks the object EXISTING, so an unchanged loaded row is skipped on commit.
        DataAccessObjectForDatabase dataObject = new ReposMetChangeExecutionDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
