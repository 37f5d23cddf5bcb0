/*
 * Represents a column given as a fixed SQL expression plus an alias, rendered as "expression AS
 * alias". Both render methods share getRepresentation and ignore the helper and the database type.
 * The alias can be replaced but can never be cleared or set to null.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

public class StringColumn extends Column implements Serializable {

    private static final long serialVersionUID = -8550344956311775354L;
    private String string;
    private String alias;

    public StringColumn(String string, String alias) {
        this.string = string;
        this.alias = alias;
    }

    @Override
    String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
        return getRepresentation();
    }

    @Override
    Column duplicate() {
        // The copy shares the same expression and alias strings.
        return new StringColumn(this.string, this.alias);
    }

    @Override
    void clearAlias() {
        throw new UnsupportedOperationException("Alias cannot be removed for StringColumn");
    }

    @Override
    public String getColumnRepresentation(DatabaseType database) {
        return getRepresentation();
    }

    @Override
    public void setAlias(String alias) {
        if (alias == null) {
            throw new UnsupportedOperationException("Alias cannot be null for StringColumn");
        }
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    private String getRepresentation() {
        // For example, expression "COUNT(*)" with alias "CNT" renders "COUNT(*) AS CNT".
        return string + " AS " + this.alias;
    }
}
