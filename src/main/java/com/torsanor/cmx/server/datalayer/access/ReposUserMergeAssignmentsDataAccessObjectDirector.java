package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds, queries and loads UserMergeAssignments data objects (records of a base object assigned
 * to a user for merging, table C_REPOS_USER_MERGE_ASSIGNMENTS). Bulk delete is supported; bulk
 * insert and bulk update are not.
 */
public class ReposUserMergeAssignmentsDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static org.apache.log4j.Logger log =
		org.apache.log4j.Logger.getLogger(ReposUserMergeAssignmentsDataAccessObjectDirector.class);

	/**
	 * Creates a new, empty merge assignment data object.
	 */
	public DataObject createDataObject()
	{
		// The type is passed in so the object reports USER_MERGE_ASSIGNMENTS rather than a
		// default.
		return new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

	/**
	 * Creates a new merge assignment data object whose key is the given base object table rowid.
	 */
	public DataObject createDataObject(final String primaryKey)
	{
		// The key given here is the rowid of the base object table, not the user or the assigned
		// record.
		return new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS, primaryKey);
	}

	/**
	 * Creates a bulk delete of the merge assignment rows that match the criteria set on it.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposUserMergeAssignmentsBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// This throws on every call before anything is built, so callers must not ask this type
		// for a bulk insert.
		throw new UnsupportedOperationException(
						"Cannot create bulk insert object of the UserMergeAssignments data object type as "
					+	"bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
						"Cannot create bulk update object of the UserMergeAssignments data object type as "
					+	"bulk update is not support.");
	}

	/**
	 * Selects every column of the single table.
	 */
	protected void prepareQuery(final SelectStatementBuilder query)
	{
		// Selecting "*" from the one table gives populate every column of the row, whatever
		// columns it reads.
		query.addToSelectList(new SimpleColumn(ReposUserMergeAssignmentsDataAccessObject.C_REPOS_USER_MERGE_ASSIGNMENTS, "*"));
		query.addToFromList(new Table(ReposUserMergeAssignmentsDataAccessObject.C_REPOS_USER_MERGE_ASSIGNMENTS));
	}

	/**
	 * Only table number 1 exists; any other number throws.
	 */
	protected String getTableName(final int tableNumber)
	{
		// Numbering starts at 1, so 0 and negative numbers get their own message.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1)
		{
			return ReposUserMergeAssignmentsDataAccessObject.C_REPOS_USER_MERGE_ASSIGNMENTS;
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
		// A new object is made for each row so loaded objects never share state. No key is passed
		// because the row supplies the values.
		final DataAccessObjectForDatabase dataObject =
				new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
		dataObject.populate(queryResult);
		// The variable has the database type, so it is cast back to DataObject. This succeeds only
		// if the class implements both.
		return (DataObject)dataObject;
	}
}
