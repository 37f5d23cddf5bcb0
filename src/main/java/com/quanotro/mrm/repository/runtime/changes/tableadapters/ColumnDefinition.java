package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;

/**
 * See {@link TableAdapter} for details. This class represents a column of a generated table:
 * its physical and display names, data type, length, scale and precision, whether it is
 * nullable and unique, and its default value.
 */
public class ColumnDefinition {

    /**
     * columnName, dataType, scale, precision, unique and defaultValue have no setters and keep
     * their constructed values; only displayName, length and nullable can change afterwards.
     */
    private String columnName;
    private String displayName;
    private DataType dataType;
    private int length;
    private int scale;
    private int precision;
    private boolean nullable;
    private boolean unique;
    private String defaultValue;

    /**
     * Each argument is stored as given.
     *
     * @param columnName the physical column name
     * @param displayName the display name; null lets callers derive one from the column name
     * @param dataType the data type
     * @param length the length
     * @param scale the scale
     * @param precision the precision
     * @param nullable true if the column accepts null
     * @param unique true if the column values are unique
     * @param defaultValue the default value as SQL text, or null for none
     */
    public ColumnDefinition(String columnName, String displayName, DataType dataType, int length, int scale,
            int precision, boolean nullable, boolean unique, String defaultValue) {
        // Nothing is checked, so length, scale and precision may be any int, and any name or the
        // default may be null.
        this.columnName = columnName;
        this.displayName = displayName;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.nullable = nullable;
        this.unique = unique;
        this.defaultValue = defaultValue;
    }

    /** Returns the column name. */
    public String getColumnName() {
        return columnName;
    }

    /** Returns the display name. */
    public String getDisplayName() {
        return displayName;
    }

    /** Sets the display name. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Returns the data type. */
    public DataType getDataType() {
        return dataType;
    }

    /** Returns the length. */
    public int getLength() {
        return length;
    }

    /** Sets the length. */
    public void setLength(int length) {
        this.length = length;
    }

    /** Returns the scale. */
    public int getScale() {
        return scale;
    }

    /** Returns the precision. */
    public int getPrecision() {
        return precision;
    }

    /** Returns whether the column accepts null. */
    public boolean isNullable() {
        return nullable;
    }

    /** Sets whether the column accepts null. */
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /** Returns whether the values are unique. */
    public boolean isUnique() {
        return unique;
    }

    /** Returns the default value. */
    public String getDefaultValue() {
        return defaultValue;
    }

    /** A readable form for logs and messages. */
    @Override
    public String toString() {
        // Only the column name, so messages show neither type, length nor nullability.
        return columnName;
    }
}
