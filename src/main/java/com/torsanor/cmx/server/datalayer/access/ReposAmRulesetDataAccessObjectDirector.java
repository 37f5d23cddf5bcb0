package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the C_REPOS_AM_RULESET table. It builds ruleset data objects, prepares the select
 * over that single table and loads rows into objects. Bulk delete, insert and update are refused.
 */
public class ReposAmRulesetDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log = Logger.getLogger(ReposAmRulesetDataAccessObjectDirector.class);

    public ReposAmRulesetDataAccessObjectDirector() {
        super();
    }

    /** create a new data object
     */
    public DataObject createDataObject() {
        return new ReposAmRulesetDataAccessObject(DataObjectType.AM_RULESET);
    }

    /** create a data object, given the primary key
     */
    public DataObject createDataObject(final String rowId) {
        // The given row id becomes the primary key of the new object. No database lookup happens
        // here.
        return new ReposAmRulesetDataAccessObject(DataObjectType.AM_RULESET, rowId);
    }

    /** create a data object for bulk deletion
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Callers must handle this exception. Ruleset objects are only ever committed one at a
        // time.
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the AmRuleset data object type as bulk delete is not support." );
    }

    /** create a data object for bulk insertion
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the AmRuleset data object type as bulk insert is not support." );
    }

    /** create a data object for bulk updates
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the AmRuleset data object type as bulk update is not support." );
    }

    /** prepare the query to be executed by my derived class
     */
    protected void prepareQuery(final SelectStatementBuilder query) {
        // Selects every column of the table. The loaded object reads its columns by name, so
        // column order does not matter.
        query.addToSelectList(new SimpleColumn("C_REPOS_AM_RULESET", "*"));
        query.addToFromList(new Table("C_REPOS_AM_RULESET"));
    }

    /** return the name of the specified table
     * @param tableNumber the table number
     */
    protected String getTableName(final int tableNumber) {
        // Only table number 1 exists. Anything below 1 or above 1 throws IllegalArgumentException.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1)
            return "C_REPOS_AM_RULESET";

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /** Create a DataAccessObject, and populate it with the record at the current result set position.
        @param queryResult The result set on which I work, after each call to queryResult.next()
        @throws SQLException When things go wrong
        @throws DataAccessException When other things go wrong
     */
    protected DataObject loadDataObjectFromResultSet(final ResultSet queryResult) throws SQLException, DataAccessException {
        // A fresh object is built for each row. Its state comes entirely from populate, which
        // reads the current row of the result set without advancing it.
        final DataAccessObjectForDatabase dataObject = new ReposAmRulesetDataAccessObject(DataObjectType.AM_RULESET);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
