/*
 * Supplies the database director adapter with what is specific to the C_REPOS_SEARCH_RESULT_STATE
 * table: factories for empty or keyed data objects and for a bulk-delete process, a select-all
 * query over that single table, and the step that turns each result-set row into a loaded object.
 * Requests for bulk insert or bulk update always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ReposSearchResultStateDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log = Logger.getLogger(ReposSearchResultStateDataAccessObjectDirector.class);

   /**
    * The new object has null fields, and both of its timestamps are set to the current time.
    */
   public DataObject createDataObject() {
		return new ReposSearchResultStateDataAccessObject(DataObjectType.SEARCH_RESULT_STATE);
    }

    /**
     * The row ID goes through setPrimaryKey, which sets both the inherited key and the row-ID
     * field.
     */
    public DataObject createDataObject(String rowId) {
        return new ReposSearchResultStateDataAccessObject(DataObjectType.SEARCH_RESULT_STATE, rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposSearchResultStateBulkDelete(DataObjectType.SEARCH_RESULT_STATE);
    }
    
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // This data object does not support bulk inserts so throw an unsupported operation exception
        throw new UnsupportedOperationException("Cannot create bulk insert object of the SearchResultState data object type as bulk insert is not support.");
    }
    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // This data object does not support bulk updates so throw an unsupported operation exception
        throw new UnsupportedOperationException("Cannot create bulk update object of the SearchResultState data object type as bulk update is not support.");
    }
    
	protected void prepareQuery(SelectStatementBuilder query) {
            // All columns are selected because populate reads every column by name.
            query.addToSelectList(new SimpleColumn(ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE, "*"));
            query.addToFromList(new Table(ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE));
    
    }

	/**
	 * Only table number 1 is valid; 0 fails with the start-at-1 message, and 2 fails with the
	 * no-such-table message.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if (tableNumber == 1) {
			return ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE;
		}
		else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
    }

    /**
     * After populate, the object holds the row's values with empty strings turned to null, and it
     * is marked EXISTING.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws java.sql.SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = new ReposSearchResultStateDataAccessObject(DataObjectType.SEARCH_RESULT_STATE);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
