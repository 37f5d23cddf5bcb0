package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director class for the HM_NODE_OBJECT data object access objects.
 *
 */
public class ReposHmNodeObjectDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger(ReposHmNodeObjectDataAccessObjectDirector.class);

	/**
	 * Create a new empty HmNodeObjectDataAccessObject.
	 * @return new empty data object.
	 * 
	 */
	public DataObject createDataObject() {
		return new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT);
	}

	/**
	 * Create a new in memory data object with the given primary key.
	 * @param rowId the primary key value to set.
	 * @return new data object with primary key set.
	 * 
	 */
	public DataObject createDataObject(String rowId) {
		return new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT, rowId);
	}

	/**
	 * Creates a new bulk delete object for the data object type.
	 * @return new <code>DataObjectBulkProcess</code> that can be used for bulk delete.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the HmNodeObject data object type as bulk delete is not support.");
	}

	/**
	 * Creates a new bulk insert object for the data object type.
	 * @return new <code>DataObjectBulkInsertProcess</code> that can be used for bulk insert.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the HmNodeObject data object type as bulk insert is not support.");
	}

	/**
	 * Creates a new bulk update object for the data object type.
	 * @return new <code>DataObjectBulkUpdateProcess</code> that can be used for bulk update.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the HmNodeObject data object type as bulk update is not support.");
	}

	/**
	 * Add the table's column names into the query
	 * @param query to add the column names to.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(SelectStatementBuilder)
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column, which populate then reads by name.
		query.addToSelectList(new SimpleColumn(ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT, "*"));
		query.addToFromList(new Table(ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT));
	}

	/**
	 * Obtain the name of a table given the number of that table.
	 * @param tableNumber the number of the table to retrieve the name for, starts at 1.
	 * @return the name of the table.
	 * 
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
	 */
	protected String getTableName(int tableNumber) {
		// This object maps to a single table, so 1 is the only valid table number.
		if (tableNumber < 1)
			throw new IllegalArgumentException("Table numbers must start at 1.");
		if (tableNumber == 1)
			return ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT;
		else
			throw new IllegalArgumentException("There is no table with the number \"" +tableNumber +"\".");
	}

	/**
	 * Load the data from the given result set into an object which is then returned.
	 * 
	 * @param queryResult The result set of values from the database for this object.
	 * @return the newly instantiated data object with the values from the database loaded into it.
	 * @throws SQLException thrown if there is an error reading data from the result set.
	 * @throws DataAccessException thrown if there is a problem loading the data object from the result set.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// populate marks the new object as existing, so it needs no commit until a setter changes
		// it.
		DataAccessObjectForDatabase dataObject = new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
