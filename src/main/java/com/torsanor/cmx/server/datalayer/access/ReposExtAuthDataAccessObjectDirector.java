package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for C_REPOS_EXT_AUTH. It builds objects and loads them from query results; bulk
 * operations are not supported.
 */
public class ReposExtAuthDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log = Logger.getLogger(ReposExtAuthDataAccessObjectDirector.class);

    /**
     * Instantiate a new data object and return it.
     * The object will not have a valid primary key and normal attribute values.
     *
     */
    public DataObject createDataObject(){
        // The object has no primary key, so a commit on it as a new row generates one.
        return new ReposExtAuthDataAccessObject(DataObjectType.EXT_AUTH );
    }

    /**
     * Instantiate a new data object and return it with the given primary key
     * The object will have the passed-in primary key and normal attribute values.
     *
     */
    public DataObject createDataObject(String argPrimaryKey){
        return new ReposExtAuthDataAccessObject(DataObjectType.EXT_AUTH, argPrimaryKey);
    }

    /**
     * Instantiate the DataObjectBulkProcess implementation for a bulk delete.
     *
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException ("Cannot create bulk delete object of the ExtAuth data object type as bulk delete is not support.");
    }

    /**
     * Instantiate the DataObjectBulkProcess implementation for a bulk insert.
     *
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException ("Cannot create bulk insert object of the ExtAuth data object type as bulk insert is not support.");
    }

    /**
     * Instantiate the DataObjectBulkProcess implementation for a bulk update.
     *
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException ("Cannot create bulk update object of the ExtAuth data object type as bulk update is not support.");
    }

    /**
     * Prepare the select statement builder to read all columns of the table.
     *
     */

    protected void prepareQuery (SelectStatementBuilder query) {
        // Selects every column, which populate then reads by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_EXT_AUTH", "*"));
        query.addToFromList(new Table("C_REPOS_EXT_AUTH"));
    }

    /**
     * Get the name of the table associated with the passed in table number
     *
     */
    protected String getTableName(int baseNumber) {
        // This type maps to a single table. Only table number 1 is valid, and both 0 and 2 throw.
        if (baseNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (baseNumber == 1) {
            return "C_REPOS_EXT_AUTH";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + baseNumber + "\".");
        }
    }

    /**
     * Load the data object from current point on the result set.
     *
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException {
        // Each row gets a fresh object. populate marks it existing and unchanged.
        DataAccessObjectForDatabase dataObject = new ReposExtAuthDataAccessObject(DataObjectType.EXT_AUTH);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
