package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access Object Director for persistent data objects of the type: MATCH_RULE_SET.<br>
 * <br>
 * This class is used to create MATCH_RULE_SET data access objects, getting data object<br>
 * information from the database during load.<br>
 */
public class ReposMatchRuleSetDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger(ReposMatchRuleSetDataAccessObjectDirector.class);

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject()
     */
    public DataObject createDataObject()
    {
        // New objects are built with the MATCH_RULE_SET type and no primary key.
        return new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String rowId)
    {
        // The row id becomes the primary key of the new object.
        return new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET, rowId);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // The bulk delete object reports MATCH_RULE_SET and deletes from C_REPOS_MATCH_SET.
        return new ReposMatchRuleSetBulkDelete(DataObjectType.MATCH_RULE_SET);
    }

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// Bulk insert is not offered for match rule sets, so every call throws.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchRuleSet data object type as bulk insert is not support.");
	}

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		// Bulk update is not offered for match rule sets, so every call throws.
		throw new UnsupportedOperationException("Cannot create bulk update object of the MatchRuleSet data object type as bulk update is not support.");
	}
	
    /**
     * Adds the Match Rule Set's table and select criteria to the
     * specified query builder. 
     * @param query the query builder to add the table and column selections to
     */
    protected void prepareQuery (SelectStatementBuilder query)
    {
        // Select all columns
		query.addToSelectList (new SimpleColumn ("C_REPOS_MATCH_SET", "*"));

		// Add the main data access object table
		query.addToFromList (new Table("C_REPOS_MATCH_SET"));
    }

	/**
	 * Retrieves the name of the table with the given table number.
	 * @param tableNumber the number of the table in the query (the count will start at 1)
     */
    protected String getTableName (int tableNumber)
	{
		// Table numbers are 1-based; values under 1 are rejected.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException ("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			// The only table is C_REPOS_MATCH_SET, which is the same name the bulk delete uses.
			return "C_REPOS_MATCH_SET";
		}
		else
		{
			// Numbers above 1 have no table in this single-table query.
			throw new IllegalArgumentException (
				"There is no table with the number \"" + tableNumber + "\".");
		}
	}

    /**
     * Creates a new Match Rule Set data access object for the current record in the specified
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
            new ReposMatchRuleSetDataAccessObject(DataObjectType.MATCH_RULE_SET);
        // Reads only the row under the cursor, which the caller must have positioned.
        dataObject.populate(queryResult);
        // Safe cast because the concrete object implements DataObject.
        return (DataObject)dataObject;
    }
}
