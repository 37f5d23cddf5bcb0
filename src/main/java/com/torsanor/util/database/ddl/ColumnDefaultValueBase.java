package com.torsanor.util.database.ddl;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.quanotro.common.util.NumUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Common properties and behavior for table/view columns with default value.
 *
 */
public abstract class ColumnDefaultValueBase {

    private static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";

    private String columnName;

    private DataType columnType;

    private String defaultValue = null;

    /**
     * Getter for column name.
     *
     * @return the columnName value.
     */
    protected String getColumnName() {
        return columnName;
    }

    /**
     * Setter for column name.
     *
     * @param columnName set the columnName value.
     */
    protected void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Getter for column data type.
     *
     * @return column data type.
     */
    protected DataType getColumnType() {
        return columnType;
    }

    /**
     * Setter for column data type.
     *
     * @param columnType sets the column data type.
     */
    protected void setColumnType(DataType columnType) {
        this.columnType = columnType;
    }

    /**
     * Helper method to inspect if current column defines a default value.
     *
     * @return <CODE>true</CODE> if column has default value.
     */
    protected boolean hasDefaultValue() {
        return (defaultValue != null);
    }

    /**
     * Return the default value to be used in the SQL statement.
     *
     * @param databaseType
     *            Database type for which we need to generate the default value
     * @return String representation of default value that can be used into SQL statement.
     */
    protected String generateDefaultValueForDdl(DatabaseType databaseType) {
        // The stored value is never changed; each call works out the SQL text again for the given
        // database.
        String defaultValue = this.defaultValue;
        SqlStatementBuilderHelper builderHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType);
        if (defaultValue == null) {
            defaultValue = "NULL";
        } else if (getColumnType().isDate()) {
            // TODAY and NOW are matched case-sensitively and become the database's current-date
            // expression. CURRENT_TIMESTAMP matches in any case and is written upper-case.
            if (defaultValue.equals("TODAY") || defaultValue.equals("NOW")) {
                defaultValue = builderHelper.getTodayRepresentation(columnType);
            } else if (CURRENT_TIMESTAMP.equalsIgnoreCase(defaultValue)) {
                defaultValue = CURRENT_TIMESTAMP;
            } else if (defaultValue.equals(builderHelper.getTodayRepresentation(columnType))) {
                /* no-op, value equals todayRepresentation */
            } else {
                // Any other date text is parsed as year/month/day with slashes. Text that cannot
                // be parsed falls back to today without an error.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    Date date = dateFormat.parse(defaultValue);
                    defaultValue = builderHelper.createDateRepresentation(date);
                } catch (ParseException exc) {
                    defaultValue = builderHelper.getTodayRepresentation(columnType);
                }
            }
        } else if (getColumnType().isString()) {
        	// On Oracle an empty default becomes an unquoted NULL; other databases get a quoted
        	// empty string.
        	if (DatabaseType.ORACLE.isSameDatabase(databaseType) && StringUtil.isEmpty(this.defaultValue)) {
        		//oracle expects NULL default values to be not quoted
        		defaultValue = "NULL";
        	} else {
        		defaultValue = "'" + builderHelper.prepareStringForSql(this.defaultValue) + "'";
        	}
        } else if (getColumnType().isNumeric()) {
            // Remove any bracket defaults.
            defaultValue = NumUtil.parseBigDecimal(StringUtil.removeBracketsCascaded(defaultValue)).toString();
        }

        // Types that are neither date, string nor numeric return the stored text unchanged.
        return defaultValue;
    }

    /**
     * Setter for default value of numeric value.
     *
     * @param defaultValue to use.
     */
    public void setDefaultValue(int defaultValue) {
        // Needs the column type to be set first; non-numeric columns throw.
        if (columnType.isNumeric()) {
            this.defaultValue = String.valueOf(defaultValue);
        } else {
            throw new IllegalStateException("The column " + columnName + " is not numeric");
        }
    }

    /**
     * Sets the default value of a date column to today.
     */
    public void setDefaultValueToToday() {
        if (columnType.isDate()) {
            this.defaultValue = "TODAY";
        } else {
            throw new IllegalStateException("The column " + columnName + " is not a date type");
        }
    }

    /**
     * Setter for default value.
     *
     * @param defaultValue to use.  For double fields, this should be a numeric string.
     */
    public void setDefaultValue(String defaultValue) {
        // The type check runs first, so even null is rejected for types that cannot have a
        // default; otherwise null clears the default. Numeric text is validated only after
        // removeBracketsCascaded, and the bracketed form is what gets stored.
        if (!columnType.canHaveDefaultValue()) {
            throw new IllegalStateException(
                      "The column " + columnName + " is not a type that can have a default.");
        } else if (defaultValue != null && columnType.isNumeric()) {
            String defaultWithoutBrackets = StringUtil.removeBracketsCascaded(defaultValue);
            if (!com.torsanor.util.NumUtil.isDouble(defaultWithoutBrackets)) {
                throw new IllegalStateException("The column " + columnName
                                              + " is numeric but default value is not.");
            }
        }
        this.defaultValue = defaultValue;
    }
}
