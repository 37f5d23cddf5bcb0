package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access Object Director for persistent data objects of the type: MATCH_RULE_COMPONENT.<br>
 * <br>
 * This class is used to create MATCH_RULE_COMPONENT data access objects, getting data object<br>
 * information from the database during load.<br>
 */
public class ReposMatchRuleComponentDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger(ReposMatchRuleComponentDataAccessObjectDirector.class);

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject()
     */
    public DataObject createDataObject()
    {
        // New objects are built with the MATCH_RULE_COMPONENT type and no primary key.
        return new ReposMatchRuleComponentDataAccessObject(DataObjectType.MATCH_RULE_COMPONENT);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObject(java.lang.String)
     */
    public DataObject createDataObject(String rowId)
    {
        // The row id is passed through as the object's primary key.
        return new ReposMatchRuleComponentDataAccessObject(DataObjectType.MATCH_RULE_COMPONENT, rowId);
    }

    /**
     * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkDelete()
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // The bulk delete object reports MATCH_RULE_COMPONENT and deletes from
        // C_REPOS_MATCH_RULE_COMPONENT.
        return new ReposMatchRuleComponentBulkDelete(DataObjectType.MATCH_RULE_COMPONENT);
    }

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkInsert()
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// This type has no bulk insert; callers must insert objects one at a time.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchRuleComponent data object type as bulk insert is not support.");
	}

	/**
	 * @see DataAccessObjectDirectorForDatabase#createDataObjectBulkUpdate()
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		// This type has no bulk update; any call throws, so callers must not request one.
		throw new UnsupportedOperationException("Cannot create bulk update object of the MatchRuleComponent data object type as bulk update is not support.");
	}
	
    /**
     * Adds the Match Rule Component's table and select criteria to the
     * specified query builder. 
     * @param query the query builder to add the table and column selections to
     */
    protected void prepareQuery (SelectStatementBuilder query)
    {
        // Select all columns
		query.addToSelectList (new SimpleColumn ("C_REPOS_MATCH_RULE_COMPONENT", "*"));

		// Add the main data access object table
		query.addToFromList (new Table("C_REPOS_MATCH_RULE_COMPONENT"));
    }

	/**
	 * Retrieves the name of the table with the given table number.
	 * @param tableNumber the number of the table in the query (the count will start at 1)
     */
    protected String getTableName (int tableNumber)
	{
		// Table numbers are 1-based; zero or negative input is rejected.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException ("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			// The query uses a single table, so 1 is the only valid number.
			return "C_REPOS_MATCH_RULE_COMPONENT";
		}
		else
		{
			// Any number above 1 fails, for example 2, because prepareQuery adds no second table.
			throw new IllegalArgumentException (
				"There is no table with the number \"" + tableNumber + "\".");
		}
	}

    /**
     * Creates a new Match Rule Component data access object for the current record in the specified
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
            new ReposMatchRuleComponentDataAccessObject(DataObjectType.MATCH_RULE_COMPONENT);
        // The object reads the current row by itself; the cursor is not advanced here, so the
        // caller positions it first.
        dataObject.populate(queryResult);
        // Safe cast because the concrete object implements DataObject.
        return (DataObject)dataObject;
    }
}
