/*
 * Gives index validation the table and key constraint name.
 */
package com.quanotro.mrm.repository.change.bo.index;

public interface IndexChange
{

    public abstract String getTableName();

    public abstract String getKeyConstraintName();

}
