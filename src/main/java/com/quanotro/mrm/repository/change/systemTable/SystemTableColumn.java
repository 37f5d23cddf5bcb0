package com.quanotro.mrm.repository.change.systemTable;

import java.io.Serializable;

/**
 * One column of a system table carried by an {@link AddSystemTable} change.
 */
public class SystemTableColumn implements Serializable {

    /**
     * Kept at 1L. Changing a field's type stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String columnName;
    private String displayName;
    /**
     * Repository data type name, as read by DataType.mapFromReposDataTypeName.
     */
    private String dataType;
    /**
     * Held per column and set separately from AddSystemTable.setTableName; nothing here keeps the
     * two names equal.
     */
    private String tableName;

    /**
     * All fields start null and are filled through the setters.
     */
    public SystemTableColumn() {
    }

    /**
     * @return the column name.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param columnName the column name to set.
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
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
     * @return the repository data type name.
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @param dataType the repository data type name to set.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the name of the owning table.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the name of the owning table to set.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
