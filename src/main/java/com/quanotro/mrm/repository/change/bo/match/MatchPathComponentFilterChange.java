package com.quanotro.mrm.repository.change.bo.match;

/**
 * Supplies the table, component and column names that MatchPathFilterExecution checks when
 * validating filter changes.
 */
public interface MatchPathComponentFilterChange {
    public String getTableName();

    public String getColumnName();

    public String getComponentName();
}
