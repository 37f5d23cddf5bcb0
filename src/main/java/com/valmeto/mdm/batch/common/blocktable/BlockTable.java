package com.valmeto.mdm.batch.common.blocktable;

/**
 * Represents a table containing all data to be processed.<br>
 * Each task refers to one chunk of data from this table. Associated data chunk is called block.<br>
 * Block table lifecycle:
 * <ol>
 * <li>{@code #create()} creates block table</li>
 * <li>reading and scheduling tasks (each task represents block)</li>
 * <li>processing blocks by tasks</li>
 * <li>{@code #drop()} drops block table.</li>
 * </ol>
 */
public interface BlockTable
{
    /**
     * Is block table created or dropped.
     * 
     * @return <code>true</code> when block table created, <code>false</code> otherwise.
     */
    boolean isCreated();

    /**
     * Check block table is empty or not.
     * 
     * @return true when block table is empty, false otherwise.
     */
    boolean isEmpty();

    /**
     * Creates block table.
     */
    void create();

    /**
     * Name of block table.
     * 
     * @return name of block table.
     */
    String getTableName();

    /**
     * Name of column with block number.
     * 
     * @return name of column in block table
     */
    String getColumnName();

    /**
     * Maximum (according to MAX() aggregate function) block identifier.
     * 
     * @return maximum block identifier
     */
    long getMaxBlock();

    /**
     * Drops block table. Block table should exist.
     */
    void drop();
}
