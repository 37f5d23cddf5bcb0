/*
 * Supplies ReposCoCsConfigDataAccessObject instances for the CO_CS_CONFIG type: it builds empty or
 * keyed objects, adds every column of the single table to a select query, and turns each result
 * row into a loaded object. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCoCsConfigDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposCoCsConfigDataAccessObjectDirector.class);

    public ReposCoCsConfigDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposCoCsConfigDataAccessObject(DataObjectType.CO_CS_CONFIG);
    }

    /**
     * The keyed variant passes the key through the object's setPrimaryKey, so mRowId is set as
     * well.
     */
    public DataObject createDataObject(String primaryKey) {
        return new ReposCoCsConfigDataAccessObject(DataObjectType.CO_CS_CONFIG, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the CoCsConfig data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the CoCsConfig data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the CoCsConfig data object type as bulk update is not support.");
    }

    /**
     * Selects all columns with no ORDER BY, so rows arrive in whatever order the database returns
     * them.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_CO_CS_CONFIG", "*"));
        query.addToFromList(new Table("C_REPOS_CO_CS_CONFIG"));
    }

    /**
     * Table numbers start at 1 and only number 1 exists, so zero, negative and larger numbers all
     * throw IllegalArgumentException.
     */
    protected String getTableName(int index) {
        if (index < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (index == 1) {
            return ReposCoCsConfigDataAccessObject.C_REPOS_CO_CS_CONFIG;
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + index + "\".");
        }
    }

    /**
     * Each row becomes a new object that populate leaves marked existing.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet result) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposCoCsConfigDataAccessObject(DataObjectType.CO_CS_CONFIG);
        dataObject.populate(result);
        return (DataObject) dataObject;
    }

}
