/*
 * Wraps another Column in a SQL CAST to a given type, optionally aliased. Rendering always goes
 * through a SqlStatementBuilderHelper: the DatabaseType overload fetches one from
 * SqlBuilderFactory and delegates, so both paths produce the same text. Constructors that take a
 * column name wrap it in a SimpleColumn.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A Column representation that performs a CAST function on a column.
 */
public class CastColumn extends Column implements Serializable
{

    private static final long serialVersionUID = 8769304179353770022L;

    private Column columnRep; // Stores column being cast
    private String castType; // Stores type column being cast to
    private String alias = null;

    public CastColumn(String columnName, String castType)
    {
        columnRep = new SimpleColumn(columnName);
        this.castType = castType;
    }

    public CastColumn(String columnName, String castType, String alias)
    {
        this(columnName, castType);
        this.alias = alias;
    }

    public CastColumn(Column columnRep, String castType)
    {
        this.columnRep = columnRep;
        this.castType = castType;
    }

    public CastColumn(Column columnRep, String castType, String alias)
    {
        this(columnRep, castType);
        this.alias = alias;
    }

    /**
     * Copy constructor.
     */
    public CastColumn(CastColumn castColumn)
    {
        // The copy keeps the same inner Column object rather than duplicating it, so both casts
        // render whatever that one object holds.
        this(castColumn.columnRep, castColumn.castType);
        alias = castColumn.alias;
    }

    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
    {
        StringBuffer columnRepresentation = new StringBuffer();

        // With inner representation R and cast type INTEGER this builds "CAST( R AS INTEGER )";
        // the spaces inside the parentheses are part of the output.
        columnRepresentation.append("CAST( ");
        columnRepresentation.append(columnRep.getColumnRepresentation(builderHelper));
        columnRepresentation.append(" AS ");
        columnRepresentation.append(castType);
        columnRepresentation.append(" )");

        if (alias != null)
        {
            // Alias syntax is left to the helper, which receives an empty first argument, the cast
            // text and the alias.
            return builderHelper.createColumnRepresentation("", columnRepresentation.toString(), alias);
        }
        else
        {
            return columnRepresentation.toString();
        }
    }

    Column duplicate()
    {
        return new CastColumn(this);
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getColumnRepresentation(DatabaseType database)
    {
        return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
    }

    void clearAlias()
    {
        alias = null;
    }

    public Column getColumn()
    {
        // Hands out a duplicate, so clearing or setting the alias on the returned column leaves
        // the stored one unchanged.
        return columnRep.duplicate();
    }

    public String getCastType()
    {
        return castType;
    }
}
