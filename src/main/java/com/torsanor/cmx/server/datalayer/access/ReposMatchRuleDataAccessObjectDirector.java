package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access Object Director for persistent data objects of the type: MATCH_RULE.<br>
 * <br>
 * This class is used to create MATCH_RULE data access objects, getting data object<br>
 * information from the database during load.<br>
 */
public class ReposMatchRuleDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger(ReposMatchRuleDataAccessObjectDirector.class);

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject()
     */
    public DataObject createDataObject()
    {
        // New objects are built with the MATCH_RULE type and no primary key.
        return new ReposMatchRuleDataAccessObject(DataObjectType.MATCH_RULE);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String rowId)
    {
        // The row id becomes the primary key of the new object.
        return new ReposMatchRuleDataAccessObject(DataObjectType.MATCH_RULE, rowId);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // The bulk delete object reports MATCH_RULE and deletes from C_REPOS_MATCH_RULE.
        return new ReposMatchRuleBulkDelete(DataObjectType.MATCH_RULE);
    }

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// Bulk insert is not offered for this type, so every call throws.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchRule data object type as bulk insert is not support.");
	}

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		// Bulk update is not offered for this type, so every call throws.
		throw new UnsupportedOperationException("Cannot create bulk update object of the MatchRule data object type as bulk update is not support.");
	}
	
    /**
     * Adds the Match Rule's table and select criteria to the
     * specified query builder. 
     * @param query the query builder to add the table and column selections to
     */
    protected void prepareQuery (SelectStatementBuilder query)
    {
        // Select all columns
		query.addToSelectList (new SimpleColumn ("C_REPOS_MATCH_RULE", "*"));

		// Add the main data access object table
		query.addToFromList (new Table("C_REPOS_MATCH_RULE"));
    }

	/**
	 * Retrieves the name of the table with the given table number.
	 * @param tableNumber the number of the table in the query (the count will start at 1)
     */
    protected String getTableName (int tableNumber)
	{
		// Table numbers start at 1; zero or negative values are rejected.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException ("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			// Only one table is in the query, so only number 1 resolves.
			return "C_REPOS_MATCH_RULE";
		}
		else
		{
			// Numbers above 1 have no table, because prepareQuery adds only C_REPOS_MATCH_RULE.
			throw new IllegalArgumentException (
				"There is no table with the number \"" + tableNumber + "\".");
		}
	}

    /**
     * Creates a new Match Rule data access object for the current record in the specified
     * query result set.
     * @param queryResult the query result set to get data from (the data will not be copied)
     * @return the new data access object (just populated with the query result data)
     * @throws SQLException Generic database error occurred.
     * @throws DataAccessException Returned if a data access error occurs.
     */
    protected DataObject loadDataObjectFromResultSet
        (ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // Create a new data access object and have it populate itself from the query result set
        DataAccessObjectForDatabase dataObject =
            new ReposMatchRuleDataAccessObject(DataObjectType.MATCH_RULE);
        // Populates from the row the caller has already positioned; this call does not move the
        // cursor.
        dataObject.populate(queryResult);
        // Safe cast because the concrete object implements DataObject.
        return (DataObject)dataObject;
    }
}
