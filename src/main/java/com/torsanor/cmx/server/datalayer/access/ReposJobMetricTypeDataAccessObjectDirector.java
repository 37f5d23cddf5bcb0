package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data director class for the C_REPOS_JOB_METRIC_TYPE table. ReposJobMetricType 
 * data object director used to retrieve information from the C_REPOS_JOB_METRIC_TYPE table.
 */
public class ReposJobMetricTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposJobMetricTypeDataAccessObjectDirector.class);

    /**
     * Creates a new ReposJobMetricTypeDataObject.
     * @return a new DataObject of type ReposJobMetricTypeDataObject.
     */
    public DataObject createDataObject() {
        // Each new object starts with no key and creator "CMX", as set in the entity constructor.
        return new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE);
    }
    
    /**
     * Creates a new ReposJobMetricTypeDataObject with the specified primary key.
     * @param primaryKey the primary key for the data object to create.
     * @return a new DataObject of type ReposJobMetricTypeDataObject.
     */
    public DataObject createDataObject(String primaryKey) {
        // The given key is copied into both the superclass key and the row id field.
        return new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE, primaryKey);
    }
    
    /**
     * Bulk delete is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // This type is read-only, and commit is unsupported, so every bulk factory throws instead
        // of returning a process.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the JobMetricType data object type as bulk delete is not support.");
    }
    
    /**
     * Bulk insert is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the JobMetricType data object type as bulk insert is not support.");
    }
    
    /**
     * Bulk update is not supported for this data object type.
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the JobMetricType data object type as bulk update is not support.");
    }
    
    /**
     * Populates query with the correct tables and columns.
     * @param query the query to prepare for.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selecting "*" lets populate read columns by name; the table must keep the six column
        // names that populate expects.
        query.addToSelectList(new SimpleColumn("C_REPOS_JOB_METRIC_TYPE", "*"));
        query.addToFromList(new Table("C_REPOS_JOB_METRIC_TYPE"));
    }

    /**
     * Returns a table used by the ReposJobMetricType query.
     * @param tableNumber the number of the table to return.  Table numbers start 
     * at 1 and increasing through each table.
     * @return the tableNumber'th table used by the ReposJobMetricType query.
     */
    protected String getTableName(int tableNumber) {
        // Only table 1 exists, because the query uses a single table; 0, negatives and anything
        // above 1 are rejected.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNumber == 1) {
            return "C_REPOS_JOB_METRIC_TYPE";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // Each row gets a new object; populate sets the key and the existing status from the
        // current row of the result set.
        DataAccessObjectForDatabase dataObject = new ReposJobMetricTypeDataAccessObject(DataObjectType.JOB_METRIC_TYPE);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
