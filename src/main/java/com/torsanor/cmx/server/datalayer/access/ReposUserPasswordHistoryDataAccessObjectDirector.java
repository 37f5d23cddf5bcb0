package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds, queries and loads UserPasswordHistory data objects (earlier passwords of a user, table
 * C_REPOS_USER_PASSWORD_HISTORY). Bulk delete is supported; bulk insert and bulk update are not.
 */
public class ReposUserPasswordHistoryDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 * Logger bound to this class, so its output can be filtered separately from other directors.
	 */
	private static org.apache.log4j.Logger log =
		org.apache.log4j.Logger.getLogger(ReposUserPasswordHistoryDataAccessObjectDirector.class);

	/**
	 * Creates a new, empty password history data object.
	 */
	public DataObject createDataObject()
	{
		// No primary key is set, so the object has to be given one or populated before it can
		// refer to a row.
		return new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
	 * Creates a new password history data object for the user with the given rowid.
	 */
	public DataObject createDataObject(final String primaryKey)
	{
		return new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY, primaryKey);
	}

	/**
	 * Creates a bulk delete of the password history rows that match the criteria set on it.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposUserPasswordHistoryBulkDelete(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// Throws rather than returning null, so callers fail at once instead of on a later null
		// dereference.
		throw new UnsupportedOperationException(
						"Cannot create bulk insert object of the UserPasswordHistory data object type as "
					+	"bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
						"Cannot create bulk update object of the UserPasswordHistory data object type as "
					+	"bulk update is not support.");
	}

	/**
	 * Selects every column of the single table.
	 */
	protected void prepareQuery(final SelectStatementBuilder query)
	{
		// Selecting "*" lets populate read whichever columns the data object maps, with no list to
		// keep in step here.
		query.addToSelectList(new SimpleColumn(ReposUserPasswordHistoryDataAccessObject.C_REPOS_USER_PASSWORD_HISTORY, "*"));
		query.addToFromList(new Table(ReposUserPasswordHistoryDataAccessObject.C_REPOS_USER_PASSWORD_HISTORY));
	}

	/**
	 * Only table number 1 exists; any other number throws.
	 */
	protected String getTableName(final int tableNumber)
	{
		// Zero and negative numbers are rejected apart from numbers above 1; both cases throw
		// IllegalArgumentException.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		// Number 1 is the only table, the same one prepareQuery puts in the from list.
		if (tableNumber == 1)
		{
			return ReposUserPasswordHistoryDataAccessObject.C_REPOS_USER_PASSWORD_HISTORY;
		}
		throw new IllegalArgumentException(
			"There is no table with the number \"" + tableNumber + "\".");
	}

	/**
	 * Each row is read through populate, which marks the object existing.
	 */
	protected DataObject loadDataObjectFromResultSet(
		final ResultSet queryResult)
	throws SQLException,
		   DataAccessException
	{
		// A new object for every row, so loaded rows never share state.
		final DataAccessObjectForDatabase dataObject =
				new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY);
		// Reads the row the result set is on; the caller must already have moved it onto a row.
		dataObject.populate(queryResult);
		// The cast holds because this concrete class is also returned as a DataObject by
		// createDataObject.
		return (DataObject)dataObject;
	}
}
