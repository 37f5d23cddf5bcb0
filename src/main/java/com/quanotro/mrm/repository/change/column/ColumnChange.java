package com.quanotro.mrm.repository.change.column;

/**
 * The change associated with a column.
 */
public interface ColumnChange {

    /**
     * Name of the table that owns the column.
     */
    public String getTableName();

    public String getColumnName();

}
