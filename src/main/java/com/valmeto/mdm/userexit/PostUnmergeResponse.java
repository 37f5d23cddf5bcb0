package com.valmeto.mdm.userexit;

/**
 * A record that an unmerge produced, given to the post unmerge user exit: its base object table
 * and rowid.
 */
public interface PostUnmergeResponse {

    /**
     * Returns the base object table.
     *
     * @return the table name
     */
    String getBoTableName();

    /**
     * Returns the rowid of the unmerged record.
     *
     * @return the rowid object
     */
    String getRowidObject();
}
