/*
 * Represents a column by name alone, with no table qualifier. It is rendered by passing a null
 * table, the name and the alias to a statement builder helper, so the helper decides the dialect's
 * syntax. When no alias is set, the alias is an empty string. Equality and hashing look only at
 * the name.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

public class SystemColumn extends Column implements Serializable {
    private String columnName;
    private String alias = "";

    public SystemColumn(String columnName) {
        this.columnName = columnName;
    }

    public SystemColumn(String columnName, String columnAlias) {
        this(columnName);
        // An empty alias is rejected here, and a null alias throws NullPointerException at length.
        // setAlias performs neither check.
        if (columnAlias.length() == 0) {
            throw new IllegalArgumentException("An empty alias was specified.");
        }
        alias = columnAlias;
    }

    /**
     * This is a copy constructor.
     *
     * @param column The column being duplicated.
     */
    public SystemColumn(SystemColumn column) {
        this.columnName = column.columnName;
        this.alias = column.alias;
    }

    @Override
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
        // The null table argument produces an unqualified column reference.
        return builderHelper.createColumnRepresentation(null, columnName, alias);
    }

    @Override
    Column duplicate() {
        return new SystemColumn(this);
    }

    @Override
    void clearAlias() {
        this.alias = "";
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getColumnRepresentation(DatabaseType database) {
        // Picks the helper for the given database from SqlBuilderFactory, then renders the same
        // way as the helper-based overload.
        return getColumnRepresentation(
                SqlBuilderFactory.getSqlStatementBuilderHelper(database));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SystemColumn) {
            SystemColumn column = (SystemColumn)obj;
            // The alias is ignored, so two columns that differ only in alias are equal.
            return column.columnName.equals(this.columnName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the name only, matching equals so that equal columns hash alike.
        return this.columnName.hashCode();
    }

    public String getColumnName() {
        return columnName;
    }
}
