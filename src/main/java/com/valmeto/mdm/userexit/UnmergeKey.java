package com.valmeto.mdm.userexit;

/**
 * A source record about to be unmerged, given to the pre unmerge user exit: its source system and
 * source key.
 */
public interface UnmergeKey {

    /**
     * Returns the rowid of the source system.
     *
     * @return the system rowid
     */
    String getRowidSystem();

    /**
     * Returns the source key (PKEY_SRC_OBJECT).
     *
     * @return the source key
     */
    String getPkeySourceObject();
}
