/*
 * Plugs the QUERY data object type into the generic database adapter, reading C_REPOS_QUERY joined
 * to C_REPOS_QUERY_SQL. Each result row is passed to a new ReposQueryDataAccessObject through
 * populate. The join means a query with several SQL rows comes back as several result rows,
 * ordered by SQL_SEQ. Bulk delete, insert and update all throw UnsupportedOperationException, and
 * table numbers 1 and 2 are valid.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposQueryDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposQueryDataAccessObjectDirector.class);

    public ReposQueryDataAccessObjectDirector() {
    }


    public DataObject createDataObject() {
        return new ReposQueryDataAccessObject(DataObjectType.QUERY);
    }

    public DataObject createDataObject(String aPrimaryKey) {
        // The key is handed to the object's constructor; the object is tagged with
        // DataObjectType.QUERY.
        return new ReposQueryDataAccessObject(DataObjectType.QUERY, aPrimaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the Query data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the Query data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the Query data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // An inner join on ROWID_QUERY: a query row with no matching C_REPOS_QUERY_SQL row is left
        // out, and one with three SQL rows comes back three times.
        query.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_QUERY"), new Table("C_REPOS_QUERY_SQL"), new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), new SimpleColumn("C_REPOS_QUERY_SQL", "ROWID_QUERY")));
        // Sorting by SQL_SEQ ascending returns the SQL rows of a query in their stored sequence,
        // e.g. 1, 2, 3.
        query.addOrderByAscending(new SimpleColumn("SQL_SEQ"));
    }

    /**
     * Number 1 is the query table and number 2 the SQL table, matching the two sides of the join;
     * anything else throws IllegalArgumentException.
     */
    protected String getTableName(int aTableNumber) {
        if (aTableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (aTableNumber == 1) {
            return "C_REPOS_QUERY";
        }
        if (aTableNumber == 2) {
            return "C_REPOS_QUERY_SQL";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + aTableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // Each joined row produces its own new object, so one query with several SQL rows yields
        // several objects.
        DataAccessObjectForDatabase dataObject = new ReposQueryDataAccessObject(DataObjectType.QUERY);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
