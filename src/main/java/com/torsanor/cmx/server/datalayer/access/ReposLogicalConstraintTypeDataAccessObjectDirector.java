package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A class that creates new DataAccessObjectForDatabase objects as well as finds and deletes those objects
 * from the database.  This class is a subclass of DataAccessObjectDirectorForDatabaseAdapter.
 * 
 * Creation of a new data object doesn't require access to a JDBC connection.
 * 
 */
public class ReposLogicalConstraintTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Declared but not used by any method shown.
     */
    private static Logger log = Logger.getLogger(ReposLogicalConstraintTypeDataAccessObjectDirector.class);

    /**
     * Creates new, empty data objects.
     */
    public DataObject createDataObject() {
        // As with the constraint director, a new object has no key, so commit will generate one.
        return new ReposLogicalConstraintTypeDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT_TYPE);
    }

    /**
     * Creates new, empty data objects with the data object key/id specified
     */
    public DataObject createDataObject(String id) {
        return new ReposLogicalConstraintTypeDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT_TYPE, id);
    }
    
    /**
     * Creates a delete bulk process.  Not supported for this database adapter.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk operations are not available for this type; every one of these methods throws.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the LogicalConstraintType " +
                "data object type as bulk delete is not support.");
    }

    /**
     * Creates an insert bulk process.  Not supported for this database adapter.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the LogicalConstraintType " +
                "data object type as bulk insert is not support.");
    }

    /**
     * Creates an update bulk process.  Not supported for this database adapter
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the LogicalConstraintType " +
            "data object type as bulk update is not support.");
    }

    /**
     * Intializes a base query for the director to use by adding all columns of the table to the
     * select list and the table to the from list of the builder passed in as an argument.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // The table name comes from the data object's constant, so the query and the DAO use the
        // same name.
        query.addToSelectList(new SimpleColumn(ReposLogicalConstraintTypeDataAccessObject.C_REPOS_LOGICAL_CONSTR_TYPE, "*"));
        query.addToFromList(new Table(ReposLogicalConstraintTypeDataAccessObject.C_REPOS_LOGICAL_CONSTR_TYPE));
    }

    /**
     * Returns the table that is principal to this directors queries
     */
    protected String getTableName(int tableNumber) {
        // Only table number 1 exists; numbers below 1 and above 1 throw with different messages.
        if (tableNumber < 1) 
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1) {
            return ReposLogicalConstraintTypeDataAccessObject.C_REPOS_LOGICAL_CONSTR_TYPE;
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Returns a Data Object using data from the given result set.  The fields of the result set
     * will match the property names given in the get and set methods of 
     * ReposLogicalConstraintTypeDataAccessObject
     * that match table columns.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // Each row gets a new object, filled by populate and marked existing.
        DataAccessObjectForDatabase dataObject = new ReposLogicalConstraintTypeDataAccessObject(DataObjectType.LOGICAL_CONSTRAINT_TYPE);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
    
}
