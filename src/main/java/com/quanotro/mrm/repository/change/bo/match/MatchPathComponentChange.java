package com.quanotro.mrm.repository.change.bo.match;

/**
 * Validation requires the name to start with C_MT_; any other name is rejected.
 */
public interface MatchPathComponentChange {
    /**
     * Gets the name of the match path component.
     *
     * @return the name of the match path component
     */
    public String getName();

    /**
     * Gets the name of the base object table the match path component
     * belongs to.
     *
     * @return the table name of the matchpathcomponent
     */
    public String getTableName();
}
