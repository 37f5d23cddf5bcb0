package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <code>ReposGoldenSourceSystemDataAccessObjectDirector</code> creates all 
 * of the data access objects and data source access to the
 * <code>C_REPOS_GOLDEN_SOURCE_SYSTEM</code>
 *
 * @see <code>ReposGoldenSourceSystemDataAccessObject</code>
 */
public class ReposGoldenSourceSystemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter 
                                                   {

    private static Logger log       =   Logger.getLogger(ReposGoldenSourceSystemDataAccessObjectDirector.class);

    /**
     * Factory method instantiates a new empty data object, which has not 
     * existence yet.  Later storing data to the storage source creates a
     * new record another empty data object may be used for that.  This
     * empty data object cannot be involved in an SQL query, just used to
     * build new rows.
     * 
     * @return  The new empty data object.
     */
    @Override
    public DataObject createDataObject() {
        return new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
    }
    
    /**
     * Factory method instantiates a new empty data object, which has not 
     * existence yet.  Later storing data to the storage source creates a
     * new record another empty data object may be used for that.  This
     * empty data object cannot be involved in an SQL query, just used to
     * build new rows.
     * 
     * @param   primaryKey  A unique identifier for the row.
     * 
     * @return  The new empty data object.
     */
    @Override
    public DataObject createDataObject(String primaryKey) {
        return new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM, primaryKey);
    }

    /**
     * Factory method to create and bulk delete for
     * the GoldenSourceSystem data object type.
     */
    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        /*
         * Create and return the bulk delete object.
         */
        return new ReposGoldenSourceSystemBulkDelete(DataObjectType.GOLDEN_SOURCE_SYSTEM);
    }

    /**
     * This form of query is not supported for the GoldenSourceSystem data object
     * type.
     */
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Bulk insert and bulk update always throw. Only bulk delete is supported for this type.
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the GoldenSourceSystem " +
                "data object type as bulk insert is not support.");
    }

    /**
     * This form of query is not supported for the GoldenSourceSystem data object
     * type.
     */
    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the GoldenSourceSystem " +
                "data object type as bulk update is not support.");
    }
    
    /**
     * Add the portion of the query details needed for the specific data object
     * type.  The details are stored in this director by the caller and use at
     * the appropriate time.
     */
    @Override
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selecting "*" gives populate every column it reads by name. A column missing from the
        // table makes populate throw.
        query.addToSelectList(new SimpleColumn(ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM, "*"));
        query.addToFromList(new Table(ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM));
    }

    /**
     * getTableName -- utility method returns the table name
     * denoted by <code>tableNumber</code>.
     */
    @Override
    protected String getTableName(int tableNumber) {
        // Table numbers are 1-based, and 1 is the only valid value because the query uses only one
        // table.
        if (tableNumber < 1) {
            throw new  IllegalArgumentException(
                    "Table numbers must start at 1.");
        }
        if (tableNumber == 1) {  // C_REPOS_GOLDEN_SOURCE_SYSTEM is the primary table
            return ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM;
        }
        throw new IllegalArgumentException(
                "There is no table with the number \"" + tableNumber + "\".");
    }
    
    /**
     * Instantiate a the requisite data object based on the data contained 
     * in the given result set.
     */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase newObject = new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
        
        // populate marks the new object as EXISTING, so the rows it returns are not committed
        // again unless they are changed.
        newObject.populate(queryResult);
        
        return (DataObject)newObject;
    }
}
