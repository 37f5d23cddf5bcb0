/*
 * Copies rows from one table into another with a single INSERT ... SELECT statement built through
 * the SQL builder factory. The setters store the results of duplicate() for the tables and for
 * each column, and performExecution builds a select of the source columns (optionally DISTINCT and
 * filtered) wrapped in an insert into the target columns. The update count it gets back is kept
 * for getRowCount. The source table, the target table and both column arrays must be set before
 * execution, or a NullPointerException results when they are dereferenced.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Implementation of execution
 */
public class ExecutionObjectCopyDataImpl extends DataAccessExecutionObjectAdapter implements DataAccessExecutionObjectControl, ExecutionObjectCopyData {

    private ReposTableDataObject targetTable;
    private ReposTableDataObject sourceTable;
    private ReposColumnDataObject[] sourceTableColumns;
    private ReposColumnDataObject[] targetTableColumns;
    /**
     * A null or blank clause means no filter. Otherwise the text is added to the select's where
     * clause exactly as given.
     */
    private String whereClause = null;
    private boolean distinct = false;
    /**
     * This stays 0 until a copy runs, and then holds the count returned by executeUpdate.
     */
    private int rowCount = 0;


    private static Category log = Category.getInstance(ExecutionObjectCopyDataImpl.class);

    /**
     * Constructor for ExecutionObjectCopyDataImpl.
     */
    public ExecutionObjectCopyDataImpl() {
        setType(ExecutionObjectType.DELETE_BASEOBJECT_RECORD);
    }


    /**
     * Copies the selected source rows into the target table and stores the affected row count.
     */
    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The statement is created before the try block, so it is closed even if building the SQL
        // fails.
        Statement statement = connection.createStatement();
        try {
            SelectStatementBuilder selectStatement = getSqlBuilderFactory().createSelectStatementBuilder();
            if (distinct) {
                selectStatement.selectDistinct();
            }
            selectStatement.addToFromList(sourceTable.getTableName());
            // The select list follows the order of the source array, and SQL pairs it by position
            // with the target column list added below.
            for (int i = 0; i < sourceTableColumns.length; i++) {
                ReposColumnDataObject sourceTableColumn = sourceTableColumns[i];
                selectStatement.addToSelectList(sourceTableColumn.getColumnName());
            }
            // A clause made only of whitespace, such as "  ", is treated as absent and adds
            // nothing to the query.
            if (whereClause != null && whereClause.trim().length() > 0) {
                selectStatement.getWhereClause().addToClause(whereClause);
            }

            // The insert wraps the select, so source columns [A, B] and target columns [X, Y] copy
            // A into X and B into Y; SQL requires the two lists to have the same number of
            // columns.
            InsertStatementBuilder insertIntoStatement = getSqlBuilderFactory().createInsertStatementBuilder();
            insertIntoStatement.setTableToInsertInto(targetTable.getTableName());
            insertIntoStatement.setSelectStatementForInsert(selectStatement);
            for (int i = 0; i < targetTableColumns.length; i++) {
                ReposColumnDataObject targetTableColumn = targetTableColumns[i];
                insertIntoStatement.addToColumnList(targetTableColumn.getColumnName());
            }
            // The full statement is logged at debug level, including any where clause text.
            log.debug("Executing statement for data copy: " + insertIntoStatement.getSqlStatement());
            // executeUpdate returns the number of rows the INSERT ... SELECT inserted, which
            // getRowCount then reports.
            rowCount = statement.executeUpdate(insertIntoStatement.getSqlStatement());
        } finally {
            // A close failure is logged rather than thrown, so it cannot mask an error from the
            // copy.
            try {
                statement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for CopyData during cleanup.", e);
            }
        }

    }


    /**
     * Sets the sourceTable.
     * @param sourceTable The sourceTable to set
     */
    @Override
    public void setSourceTable(ReposTableDataObject sourceTable) {
        // Stores the result of duplicate() rather than the argument itself; a null argument throws
        // a NullPointerException.
        this.sourceTable = (ReposTableDataObject)sourceTable.duplicate();
    }

    /**
     * Sets the sourceTableColumns.
     * @param sourceTableColumns The sourceTableColumns to set
     */
    @Override
    public void setSourceTableColumns(ReposColumnDataObject[] sourceTableColumns) {
        // Builds a new array of the same length and fills it element by element with duplicate();
        // a null array or a null element throws a NullPointerException.
        this.sourceTableColumns = new ReposColumnDataObject[sourceTableColumns.length];
        for (int i = 0; i < sourceTableColumns.length; i++) {
            ReposColumnDataObject sourceTableColumn = sourceTableColumns[i];
            this.sourceTableColumns[i] = (ReposColumnDataObject)sourceTableColumn.duplicate();
        }
    }

    /**
     * Sets the targetTable.
     * @param targetTable The targetTable to set
     */
    @Override
    public void setTargetTable(ReposTableDataObject targetTable) {
        this.targetTable = (ReposTableDataObject)targetTable.duplicate();
    }

    /**
     * Sets the targetTableColumns.
     * @param targetTableColumns The targetTableColumns to set
     */
    @Override
    public void setTargetTableColumns(ReposColumnDataObject[] targetTableColumns) {
        // Builds a new array of the same length and duplicates each element, like the source
        // column setter; its order decides which target column receives each selected value.
        this.targetTableColumns = new ReposColumnDataObject[targetTableColumns.length];
        for (int i = 0; i < targetTableColumns.length; i++) {
            ReposColumnDataObject targetTableColumn = targetTableColumns[i];
            this.targetTableColumns[i] = (ReposColumnDataObject)targetTableColumn.duplicate();
        }
    }

    /**
     * Returns the whereClause.
     * @return String
     */
    @Override
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Sets the whereClause.
     * @param whereClause The whereClause to set
     */
    @Override
    public void setWhereClause(String whereClause) {
        // The clause is stored unchecked; the blank test and its use happen only at execution
        // time.
        this.whereClause = whereClause;
    }

    /**
     * Returns the distinct.
     * @return boolean
     */
    @Override
    public boolean getDistinct() {
        return distinct;
    }

    /**
     * Sets the distinct.
     * @param distinct The distinct to set
     */
    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * Returns the rowCount.
     * @return int
     */
    @Override
    public int getRowCount() {
        return rowCount;
    }

}
