package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Represents change, which reorders the columns of the target table.
 * <p>
 * QuanotroObjectUid points to the target table<br>
 * columns is a comma-delimited list of custom column names in the desired order. System columns
 * stay first, the listed columns follow, and the remaining columns go last.
 * </p>
 * 
 */
public class OrderColumn extends BasicChange {
    /**
     * Comma-delimited column names without surrounding spaces; an empty or blank value reorders
     * only system columns first.
     */
    String m_columns;

    /**
     * Gets the object type.
     * 
     * @return the object type.
     */
    public String getObjectType() {
        // No object type is reported for this change.
        return null;
    }

    /**
     * Gets the columns.
     * 
     * @return the columns.
     */
    public String getColumns() {
        return m_columns;
    }

    /**
     * Sets the columns.
     * @param columns the columns to set.
     */
    public void setColumns(String columns) {
        this.m_columns = columns;
    }
}
