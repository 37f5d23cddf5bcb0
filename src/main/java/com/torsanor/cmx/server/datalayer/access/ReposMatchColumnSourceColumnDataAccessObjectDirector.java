package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds, queries and loads MatchColumnSourceColumn data objects (the source columns of a match
 * column, table C_REPOS_MATCH_COL_SRC). Bulk delete is supported; bulk insert and bulk update are
 * not.
 */
public class ReposMatchColumnSourceColumnDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static org.apache.log4j.Logger log =
		org.apache.log4j.Logger.getLogger(ReposMatchColumnSourceColumnDataAccessObjectDirector.class);

	/**
	 * Creates a new, empty source column data object.
	 */
	public DataObject createDataObject()
	{
		// The type is passed in so the object reports MATCH_COLUMN_SOURCE_COLUMN rather than a
		// default.
		return new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
	}

	/**
	 * Creates a new source column data object whose key is the given contained column rowid.
	 */
	public DataObject createDataObject(final String primaryKey)
	{
		// The key given here is the contained column rowid alone. The match column rowid must also
		// be set to complete the full primary key.
		return new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, primaryKey);
	}

	/**
	 * Creates a bulk delete of the source column rows that match the criteria set on it.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposMatchColumnSourceColumnBulkDelete(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// This throws on every call before anything is built, so callers must not ask this type
		// for a bulk insert.
		throw new UnsupportedOperationException(
						"Cannot create bulk insert object of the MatchColumnSourceColumn data object type as "
					+	"bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException(
						"Cannot create bulk update object of the MatchColumnSourceColumn data object type as "
					+	"bulk update is not support.");
	}

	/**
	 * Selects every column of the single table.
	 */
	protected void prepareQuery(final SelectStatementBuilder query)
	{
		// Selecting "*" from the one table gives populate every column of the row, whatever
		// columns it reads.
		query.addToSelectList(new SimpleColumn(ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC, "*"));
		query.addToFromList(new Table(ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC));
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
			return ReposMatchColumnSourceColumnDataAccessObject.C_REPOS_MATCH_COL_SRC;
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
				new ReposMatchColumnSourceColumnDataAccessObject(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
		dataObject.populate(queryResult);
		// The variable has the database type, so it is cast back to DataObject. This succeeds only
		// if the class implements both.
		return (DataObject)dataObject;
	}
}
