package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data access object director for the ReposMessageQueueRule and ReposMessageQueueRuleColumn logical entities.
 * This object provides an endpoint for access to the objects in this package.
 * Maps to the following tables: C_REPOS_MQ_RULE_COLUMN_REL
 */

public class ReposMessageQueueRuleColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Logger for this director class.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleColumnDataAccessObjectDirector.class);
    
    /**
     * Create a default instance of a data object appropriate for this DataAccessObjectDirector.
     *
     * @return A newly created instance of this objct.  
     */
    public DataObject createDataObject() {
        // Every object this director creates or loads has the type MESSAGE_QUEUE_RULE_COLUMN.
        return new ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
    }

    /**
     * Create an instance of a data object appropriate for this DataAccessObjectDirector.
     * And the object's primaryKey to "key".
     *
     * @param key New object's primaryKey
     * 
     * @return A newly created instance of this objct.  
     */
    public DataObject createDataObject(String key) {
        // The key is copied into the row id of the new object through its setPrimaryKey.
        return new ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, key);
    }
    
    /**
     * Bulk delete is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Rows of this type must be deleted one at a time through commit.
        throw new UnsupportedOperationException("Cannot create bulk delete " +
                "object of the " + "MessageQueueRuleColumn" + " data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Rows of this type must be inserted one at a time through commit.
        throw new UnsupportedOperationException("Cannot create bulk insert " +
                "object of the " + "MessageQueueRuleColumn" + " data object type as bulk insert is not support.");
    }
    
    /**
     * Bulk update is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // Rows of this type must be updated one at a time through commit.
        throw new UnsupportedOperationException("Cannot create bulk update " +
                "object of the " + "MessageQueueRuleColumn" + " data object type as bulk update is not support.");
    }

    /**
     * Prepares a query to search the repository for this instance's type of objects by adding
     * the select and from lists.
     *
     * @param query The select statement builder
     */
     protected void prepareQuery(SelectStatementBuilder query) {


        // Selects every column, which gives populate the ROWID_MQ_RULE and ROWID_COLUMN values it
        // reads by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_MQ_RULE_COLUMN_REL","*"));
        query.addToFromList(new  Table("C_REPOS_MQ_RULE_COLUMN_REL"));
    
    }
    
    /**
     * Returns the table name for the table at a particular position
     * 
     * @param tableNumber The position of the table to return, starting at one as the index.
     * @return The table name at the position.
     * 
     * @exception IllegalArgumentException Thrown if the position is out of range  or does not make sense.
     */
     protected String getTableName(int tableNumber) {
         // Only one table backs this type, so position 1 is the only valid number.
         if (tableNumber < 1)
             throw new IllegalArgumentException("Table numbers must start at 1.");
         if ((tableNumber == 1)) 
                return "C_REPOS_MQ_RULE_COLUMN_REL";
         throw new IllegalArgumentException("There is no table with the number " +
                 "\"" + tableNumber + "\".");
     }

    /**
     * Performs a basic instantiation using data from the passed in ResultSet<p>
     * 
     * The Object type returned is a ReposMessageQueueRuleColumnDataAccessObject.
     *
     * @param queryResult The ResultSet from a query with all the fields populated for the object created.
     * 
     * @exception SQLException Propagates database errors up to the calling method.
     * @exception DataAccessException if necessary
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
        throws SQLException, DataAccessException {
        // Each result row becomes one object, filled and marked existing by populate.
        DataAccessObjectForDatabase dataObject = new ReposMessageQueueRuleColumnDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
    
}
