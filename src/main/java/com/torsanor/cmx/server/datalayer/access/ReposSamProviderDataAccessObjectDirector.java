package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This DataAccessObjectDirector handles the retrieval, creation, clone,
 * and discarding of DataObjects that map to the contents of a row in the
 * C_REPOS_SAM_PROVIDER database table.
 *
 */
public class ReposSamProviderDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

	/* Class Variables */

	private static Logger log = Logger.getLogger(ReposSamProviderDataAccessObjectDirector.class);

	/* Class Methods */

	/**
	 * Create and return a new, empty ReposSamProviderDataAccessObject.
	 * @return The new ReposSamProviderDataAccessObject.
	 */
	@Override
	public DataObject createDataObject()
	{
		// Every object made by this director has the type SAM_PROVIDER.
		return (new ReposSamProviderDataAccessObject(DataObjectType.SAM_PROVIDER));
	}

	/**
	 * Create and return a new ReposSamProviderDataAccessObject with the given primary key.
	 * @return The new ReposSamProviderDataAccessObject.
	 */
	@Override
	public DataObject createDataObject(String primaryKey)
	{
		return (new ReposSamProviderDataAccessObject(DataObjectType.SAM_PROVIDER, primaryKey));
	}

	/**
	 * Bulk delete is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// No bulk operations are supported; objects must be committed one at a time.
		throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the SamProvider data object type as bulk delete is not support.");
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the SamProvider data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the SamProvider data object type as bulk update is not support.");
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
		// The three tables are selected together, so populate sees the provider, file and type
		// columns in a single row.
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER", "*"));
		query.addToFromList(new Table("C_REPOS_SAM_PROVIDER"));
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER_FILE", "*"));
		query.addToFromList(new Table("C_REPOS_SAM_PROVIDER_FILE"));
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER_TYPE", "*"));
		query.addToFromList(new Table("C_REPOS_SAM_PROVIDER_TYPE"));
		// Join the provider to its file and type records.
		query.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_SAM_PROVIDER", "ROWID_SAM_PROVIDER_FILE"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_SAM_PROVIDER_FILE", "ROWID_SAM_PROVIDER_FILE"));
		// Both join conditions must hold, so a provider with no matching file or type row is not
		// returned.
		query.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		query.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_SAM_PROVIDER", "SAM_PROVIDER_TYPE_CODE"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_SAM_PROVIDER_TYPE", "SAM_PROVIDER_TYPE_CODE"));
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
		// Numbers 1 to 3 follow the order in which prepareQuery adds the tables to the FROM list.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			return "C_REPOS_SAM_PROVIDER";
		}
		else
		if (tableNumber == 2)
		{
			return "C_REPOS_SAM_PROVIDER_FILE";
		}
		else if (tableNumber == 3)
		{
			return "C_REPOS_SAM_PROVIDER_TYPE";
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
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
		// populate must read all three joined tables from the one result row.
		DataAccessObjectForDatabase dataObject = (new ReposSamProviderDataAccessObject(DataObjectType.SAM_PROVIDER));
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}

}
