package com.quanotro.mrm.repository.change.bo.match;

/**
 * Used to get the common match column characteristics for add, change and
 * delete change descriptors
 */
public interface MatchColumnChange {
    /**
     * Get the name of the base object table on which this change operates
     */
    public String getTableName();

    /**
     * Get the name of the match column
     */
    public String getName();
}
