package com.quanotro.mrm.repository.change.bo.match;

/**
 * Exposes the table name and system name that DistinctSystemExecution validates.
 */
public interface DistinctSystemChange {

    public String getTableName();

    public String getSystemName();

}
