/*
 * Creates audit MQ data objects and the query that reads them from the single table
 * C_REPOS_AUDIT_MQ. prepareQuery selects every column of that table, and
 * loadDataObjectFromResultSet turns a query result into a populated object. getTableName accepts
 * only table number 1. The three bulk operations are refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposAuditMQDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	

	private static Logger log = Logger.getLogger(ReposAuditMQDataAccessObjectDirector.class);
    
    public ReposAuditMQDataAccessObjectDirector() {
        super();
    }

    /**
     * Gives a new object with no rowid, for a record not yet read from the table.
     */
    public DataObject createDataObject() {
        return new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ);
    }

    /**
     * Gives an object tied to an existing record through its rowid.
     */
    public DataObject createDataObject(String rowid) {
        return new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ, rowid);
    }

    /**
     * Bulk delete, insert and update all throw UnsupportedOperationException, so callers must
     * handle audit MQ records one object at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object " +
                                                "of the AuditMQ data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object " +
                                                "of the AuditMQ data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object " +
                                                "of the AuditMQ data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // The table-qualified "*" selects every column, so populate gets the whole row and not a
        // chosen subset.
        query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT_MQ", "*"));
        query.addToFromList(new Table("C_REPOS_AUDIT_MQ"));
    }

    protected String getTableName(int tableNumber) {
        // Table numbers start at 1 and only one table exists: 0 or -3 throws here, 1 returns the
        // name, and 2 throws with "2" in the message.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNumber == 1) {
            return "C_REPOS_AUDIT_MQ";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber +
                                               "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
                                                                                   DataAccessException {
    	// The object is built without a rowid, and all its values come from populate on the given
    	// result.
    	DataAccessObjectForDatabase dataObject = new ReposAuditMQDataAccessObject(DataObjectType.AUDIT_MQ);
        dataObject.populate(queryResult);	
        // The cast always succeeds because ReposAuditMQDataAccessObject is also returned as a
        // DataObject by createDataObject.
        return (DataObject) dataObject;
    }
}
