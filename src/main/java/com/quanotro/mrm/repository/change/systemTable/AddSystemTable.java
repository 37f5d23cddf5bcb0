package com.quanotro.mrm.repository.change.systemTable;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Change that adds a system table, with its columns, to the repository. It carries the table as
 * plain fields rather than introspected properties.
 */
public class AddSystemTable extends BasicChange {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; nothing in this class requires a name or a display name.
     */
    private String tableName;
    private String displayName;
    /**
     * Table type id, as held by MrmTable.getTableType.
     */
    private int tableType;
    /**
     * Never null, so a change without columns adds a table without columns.
     */
    private SystemTableColumn[] columns = new SystemTableColumn[0];

    /**
     * Like the other changes with plain fields, it reports no object type: it has no properties
     * for the introspector to check.
     */
    @Override
    public String getObjectType() {
        return null;
    }

    /**
     * @return the table name.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the table name to set.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @return the display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the display name to set.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the table type id.
     */
    public int getTableType() {
        // Returns 0 when setTableType was never called.
        return tableType;
    }

    /**
     * @param tableType the table type id to set.
     */
    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    /**
     * @return the columns of the table.
     */
    public SystemTableColumn[] getColumns() {
        // Returns the held array, not a copy, so edits made through this reference change the
        // change itself.
        return columns;
    }

    /**
     * @param columns the columns of the table to set.
     */
    public void setColumns(SystemTableColumn[] columns) {
        // Stores the array as given. Passing null replaces the empty default, after which
        // getColumns returns null.
        this.columns = columns;
    }
}
