package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for UserInDatabase objects; it builds them from rows of C_REPOS_USER and supports bulk
 * delete only.
 */
public class ReposUserInDatabaseDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log = Logger.getLogger(ReposUserInDatabaseDataAccessObjectDirector.class);

    /**
     * Create a new skeleton UserInDatabase object.
     */
    public DataObject createDataObject() {
        return new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE);
    }

    /**
     * Create a UserInDatabase object with the specified primary key.
     */
    public DataObject createDataObject(String pRowId) {
        return new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE, pRowId);
    }

    /**
     * Create a bulk delete dataObject object of the UserInDatabase type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposUserInDatabaseBulkDelete(DataObjectType.USER_IN_DATABASE);
    }

    /**
     * Do not use the bulk insert dataObject.  It is not operational.
     * It will throw an exception if used.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException (
            "Cannot create bulk insert object of the UserInDatabase data object type "
            + "as bulk insert is not support.");
    }

    /**
     * Do not use the bulk update dataObject.  It is not operational.
     * It will throw an exception if used.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException (
            "Cannot create bulk update object of the UserInDatabase data object type "
            + "as bulk update is not support.");
    }


    /**
     * Fill a SelectStatementBuilder with columns, tables, and other stuff required
     * to generate a SQL query which will retrieve the data needed to instantiate 
     * the UserInDatabase object.
     */
    protected void prepareQuery(SelectStatementBuilder pQueryBuilder) {
        // All columns of C_REPOS_USER are selected, so populate on the data object reads them by
        // name rather than by position.
        pQueryBuilder.addToSelectList(new SimpleColumn("C_REPOS_USER", "*"));
        pQueryBuilder.addToFromList(new Table("C_REPOS_USER"));

        // Rows come back sorted by USER_NAME, so the loaded objects arrive in that order.
        pQueryBuilder.addOrderByAscending(new SimpleColumn("USER_NAME"));
    }


    /**
     * Return the name of the table with the given number; only table 1 exists.
     */
    protected String getTableName(int pTableNumber) {
        // Table numbers are 1-based; zero and negative numbers are rejected before the lookup.
        if (pTableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (pTableNumber == 1) {
            return "C_REPOS_USER";
        }

        // Any number above 1 reaches here, because C_REPOS_USER is the only table.
        throw new IllegalArgumentException("There is no table with the number \""
                                           + pTableNumber
                                           + "\".");
    }


    /**
     * Load a single UserInDatabase data object from the current row of a ResultSet.
     * This method will not advance the ResultSet.
     * 
     * @param pQueryResult The ResultSet to extract data from.
     */
    protected DataObject loadDataObjectFromResultSet(
                                                     ResultSet pQueryResult) throws SQLException, DataAccessException {
        // A skeleton object is filled from the current row; the caller owns positioning the
        // ResultSet.
        DataAccessObjectForDatabase dataObject = new ReposUserInDatabaseDataAccessObject(DataObjectType.USER_IN_DATABASE);
        dataObject.populate(pQueryResult);

        return (DataObject) dataObject;
    }

}
