/*
 * Deletes one record, matched on its ROWID_OBJECT value, from a base object's table and then from
 * each requested related table, whose name is the base table name plus that table type's suffix.
 * setDeletionInfo supplies the table object, row id and related-type list, and must be called
 * before execution. performExecution builds each DELETE with the connection's SQL builder factory
 * and runs the base delete first, then the related ones in array order. All the deletes share one
 * JDBC Statement, which is closed in a finally block.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class ExecutionObjectDeleteBaseObjectRecordImpl extends DataAccessExecutionObjectAdapter 
implements DataAccessExecutionObjectControl, ExecutionObjectDeleteBaseObjectRecord 
{
    /**
     * Supplies the base table name; every delete targets this name or the name plus a suffix.
     */
    private ReposTableDataObject baseObject;
    /**
     * Value compared against ROWID_OBJECT in every delete, and also against ROWID_OBJECT_MATCHED
     * for the MATCHED type.
     */
    private String recordRowId;
    /**
     * Private copy of the caller's array; null means only the base table is cleared.
     */
    private TableType [] relatedTablesFromWhichToDelete; 
    private static Category log = Category.getInstance(ExecutionObjectDeleteBaseObjectRecordImpl.class);

    public ExecutionObjectDeleteBaseObjectRecordImpl() 
    {
        setType(ExecutionObjectType.DELETE_BASEOBJECT_RECORD);
    }

    protected void performExecution(Connection connection) throws Exception
    {
        // Delete the base object record
        DeleteStatementBuilder deleteStatement = ((ConnectionDataDetails)this.getConnectionData()).getSqlBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(baseObject.getTableName());
        deleteStatement.getWhereClause().addStringComparison(new SimpleColumn("ROWID_OBJECT"),
                                                                                ComparisonOperator.EQUALS, recordRowId);
        
        // One Statement is reused for the base delete and every related delete, so it is closed
        // once, in the finally block.
        Statement statement = connection.createStatement();
        try {
            // The statement to delete the base object record
            statement.executeUpdate(deleteStatement.getSqlStatement());
        
            // If we are to delete from related tables, do so...
            TableType [] tableList = this.relatedTablesFromWhichToDelete;
            // A null list skips the related deletes, and an empty array runs the loop zero times,
            // so either way only the base row is removed.
            if (tableList != null) {
                for (int i = 0 ; i < tableList.length ; i++) {
                    // Each related type gets its own statement against the base table name plus
                    // the type's suffix.
                    deleteStatement = ((ConnectionDataDetails)this.getConnectionData()).getSqlBuilderFactory().createDeleteStatementBuilder();
                    deleteStatement.setTableToDeleteFrom(baseObject.getTableName() + 
                                                         tableList[i].getTableSuffix());
                    deleteStatement.getWhereClause().addStringComparison(new SimpleColumn("ROWID_OBJECT"),
                                                                                            ComparisonOperator.EQUALS, recordRowId);
                    // For MATCHED the where clause becomes ROWID_OBJECT = id OR
                    // ROWID_OBJECT_MATCHED = id, so a pair row is removed whichever side the
                    // record is on.
                    if (tableList[i] == TableType.MATCHED) { // Only MATCHED also matches on its partner column.
                        deleteStatement.getWhereClause().addLogicalOperator(LogicalOperator.OR);
                        deleteStatement.getWhereClause().addStringComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
                                                                                                ComparisonOperator.EQUALS, recordRowId);
                    }
                    // The statement to delete the related records for the passed-in record
                    statement.executeUpdate(deleteStatement.getSqlStatement());
                }
            }
        }
        finally {
            try {
                // A close failure is only logged, so it cannot replace an exception thrown by one
                // of the deletes.
                statement.close();
            }
            catch (SQLException e) {
                log.warn("Unable to close statement for DeleteBaseObjectRecord during cleanup.", e);
            }
        }
    }

    /**
     * Copies the array so later changes to the caller's array do not change which tables are
     * cleared; a null array is kept as null.
     */
    public void setDeletionInfo(ReposTableDataObject baseObject, String recordRowId, TableType[] relatedTablesFromWhichToDelete) {
        this.baseObject = baseObject;
        this.recordRowId = recordRowId;
        if (relatedTablesFromWhichToDelete == null) {
            this.relatedTablesFromWhichToDelete = null;
        }
        else {
            this.relatedTablesFromWhichToDelete = new TableType[relatedTablesFromWhichToDelete.length];
            System.arraycopy(relatedTablesFromWhichToDelete, 0, this.relatedTablesFromWhichToDelete, 0, 
                             relatedTablesFromWhichToDelete.length);
        }
    }
}
