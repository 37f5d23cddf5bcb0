/*
 * Models a table reference in generated SQL, either a named table or a parenthesized sub-select,
 * with an optional alias where the empty string means none. Constructors store copies of
 * sub-select inputs, and getTableRepresentation picks the named, builder or construct path,
 * rendering aliases through a SqlStatementBuilderHelper for the target database type.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.Objects;

public class Table implements Serializable {
    private static final long serialVersionUID = 3003020046298872997L;

    private String tableName;

    private SelectStatementBuilder subSelect = null;
    private SelectStatementConstruct subSelectConstruct = null;

    private String tableAlias = "";

    /**
     * Constructor for a Table which represents a table.
     * @param tableName
     */
    public Table(String tableName) {
        // A null name fails here with a NullPointerException, since indexOf is called on it.
        if (tableName.indexOf(" ") != -1) {
            throw new IllegalArgumentException("A table name cannot have a space in it: " +
                                               tableName);
        }
        this.tableName = tableName;
    }

    public Table(String tableName, String tableAlias) {
        this(tableName);
        this.tableAlias = tableAlias;
    }

    public Table(SelectStatementBuilder subSelect, String tableAlias) {
        this.tableName = null;
        // Stores a fresh builder of the same kind, filled through copyFrom, rather than keeping
        // the caller's object.
        this.subSelect = subSelect.createNewInstance();
        this.subSelect.copyFrom(subSelect);
        this.tableAlias = tableAlias;
    }

    public Table(SelectStatementConstruct subSelectConstruct, String tableAlias) {
        this.tableName = null;
        this.subSelectConstruct = new SelectStatementConstruct();
        this.subSelectConstruct.copyFrom(subSelectConstruct);

        this.tableAlias = tableAlias;
    }

    /**
     * Copy constructor; it creates new sub-select objects instead of sharing the source table's.
     */
    public Table(Table table) {
        this.tableName = table.tableName;
        this.tableAlias = table.tableAlias;
        if (table.subSelect != null) {
            this.subSelect = table.subSelect.createNewInstance();
            this.subSelect.copyFrom(table.subSelect);
        }
        if (table.subSelectConstruct != null) {
            this.subSelectConstruct = new SelectStatementConstruct(table.subSelectConstruct);
        }
    }


    /**
     * For example, name "orders" with alias "" returns "orders" unchanged, while alias "o" lets
     * the helper format the name and alias together.
     */
    String getTableRepresentation(SqlStatementBuilderHelper builderHelper) {
        if (tableAlias.length() == 0 && tableName != null) {
            return tableName;
        } else {
            if (tableName != null) {
                return builderHelper.createTableRepresentation(tableName, tableAlias);
            } else if (subSelect != null) {
                SelectStatementBuilder tempSubSelect =
                    SqlBuilderFactory.createInstance(builderHelper.getDatabaseType()).createSelectStatementBuilder();
                //copy the user's sub-select into a builder of the caller's
                //database type before generating its SQL
                tempSubSelect.copyFrom(subSelect);
                String subSelectSql = "( " + tempSubSelect.getSqlStatement() + " )";
                //a sub-select without an alias is written bare
                return tableAlias.length() == 0 ? subSelectSql :
                       builderHelper.createTableRepresentation(subSelectSql, tableAlias);
            } else {
                // Rebuilds a builder for the caller's database type from the stored construct,
                // then wraps its SQL in parentheses.
                String subSelectSql = "( " +
                    subSelectConstruct.constructSelectStatementBuilder(builderHelper.getDatabaseType()).getSqlStatement() +
                    " )";
                return tableAlias.length() == 0 ? subSelectSql :
                       builderHelper.createTableRepresentation(subSelectSql, tableAlias);
            }
        }
    }

    /**
     * Looks up the helper for the database type and delegates to the helper-based overload.
     */
    String getTableRepresentation(DatabaseType database) {
        return getTableRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(tableName) + Objects.hashCode(tableName);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Only name and alias are compared, so two sub-select tables with the same alias are equal
        // whatever their queries.
        if (obj instanceof Table) {
            Table table = (Table)obj;
            return (Objects.equals(tableName, table.tableName) &&
                    tableAlias.equals(table.tableAlias));
        } else {
            return false;
        }
    }

    /**
     * Returns the name of the table.  For sub-selects,
     * null is returned.
     * @return the name of the table without the alias
     */
    public String getName() {
        return tableName;
    }

    /**
     * An empty string means no alias; null would make getTableRepresentation and equals throw,
     * since both call methods on the alias.
     */
    public void setAlias(String alias) {
        this.tableAlias = alias;
    }

    public String getAlias() {
        return this.tableAlias;
    }

}
