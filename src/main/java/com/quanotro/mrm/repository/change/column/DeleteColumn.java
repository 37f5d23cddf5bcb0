/*
 * Describes the removal of one column, identified by table and column names taken from its id, and
 * exposes both through ColumnChange for validation and execution. A tableWillBeDeleted flag, false
 * by default, travels with the change to DeleteColumnExecution.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Delete a column from a table.
 */
public class DeleteColumn extends ChangeToDelete implements ColumnChange {
    private String columnName;

    private String tableName;
    
    private boolean tableWillBeDeleted = false;

    @Override
    public String getObjectType() {
        return "Column";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{columnName, tableName};
    }

    @Override
    public String getObjectName() {
        return columnName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setId(String id) {
        // Segments are read as table, then column. With one segment only the table name is set,
        // and the column name keeps its earlier value.
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            tableName = segments[0];
        }
        if (segments.length > 1) {
            columnName = segments[1];
        }
    }
    
    /**
     * @return tableWillBeDeleted
     */
    public boolean isTableWillBeDeleted() {
        return tableWillBeDeleted;
    }

    /**
     * @param tableWillBeDeleted
     */
    public void setTableWillBeDeleted(boolean tableWillBeDeleted) {
        // DeleteColumnExecution reads this flag and passes it down every level of its recursive
        // delete.
        this.tableWillBeDeleted = tableWillBeDeleted;
    }
}
