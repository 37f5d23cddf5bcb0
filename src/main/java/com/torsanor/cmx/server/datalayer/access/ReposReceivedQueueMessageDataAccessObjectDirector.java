package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This DataAccessObjectDirector handles the retrieval, creation, clone,
 * and discarding of DataObjects that map to the contents of a row in the
 * C_REPOS_MQ_RECEIVED_MSG database table.
 *
 */
public class ReposReceivedQueueMessageDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

	/* Class Variables */

	private static Logger log = Logger.getLogger(ReposReceivedQueueMessageDataAccessObjectDirector.class);

	/* Class Methods */

	/**
	 * Create and return a new, empty ReposReceivedQueueMessageDataAccessObject.
	 * @return The new ReposReceivedQueueMessageDataAccessObject.
	 */
	@Override
	public DataObject createDataObject()
	{
		// Every object made by this director has the type RECEIVED_QUEUE_MESSAGE.
		return (new ReposReceivedQueueMessageDataAccessObject(DataObjectType.RECEIVED_QUEUE_MESSAGE));
	}

	/**
	 * Create and return a new ReposReceivedQueueMessageDataAccessObject with the given primary key.
	 * @return The new ReposReceivedQueueMessageDataAccessObject.
	 */
	@Override
	public DataObject createDataObject(String primaryKey)
	{
		return (new ReposReceivedQueueMessageDataAccessObject(DataObjectType.RECEIVED_QUEUE_MESSAGE, primaryKey));
	}

	/**
	 * Bulk delete is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Bulk delete, insert and update are all unsupported for this type, so each object must be
		// committed one at a time.
		throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the ReceivedQueueMessage data object type as bulk delete is not support.");
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the ReceivedQueueMessage data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the ReceivedQueueMessage data object type as bulk update is not support.");
	}

	/**
	 * Prepares a SelectStatementBuilder for use in finding data object records.
	 * All relevant select lists, from lists, search criteria, etc. are
	 * added to the builder, so all that is needed is to get the statement from
	 * it (via getStatement())and execute it.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Reads one table only, which matches getTableName accepting only table 1.
		query.addToSelectList(new SimpleColumn("C_REPOS_MQ_RECEIVED_MSG", "*"));
		query.addToFromList(new Table("C_REPOS_MQ_RECEIVED_MSG"));
	}

	/**
	 * Returns the name of the desired database table based on the
	 * given table number. Subclasses should return an appropriate table name
	 * <b>if</b>, and only <b>if</b>, more than one table is used to populate
	 * the data object.  The default implementation only works when the data
	 * object is to be populated from a single table.  When more than one
	 * table is to be used to populate the data object, the subclass should
	 * return the table name based on the given table number.  The
	 * determination of correct table number to table name mapping is a
	 * decision of the underlying subclass implementation.
	 * @param tableNumber Table number value that determines which table name
	 * to return.  This value must be at least 1.
	 * @return String Name of the database table that matches the given
	 * table number
	 * @throws IllegalArgumentException If the given table number is < 1.
	 */
	@Override
	protected String getTableName(int tableNumber)
	{
		String message;

		// Only table number 1 exists for this object; any other number throws.
		if (tableNumber < 1)
		{
			message = "Table numbers must start at 1.";
			throw new IllegalArgumentException(message);
		}
		else if (tableNumber == 1)
		{
			return "C_REPOS_MQ_RECEIVED_MSG";
		}
		else
		{
			String argString = "\"" + tableNumber + "\"";
			message = "There is no table with the number " + argString + ".";
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Creates a data object, based on the values of the given ResultSet.
	 * @param queryResult ResultSet from which to create the data object.
	 * @throws SQLException if a prepared statement cannot be prepared or executed.
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException
	{
		// Each result row is turned into a new object through populate.
		DataAccessObjectForDatabase dataObject = (new ReposReceivedQueueMessageDataAccessObject(DataObjectType.RECEIVED_QUEUE_MESSAGE));
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}

}
