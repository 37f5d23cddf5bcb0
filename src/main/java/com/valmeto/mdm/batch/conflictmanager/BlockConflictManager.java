package com.valmeto.mdm.batch.conflictmanager;

import com.valmeto.mdm.batchcontroller.TaskCheck;

import java.sql.Connection;

/**
 * Block conflict manager decides whether block of record can be placed into more than one block of records on-top all available parallel threads.
 * A conflict occurs when two or more records in more than one block have an FK values that points to an
 * identical PK value.
 * <p>
 * Two records pointing to the same PK can not be placed in different blocks.
 * The manager enforces those restrictions.
 */
public interface BlockConflictManager
{
    /**
     * Method finding the conflict records. Finds all records in the current block
     * that have FK values pointing to a PK in a record in another block.
     *
     * @param connection database connection.
     *
     * @param task batch task on current block.
     *
     * @param translationTable table name containing block numbers.
     *
     * @return true if conflict records found.
     */
    boolean findConflictRecords(
        final Connection connection,
        final TaskCheck task,
        final String translationTable);

    /**
     *  Method moving the conflicting records to a new block.
     *  "Move" means that we update the block number to identify the new block.
     *
     * @param connection database connection.
     *
     * @param task  batch task on current block.
     *
     * @param translationTable table name containing block number.
     */
    void moveConflictRecords(
        final Connection connection,
        final TaskCheck task,
        final String translationTable);
}
