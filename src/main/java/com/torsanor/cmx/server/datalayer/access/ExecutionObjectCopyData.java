/*
 * Declares a copy of rows from a source table into a target table. The inputs are the two tables,
 * their column lists, an optional where clause and a distinct flag, and the output is the number
 * of rows copied.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for execution
 */
public interface ExecutionObjectCopyData extends DataAccessExecutionObject {

    public void setSourceTable(ReposTableDataObject sourceTable);

    public void setSourceTableColumns(ReposColumnDataObject[] sourceTableColumns);

    public void setTargetTable(ReposTableDataObject targetTable);

    public void setTargetTableColumns(ReposColumnDataObject[] targetTableColumns);

    public String getWhereClause();

    public void setWhereClause(String whereClause);

    public boolean getDistinct();

    public void setDistinct(boolean distinct);

    /**
     * This is the number of rows affected by the last copy.
     */
    public int getRowCount();

}
