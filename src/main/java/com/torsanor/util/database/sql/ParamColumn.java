/*
 * Renders a prepared-statement parameter placeholder as a select column: "?" alone, or the
 * placeholder with an AS clause when an alias is set. Both rendering overloads go through one
 * private helper and ignore the database type and builder helper, so the output does not vary by
 * database. The alias is the only state; duplicate copies it and clearAlias drops it.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * allows parametric values for prepared statements.
 */
public class ParamColumn extends Column implements Serializable
   {
    private static final long serialVersionUID = 0L;
    private String alias;

    public ParamColumn(String alias)
       {
        this.alias = alias;
       }

    public ParamColumn()
       {
        // A null alias makes the column render as a bare "?".
        this(null);
       }


    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(SqlStatementBuilderHelper)
     */
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper)
       {
        // The builder helper is not consulted, so no escaping or quoting is applied.
        return getRepresentation();
       }


    /**
     * @see com.torsanor.util.database.sql.Column#duplicate()
     */
    Column duplicate()
       {
        return new ParamColumn(alias);
       }

    /**
     * @see com.torsanor.util.database.sql.Column#clearAlias()
     */
    void clearAlias()
       {
        this.alias = null;
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getColumnRepresentation(DatabaseType)
     */
    public String getColumnRepresentation(DatabaseType database)
       {
        return getRepresentation();
       }

    /**
     * @see com.torsanor.util.database.sql.Column#setAlias(String)
     */
    public void setAlias(String alias)
       {
        this.alias = alias;
       }

    /**
     * @see com.torsanor.util.database.sql.Column#getAlias()
     */
    public String getAlias()
       {
        return alias;
       }


    private String getRepresentation()
       {
        // Example: alias "total" gives " ? AS total" with a leading space; a null alias gives "?".
        return (alias != null) ? " ? AS " + alias : "?";
       }


   }
