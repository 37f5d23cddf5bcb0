package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data access object director for the ReposMessageQueueRule logical entity.
 * This object provides an endpoint for access to the objects in this package.
 * Maps to the following tables: C_REPOS_MQ_RULE C_REPOS_MQ_RULE_SYSTEM_REL C_REPOS_MQ_RULE_COLUMN_REL
 */

public class ReposMessageQueueRuleDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * Logger for this director class.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleDataAccessObjectDirector.class);
    
    /**
     * Create a default instance of a data object appropriate for this DataAccessObjectDirector.
     *
     * @return A newly created instance of this objct.  
     */
    public DataObject createDataObject() {
        // Every object this director creates or loads has the type MESSAGE_QUEUE_RULE.
        return new ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE);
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
        // The key becomes the primary key of the new rule object.
        return new ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE, key);
    }
    
    /**
     * Bulk delete is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Rows of this type must be deleted one at a time.
        throw new UnsupportedOperationException("Cannot create bulk delete " +
                "object of the " + "MessageQueueRule" + " data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Rows of this type must be inserted one at a time.
        throw new UnsupportedOperationException("Cannot create bulk insert " +
                "object of the " + "MessageQueueRule" + " data object type as bulk insert is not support.");
    }
    
    /**
     * Bulk update is not supported for this type.
     *
     * @exception UnsupportedOperationException Always thrown.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        // Rows of this type must be updated one at a time.
        throw new UnsupportedOperationException("Cannot create bulk update " +
                "object of the " + "MessageQueueRule" + " data object type as bulk update is not support.");
    }

    /**
     * Prepares a query to search the repository for this instance's type of objects by adding joins.
     *
     * @param query The select statement builder
     */
     protected void prepareQuery(SelectStatementBuilder query) {


            //
            // Grab data from the other tables
            //

            // inner join on the rule's systems

            query.addJoin(new Join(JoinType.INNER,
                    new Table("C_REPOS_MQ_RULE"),
                    new Table("C_REPOS_MQ_RULE_SYSTEM_REL"),
                    new SimpleColumn("C_REPOS_MQ_RULE", "ROWID_MQ_RULE"),
                    new SimpleColumn("C_REPOS_MQ_RULE_SYSTEM_REL", "ROWID_MQ_RULE")));

            // left outer join on the rule's columns, which may be absent

            query.addJoin(new Join(JoinType.LEFT_OUTER,
                    new Table("C_REPOS_MQ_RULE_COLUMN_REL"),
                    new SimpleColumn("C_REPOS_MQ_RULE", "ROWID_MQ_RULE"),
                    new SimpleColumn("C_REPOS_MQ_RULE_COLUMN_REL", "ROWID_MQ_RULE")));
    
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
         // Positions follow the order of the joins: 1 is the rule, 2 the systems, 3 the columns.
         if (tableNumber < 1)
             throw new IllegalArgumentException("Table numbers must start at 1.");
         if ((tableNumber == 1)) 
                return "C_REPOS_MQ_RULE";
         if ((tableNumber == 2)) 
                return "C_REPOS_MQ_RULE_SYSTEM_REL";
         if ((tableNumber == 3)) 
                return "C_REPOS_MQ_RULE_COLUMN_REL";
         throw new IllegalArgumentException("There is no table with the number " +
                 "\"" + tableNumber + "\".");
     }

    /**
     * Performs a basic instantiation using data from the passed in ResultSet<p>
     * 
     * The Object type returned is a ReposMessageQueueRuleDataAccessObject.
     *
     * @param queryResult The ResultSet from a query with all the fields populated for the object created.
     * 
     * @exception SQLException Propagates database errors up to the calling method.
     * @exception DataAccessException if necessary
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
        throws SQLException, DataAccessException {
        // Builds one object from the current joined row. Callers may receive several rows for the
        // same rule.
        DataAccessObjectForDatabase dataObject = new ReposMessageQueueRuleDataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
    
}
