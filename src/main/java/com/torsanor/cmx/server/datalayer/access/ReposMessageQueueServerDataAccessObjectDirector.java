package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director of MessageQueueServer data objects.
 */
public class ReposMessageQueueServerDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter {

	// ---------------------------------------------------------------------------
	// Standard attributes
	// ---------------------------------------------------------------------------
	private static Logger log = Logger.getLogger(ReposMessageQueueServerDataAccessObjectDirector.class);

	/**
	 * Creates and returns a new, uninitialised data object of the type that this Director supports.
	 *
	 * @return a new data object
	 */
	public DataObject createDataObject() {
		// The object starts uninitialised, with no primary key.
		return new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER);
	}
	
	/**
	 * Creates and returns a new data object of type that this Director supports, with the
	 * specified key.
	 * 
	 * @param rowId identifier for the new object rowId 
	 * @return a new data object with the key set to the one passed in
	 */
	public DataObject createDataObject(String rowId) {
		// The new object's primary key is set to rowId.
		return new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER, rowId );
	}
	
	/**
	 * Bulk delete is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueServer data object type as bulk delete is not support.");
	}

	
	/**
	 * Bulk insert is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueServer data object type as bulk insert is not support.");
	}
	
	/**
	 * Bulk update is not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the MessageQueueServer data object type as bulk update is not support.");
	}

	/**
	 * Adds all columns of the C_REPOS_MQ_SERVER table to the select list
	 * of the query, and the table to its from list.
	 *
	 * @param query the query builder to add additional list information to
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Every table column is selected so that population can read its columns by name.
		query.addToSelectList(new SimpleColumn("C_REPOS_MQ_SERVER", "*"));
		query.addToFromList(new Table("C_REPOS_MQ_SERVER"));
	}
	
	/**
	 * Only table number 1 exists, and numbering starts at 1.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_MQ_SERVER";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber +"\".");
		}
	}
	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {

		// populate fills the object from the current row of the result set; the caller moves the
		// cursor.
		DataAccessObjectForDatabase dataObject = new ReposMessageQueueServerDataAccessObject(DataObjectType.MESSAGE_QUEUE_SERVER);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
