package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A class that creates new C_REPOS_LOGICAL_CONSTRAINT data objects as well as finds and deletes 
 * those objects from the database.  This class is a subclass of DataAccessObjectDirectorForDatabaseAdapter.
 * 
 * Creation of a new data object doesn't require access to a JDBC connection.
 * 
 */
public class ReposLogicalConstraintDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    // Constants
 
    private static Logger log = Logger.getLogger(ReposLogicalConstraintDataAccessObjectDirector.class);

    // Methods
    
    /**
     * Creates new, empty C_REPOS_LOGICAL_CONSTRAINT data objects.
     */
    public DataObject createDataObject() {
        // The object starts with no row id, so a commit that finds it NEW and without a key will
        // ask for a generated one.
        return new ReposLogicalConstraintDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT);
    }

    /**
     * Creates new, empty C_REPOS_LOGICAL_CONSTRAINT data objects with the primary key row id specified
     */
    public DataObject createDataObject(String rowId) {
        return new ReposLogicalConstraintDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT, rowId);
    }
    
    /**
     * Creates a delete bulk process.  Not supported for this database adapter.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // All three bulk operations throw, so callers have to commit objects one by one.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the LogicalConstraint " +
                "data object type as bulk delete is not support.");
    }

    /**
     * Creates an insert bulk process.  Not supported for this database adapter.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the LogicalConstraint " +
                "data object type as bulk insert is not support.");
    }

    /**
     * Creates an update bulk process.  Not supported for this database adapter
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the LogicalConstraint " +
            "data object type as bulk update is not support.");
    }

    /**
     * Intializes a base query for the director to use by adding all columns of the table to the
     * select list and the table to the from list of the builder passed in as an argument.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selecting every column lets populate find each column it reads by name, whatever order
        // the table holds them in.
        query.addToSelectList(new SimpleColumn("C_REPOS_LOGICAL_CONSTRAINT", "*"));
        query.addToFromList(new Table("C_REPOS_LOGICAL_CONSTRAINT"));
    }

    /**
     * Returns the table that is principal to this directors queries
     */
    protected String getTableName(int tableNumber) {
        // Numbering starts at 1 and this director queries a single table, so 1 is the only number
        // accepted; anything else throws.
        if (tableNumber < 1) 
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) {
            return "C_REPOS_LOGICAL_CONSTRAINT";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Returns a Data Object using data from the given result set.  The fields of the result set
     * will match the property names given in the get and set methods of ReposLogicalConstraintDataAccessObject
     * that match table columns.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // A fresh object is filled for each row, so no values carry over from one row to the next.
        DataAccessObjectForDatabase dataObject = new ReposLogicalConstraintDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
    
}
