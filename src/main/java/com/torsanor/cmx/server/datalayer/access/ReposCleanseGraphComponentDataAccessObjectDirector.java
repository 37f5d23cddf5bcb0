/*
 * Supplies data objects for the cleanse graph component type, all backed by the single table
 * C_REPOS_CL_GRAPH_COMPONENT and plugged into the adapter base class through overridden hooks.
 * prepareQuery selects all columns of that table, and loadDataObjectFromResultSet builds a new
 * component from the result set's current row. getTableName accepts only table number 1. The bulk
 * delete, insert and update factories all throw UnsupportedOperationException, so graph components
 * are handled only one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/** Access Object Director for the cleanse graph component. */
public class ReposCleanseGraphComponentDataAccessObjectDirector extends
    DataAccessObjectDirectorForDatabaseAdapter {

    /** Create a Logger for use in this class. */
    private static Logger log =
        Logger.getLogger(ReposCleanseGraphComponentDataAccessObjectDirector.class);

    /** {@inheritDoc} */
    @Override
    public DataObject createDataObject() {
        // Creates an empty component tagged with the graph component type, with no row id.
        return new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);
    }

    /** {@inheritDoc} */
    @Override
    public DataObject createDataObject(String rowId) {
        // The row id is passed through unchanged, so an existing row can be addressed directly.
        return new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT, rowId);
    }

    /** {@inheritDoc} */
    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk delete is refused outright by throwing, not by returning a null processor.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the "
            + "CleanseGraphComponent data object type as bulk delete is not support.");
    }

    /** {@inheritDoc} */
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Bulk insert is refused the same way as bulk delete.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the "
            + "CleanseGraphComponent data object type as bulk insert is not support.");
    }

    /** {@inheritDoc} */
    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // Bulk update is also refused, so all three bulk factories throw.
        throw new UnsupportedOperationException("Cannot create bulk update object of the "
            + "CleanseGraphComponent data object type as bulk update is not support.");
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareQuery(SelectStatementBuilder query) {

        // Add the select list elements.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_GRAPH_COMPONENT", "*"));

        // Add the table name.
        query.addToFromList(new Table("C_REPOS_CL_GRAPH_COMPONENT"));
    }

    /** {@inheritDoc} */
    @Override
    protected String getTableName(int tableNumber) {

        // Validate the table number.
        if (tableNumber < 1) {
            // Numbering starts at 1, so 0 and negative values are rejected first.
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        // Return the correct table name.
        if (tableNumber == 1) {
            // The single backing table is number 1, matching the table in prepareQuery.
            return "C_REPOS_CL_GRAPH_COMPONENT";
        }
        // A number such as 3 passes the first check and ends here, and the number is quoted in the
        // message.
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber
            + "\".");
    }

    /** {@inheritDoc} */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
        DataAccessException {
        // Populating reads only the row the result set is currently on, so the caller must
        // position the cursor before this call.
        DataAccessObjectForDatabase dataObject =
            new ReposCleanseGraphComponentDataAccessObject(DataObjectType.CLEANSE_GRAPH_COMPONENT);

        // Populate the graph component from the result set.
        dataObject.populate(queryResult);

        // The cast relies on the concrete component class implementing DataObject.
        return (DataObject) dataObject;
    }

}
