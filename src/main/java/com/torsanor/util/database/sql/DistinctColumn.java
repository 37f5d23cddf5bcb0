/*
 * Renders the wrapped column's SQL prefixed with "DISTINCT ", for either a builder helper or a
 * database type. Aliases have no effect here: setAlias and clearAlias do nothing and getAlias
 * always returns null.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

/**
 * Retun a distinct column row dataset.
 *
 */
public class DistinctColumn extends Column
{

    private static final long serialVersionUID = -3121382822986611311L;

    public DistinctColumn(Column column)
    {
        this.column = column;
    }

    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
    {
        return "DISTINCT " + column.getColumnRepresentation(builderHelper);
    }

    Column duplicate()
    {
        // The inner column is duplicated as well, so the copy does not share it with this
        // instance.
        return new DistinctColumn(column.duplicate());
    }

    void clearAlias()
    {
    }

    public String getColumnRepresentation(DatabaseType database)
    {
        return "DISTINCT " + column.getColumnRepresentation(database);
    }

    public void setAlias(String alias)
    {
    }

    public String getAlias()
    {
        return null;
    }

    private Column column;
}
