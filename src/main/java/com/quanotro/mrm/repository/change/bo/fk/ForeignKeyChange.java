/*
 * Exposes the referencing (from) and referenced (to) table and column names of a foreign-key
 * change.
 */
package com.quanotro.mrm.repository.change.bo.fk;

public interface ForeignKeyChange {

    public abstract String getToTableName();

    public abstract String getToColumnName();

    public abstract String getFromTableName();

    public abstract String getFromColumnName();

}
