/*
 * Plugs the process-tool relation into the generic database adapter: it builds
 * ReposProcessToolRelDataAccessObject instances, selects every column of C_REPOS_PROCESS_TOOL_REL,
 * and turns each result row into an object through populate. Bulk delete, insert and update all
 * throw UnsupportedOperationException, so rows can only be handled one object at a time. Table
 * numbers start at 1, and only table 1 exists.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposProcessToolRelDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposProcessToolRelDataAccessObjectDirector.class);

    public ReposProcessToolRelDataAccessObjectDirector() {
    }


    /**
     * Each new object starts with the "CMX" creator default set by its constructor.
     */
    public DataObject createDataObject() {
        return new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL);
    }

    /**
     * The key goes through the object's setPrimaryKey, so getRowId returns it as well.
     */
    public DataObject createDataObject(String aPrimaryKey) {
        return new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL, aPrimaryKey);
    }

    /**
     * None of the three bulk operations is available for this type; each one throws at once.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the ProcessToolRel data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the ProcessToolRel data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the ProcessToolRel data object type as bulk update is not support.");
    }

    /**
     * Selects "*" from the single table, so the columns that populate reads by name all come from
     * C_REPOS_PROCESS_TOOL_REL.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_PROCESS_TOOL_REL", "*"));
        query.addToFromList(new Table("C_REPOS_PROCESS_TOOL_REL"));
    }

    /**
     * Numbering starts at 1: 0 or a negative number and any number above 1 both throw
     * IllegalArgumentException.
     */
    protected String getTableName(int aTableNumber) {
        if (aTableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (aTableNumber == 1) {
            return "C_REPOS_PROCESS_TOOL_REL";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + aTableNumber + "\".");
    }

    /**
     * One new object per result row; populate fills it and marks it as existing, so it is returned
     * as an object already loaded from the database.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposProcessToolRelDataAccessObject(DataObjectType.PROCESS_TOOL_REL);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
