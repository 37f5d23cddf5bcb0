/*
 * Supplies ReposColumnDataAccessObject instances for the COLUMN type: factory methods build empty
 * or keyed objects, prepareQuery reads every column of C_REPOS_COLUMN, and each result row is
 * loaded through the object's populate method. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposColumnDataAccessObjectDirector.class);

    public ReposColumnDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposColumnDataAccessObject(DataObjectType.COLUMN);
    }

    public DataObject createDataObject(String primaryKey) {
        return new ReposColumnDataAccessObject(DataObjectType.COLUMN, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the Column data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the Column data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the Column data object type as bulk update is not support.");
    }

    /**
     * Unlike the config director, rows are sorted by SEQ ascending, so loaded objects come back in
     * sequence order.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_COLUMN", "*"));
        query.addToFromList(new Table("C_REPOS_COLUMN"));
        query.addOrderByAscending(new SimpleColumn("SEQ"));
    }

    /**
     * Only table number 1, C_REPOS_COLUMN, exists; lower and higher numbers both throw
     * IllegalArgumentException.
     */
    protected String getTableName(int index) {
        if (index < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (index == 1) {
            return "C_REPOS_COLUMN";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + index + "\".");
        }
    }

    /**
     * A fresh object is created for each row and filled by populate; the cast back to DataObject
     * relies on the class implementing both interfaces.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet result) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposColumnDataAccessObject(DataObjectType.COLUMN);
        dataObject.populate(result);
        return (DataObject) dataObject;
    }

}
