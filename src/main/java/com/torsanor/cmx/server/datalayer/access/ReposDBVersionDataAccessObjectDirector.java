package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Builds and loads ReposDBVersionDataAccessObject rows from the single table C_REPOS_DB_VERSION.
 * Only reading and creating single objects are supported.
 */
public class ReposDBVersionDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {

    /** A class logger. */
    private static Logger log = Logger.getLogger(
            ReposDBVersionDataAccessObjectDirector.class);

    /**
     * Creates a new non-persisted <code>ReposDBVersionDataAccessObject</code>.
     *
     * @return the newly created data object
     */
    public DataObject createDataObject() {
        // The one-argument constructor applies the defaults: creator "CMX" and start and end dates
        // set to now.
        return new ReposDBVersionDataAccessObject(DataObjectType.DBVERSION);
    }

    /**
     * Create a persisted <code>ReposDBVersionDataAccessObject</code> using a
     * primary key.
     *
     * @param rowId
     *            the primary key of the object
     * @return the newly created data object
     */
    public DataObject createDataObject(String rowId) {
        // The row id becomes both the primary key and the internal version.
        return new ReposDBVersionDataAccessObject(DataObjectType.DBVERSION,
                rowId);
    }

    /**
     * Bulk deletes are not supported for the DBVersion data object type.
     *
     * @throws UnsupportedOperationException
     *             Thrown since bulk deletes are not supported for the DBVersion
     *             data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Callers must not request bulk processors for this type; each of the three throws every
        // time.
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the DBVersion data " +
                "object type as bulk delete is not support.");
    }

    /**
     * Bulk inserts are not supported for the DBVersion data object type.
     *
     * @throws UnsupportedOperationException
     *             Thrown since bulk inserts are not supported for the DBVersion
     *             data object type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the DBVersion data " +
                "object type as bulk insert is not support.");
    }

    /**
     * Bulk updates are not supported for the DBVersion data object type.
     *
     * @throws UnsupportedOperationException
     *             Thrown since bulk updates are not supported for the DBVersion
     *             data object type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the DBVersion data " +
                "object type as bulk update is not support.");
    }

    /**
     * This prepares the query to select the requested data.
     *
     * @param query
     *            The query that is to be prepared.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Append the SELECT list
        query.addToSelectList(new SimpleColumn(
                "C_REPOS_DB_VERSION", "*"));
        // Append the FROM clause
        query.addToFromList(new Table("C_REPOS_DB_VERSION"));

    }

    /**
     * This gets the table name of the given number. There is one table for this
     * object.
     *
     * @param number
     *            The number of the table requested starting at 1.
     * @return The name of the table.
     * @throws IllegalArgumentException
     *             thrown when there is an invalid table number.
     */
    protected String getTableName(final int number)
            throws IllegalArgumentException {
        // Table numbers begin at 1, and 1 is the only valid one, for C_REPOS_DB_VERSION.
        if (number < 1) {
            throw new IllegalArgumentException(
                    "Table numbers must start at 1.");
        }
        if (number == 1) {
            return "C_REPOS_DB_VERSION";
        }
        throw new IllegalArgumentException("There is no table with the number " +
                "\"" + number + "\".");
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException {
        // populate overwrites every field and then marks the object existing, so the constructor
        // defaults never remain.
        DataAccessObjectForDatabase dataObject = new ReposDBVersionDataAccessObject(
            DataObjectType.DBVERSION );
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
