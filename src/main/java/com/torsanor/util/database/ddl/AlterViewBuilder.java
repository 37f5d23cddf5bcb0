/*
 * Builds the statement that sets a view's definition, from either a select-statement builder or a
 * raw SQL string given at construction. getDdlText uses the builder's SQL when one is held and the
 * string otherwise. It then wraps that SQL as ALTER VIEW on SQL Server and CREATE OR REPLACE VIEW
 * on every other database.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;

/**
 * Builder for DDL for alter view statements to set a view definition.
 */
public class AlterViewBuilder implements DdlBuilder {
    private String  viewName;
    private SelectStatementBuilder viewSelectStatement;
    private String sql;

    private boolean ignoreException = false;

    /**
     * Constructor.
     *
     * @param viewName name of view.
     * @param viewSelectStatement select statement used to generate the view.
     */
    public AlterViewBuilder(String viewName, SelectStatementBuilder viewSelectStatement) {
        this.viewName = viewName;
        // Stores what duplicate() returns, not the caller's builder itself.
        this.viewSelectStatement = viewSelectStatement.duplicate();
    }

    public AlterViewBuilder(String viewName, String sql) {
        this.viewName = viewName;
        this.sql = sql;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#strictOrder()
     */
    public boolean strictOrder () {
        return false;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlType()
     */
    public DdlType getDdlType() {
        return DdlType.ALTER;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
     */
    public String getDdlText(DatabaseType databaseType) {
        String sql = null;
        // The builder takes precedence; the raw string is used only when no builder was set, as
        // with the (String, String) constructor.
        if (viewSelectStatement == null) {
            sql = this.sql;
        } else {
            sql = viewSelectStatement.getSqlStatement();
        }

        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            // SQL Server refuses ORDER BY inside a view without TOP, so "SELECT a FROM t ORDER BY
            // a" becomes "SELECT TOP 100 PERCENT a FROM t ORDER BY a"; the match is case-sensitive
            // and only the first SELECT is changed.
            if (sql.indexOf("ORDER BY") > 0) {
                sql = sql.replaceFirst("SELECT", "SELECT TOP 100 PERCENT");
            }
            return "ALTER VIEW " + viewName + " AS " + sql;
        } else {
            return "CREATE OR REPLACE VIEW " + viewName + " AS " + sql;
        }
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getIgnoreException()
     */
    public boolean getIgnoreException() {
        return ignoreException;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#setIgnoreException(boolean)
     */
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }
}
