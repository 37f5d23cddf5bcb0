package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the C_REPOS_AM_RULESET_TRIGGER table. It creates trigger link objects and loads
 * them from query rows. Bulk operations are not offered.
 */
public class ReposAmRulesetTriggerDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposAmRulesetTriggerDataAccessObjectDirector.class);

    public ReposAmRulesetTriggerDataAccessObjectDirector()
    {
        super();
    }

    /** create a new data object
     */
    public DataObject createDataObject()
    {
        return new ReposAmRulesetTriggerDataAccessObject(DataObjectType.AM_RULESET_TRIGGER);
    }

    /** create a data object, given the primary key
     */
    public DataObject createDataObject(final String rowId)
    {
        // The row id fills only the ruleset half of the composite key. The trigger row id must be
        // set separately.
        return new ReposAmRulesetTriggerDataAccessObject(DataObjectType.AM_RULESET_TRIGGER, rowId);
    }

    /** create a data object for bulk deletion
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Throws unconditionally. Trigger links are committed one object at a time.
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the AmRulesetTrigger data object type as bulk delete is not support." );
    }

    /** create a data object for bulk insertion
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the AmRulesetTrigger data object type as bulk insert is not support." );
    }

    /** create a data object for bulk updates
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the AmRulesetTrigger data object type as bulk update is not support." );
    }

    /** prepare the query to be executed by my derived class
     */
    protected void prepareQuery(final SelectStatementBuilder query)
    {
        // Selects all columns, because populate reads each one by column name.
        query.addToSelectList(new SimpleColumn("C_REPOS_AM_RULESET_TRIGGER", "*"));
        query.addToFromList(new Table("C_REPOS_AM_RULESET_TRIGGER"));
    }

    /** return the name of the specified table
     * @param tableNumber the table number
     */
    protected String getTableName(final int tableNumber)
    {
        // Only table number 1 is valid. Any other number throws IllegalArgumentException.
        if ( tableNumber < 1 )
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        if ( tableNumber == 1 )
          return "C_REPOS_AM_RULESET_TRIGGER";

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }

    /** Create a DataAccessObject, and populate it with the record at
        the current result set position.
        @param queryResult The result set on which I work, after each call to
        queryResult.next()
        @throws SQLException When things go wrong
        @throws DataAccessException When other things go wrong
     */
    protected DataObject loadDataObjectFromResultSet(final ResultSet queryResult) throws SQLException, DataAccessException
    {
        // populate throws NullPointerException if either key column in the row is null.
        final DataAccessObjectForDatabase dataObject = new ReposAmRulesetTriggerDataAccessObject(DataObjectType.AM_RULESET_TRIGGER);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }



}
