package com.valmeto.mdm.batch.conflictmanager;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Helper class that provides required functionality for managing conflict records within staging table.
 * See {@link BlockConflictManagerFactory}, for creating instances of this class.
 * 
 * 
 */
class BlockConflictManagerLoad implements BlockConflictManager
{
    private static final Logger LOGGER = Logger.getLogger(BlockConflictManagerLoad.class);

    /**
     * Groups of foreign keys pointing to single parent grouped by BO name of parent
     */
    private Map<String, List<ForeignKey>> singleFKOnParent = new HashMap<>();

    /**
     * Primary keys of records which have potential conflicts
     */
    private final Set<String> pkeysOfConflictRecords = new HashSet<>();
    /**
     * Database tables on which conflict management should be performed.
     */
    private final String conflictTables;

    /**
     * The configuration property is a comma-separated list of base object names. Conflict handling
     * is enabled only when the loaded base object's name appears in it exactly; entries are not
     * trimmed, so a space after a comma prevents a match.
     */
    BlockConflictManagerLoad(MrmRepository repos, MrmBaseObject bo)
    {
        // Read conflict tables list from properties file
        this.conflictTables = AppProperties.getInstance().getProperty("cmx.server.batch.load.conflict.tables");
        List<String> conflictTablesList = new ArrayList<>();
        if( conflictTables != null )
        {
            // A missing property leaves the list empty, which disables conflict handling for every
            // table.
            conflictTablesList = new ArrayList<>(Arrays.asList(conflictTables.split(",")));
        }

        LOGGER.info("conflictTablesList: " + conflictTablesList);
        LOGGER.info("Table being loaded: " + bo.getName());

        // Get the parent foreign keys of the table being loaded
        if( conflictTablesList.contains(bo.getName()) )
        {
            List<ForeignKey> parentFks = MetaDataUtils.getParentFKs(repos, bo);
            LOGGER.info(bo.getTable().getTableName() + " parentFks: " + parentFks);

            // Group foreign keys by parent table's BO name
            Map<String, List<ForeignKey>> parentFksPerBoName = BlockConflictManagerAbstract.groupFksByBoName(parentFks);
            // Get parent foreign keys that have a single FK per BO
            singleFKOnParent = getGroupWithSingleFkOnParent(parentFksPerBoName);
            LOGGER.info("Parent tables with single FK to " + bo.getTable().getTableName() + ": " + singleFKOnParent);
        }

        else
        {
            LOGGER.info("Table being loaded not in conflict table list, no conflict management will be done.");
        }
    }

    /**
     * Search for conflict records in staging table, i.e. records of the current block whose parent
     * also falls into any of the blocks of other threads.
     * If conflicts are detected, the primary keys of conflict records are stored in pkeysOfConflictRecords;
     * the caller should use {@link #moveConflictRecords(Connection, TaskCheck, String)} to move them.
     */
    @Override
    public boolean findConflictRecords(Connection connection, TaskCheck task, String blockTable)
    {
        // Results from a previous call are discarded first so a stale set is never reported or
        // moved.
        pkeysOfConflictRecords.clear();

        if( connection == null || task == null || blockTable == null )
        {
            throw new IllegalArgumentException("Coding error: Passed parameter is null");
        }

        Long currentBlock = task.getBlock();
        List<Long> otherBlocks = task.getBlockOfOtherThreads();

        // Only check when other blocks are active and the task is not empty
        if( !otherBlocks.isEmpty() && !task.isEmpty() )
        {
            Deala deala = new Deala(connection);

            processAllParentBOForSingleFk(deala, blockTable, currentBlock, otherBlocks);

        }
        return !pkeysOfConflictRecords.isEmpty();
    }

    /**
     * Check for conflicting records for the specified parent BO.
     *
     * @param deala The {@link Deala} instance.
     * @param blockTable The block table name
     * @param currentBlock The current block number.
     * @param otherBlocks The blocks of other threads.
     * @param entry The parent BO name with its foreign keys
     */
    private void processAllForeignKeysOfBOForLct(Deala deala, String blockTable, Long currentBlock, List<Long> otherBlocks,
            Map.Entry<String, List<ForeignKey>> entry)
    {
        // Conflict keys from every foreign key and parent accumulate in the shared set; the rowid
        // set is local and is used only for debug logging.
        for( ForeignKey fkSelect : entry.getValue() )
        {
            // prepare queries for conflict detection
            List<BlockConflictQuery> blockConflictQuery = createQueriesToFindConflicts(blockTable, currentBlock, otherBlocks, fkSelect);
            Set<String> rowidsOfConflictRecords = new HashSet<>();
            // for each conflict query, get conflict records
            for( BlockConflictQuery query : blockConflictQuery )
            {
                try
                {
                    List<Row> conflictRows = deala.query(null, query.getSelect(), query.getBinds());
                    // Store primary key of conflict records
                    for( Row conflictRow : conflictRows )
                    {
                        String pkeySrcObject = conflictRow.getString("RECORD_PK");
                        String rowidObject = conflictRow.getString("ROWID_OBJECT");
                        // RECORD_PK identifies the row to move, so a null value cannot be matched
                        // and aborts the check.
                        if( pkeySrcObject == null )
                        {
                            // Should never happen because query should always return RECORD_PK as the value from STAGE_TABLE.PKEY_SRC_OBJECT
                            throw new SipRuntimeException("Coding Error: RECORD_PK is null.");
                        }
                        pkeysOfConflictRecords.add(pkeySrcObject);
                        rowidsOfConflictRecords.add(rowidObject);
                    }
                } catch( SQLException e )
                {
                    throw new SipRuntimeException(e.getSQLState(), (Object) e.getLocalizedMessage(), (Object) e);
                }
            } // end for( BlockConflictQuery query: blockConflictQuery)

            if( LOGGER.isDebugEnabled() && !CollectionUtils.isEmpty(pkeysOfConflictRecords) )
            {
                LOGGER.debug("Moving " + blockTable + " entries with pkeys: " + pkeysOfConflictRecords + " from block: " + currentBlock);
            }
            if( LOGGER.isDebugEnabled() && !CollectionUtils.isEmpty(rowidsOfConflictRecords) )
            {
                LOGGER.debug("Moving " + blockTable + " entries with rowids: " + rowidsOfConflictRecords + " from block: " + currentBlock);
            }

        }
    }

    /**
     * Check for conflicts on all parent BOs, with the specified foreign keys
     * @param deala The {@link Deala} instance.
     * @param blockTable The block table name
     * @param currentBlock The current block number.
     * @param otherBlocks The blocks of other threads.
     */
    private void processAllParentBOForSingleFk(Deala deala, String blockTable, Long currentBlock, List<Long> otherBlocks)
    {
        // Retrieve conflicting records
        for( Map.Entry<String, List<ForeignKey>> entry : singleFKOnParent.entrySet() )
        {
            if( LOGGER.isDebugEnabled() )
            {
                String parentBoName = entry.getKey();
                LOGGER.debug("checkForConflicts on parent " + parentBoName);
            }
            processAllForeignKeysOfBOForLct(deala, blockTable, currentBlock, otherBlocks, entry);
        }
    }

    /**
     * Creates queries used in conflict detection
     *
     * @param blockTable name of table with data to be loaded
     * @param currentBlock number of current block
     * @param otherBlocks other blocks for conflict detection
     * @param fkSelect foreign key for SELECT
     * 
     * @return list with a single query detecting conflicts between the current block and the other blocks
     */
    protected List<BlockConflictQuery> createQueriesToFindConflicts(String blockTable, Long currentBlock, List<Long> otherBlocks, ForeignKey fkSelect)

    {
        // query to detect conflicts between the current block and the other blocks
        String selectFromCurrentBlock = createSelectToRetrieveConflictsActiveBlocks(blockTable, fkSelect, otherBlocks);
        List<Object> bindsOfCurrentBlock = createBindValuesChildParent(currentBlock, otherBlocks);
        BlockConflictQuery blockConflictQueryCurrentBlock = createBlockConflictQuery(selectFromCurrentBlock, bindsOfCurrentBlock);
        LOGGER.debug("blockConflictQueryCurrentBlock: " + blockConflictQueryCurrentBlock.toString());
        List<BlockConflictQuery> blockConflictQueries = new ArrayList<>();
        blockConflictQueries.add(blockConflictQueryCurrentBlock);
        return blockConflictQueries;
    }

    /**
     * Creates query to detect conflicts.
     *
     * @param stageTable name of table with data to be loaded
     * @param fkSelect foreign key for SELECT
     * @param otherBlocks other blocks for conflict detection
     */
    private String createSelectToRetrieveConflictsActiveBlocks(String stageTable, ForeignKey fkSelect, List<Long> otherBlocks)
    {
        StringBuilder select = new StringBuilder();
        // The query selects staging rows of the current block whose parent value in the parent
        // xref column also appears for rows of any other block. The first bind is the current
        // block and the rest are the other blocks.
        select.append(String.format("SELECT L.PKEY_SRC_OBJECT AS RECORD_PK, L.ROWID_OBJECT FROM \n"
                + "   %s L, %s BO \n" + "   WHERE L.ROWID_OBJECT = BO.ROWID_OBJECT\n" + "   AND BO.ROWID_OBJECT IN (\n"
                + "   SELECT ROWID_OBJECT FROM %s\n" + "   WHERE BLOCK = ? )\n" + "   AND BO.%s IN (\n" + "   SELECT %s FROM (\n"
                + "   SELECT ROWID_OBJECT, %s\n" + "   FROM %s\n" + "   WHERE ROWID_OBJECT IN (\n" + "   SELECT ROWID_OBJECT FROM %s\n"
                + "   WHERE BLOCK IN (", stageTable, fkSelect.getParentBoTableName(), stageTable, fkSelect.getParentXrefColumnName(),
                fkSelect.getParentXrefColumnName(), fkSelect.getParentXrefColumnName(), fkSelect.getParentBoTableName(), stageTable));

        // One placeholder per other block with the trailing separator removed; the list must not
        // be empty, and findConflictRecords guarantees this.
        for( int i = 0; i < otherBlocks.size(); i++ )
        {
            select.append("?, ");
        }
        select.delete(select.length() - 2, select.length());
        select.append(" ) ");

        // Closes the three nested subqueries opened in the template above.
        select.append("))) ");

        return select.toString();
    }

    /**
     * Creates list of bind values used in query.
     */
    private List<Object> createBindValuesChildParent(Long currentBlock, List<Long> otherBlocks)
    {
        List<Object> binds = new ArrayList<>();
        binds.add(currentBlock);
        binds.addAll(otherBlocks);

        return binds;

    }

    /**
     * Creates query for conflict detection wrapped as {@link BlockConflictQuery}.
     */
    private BlockConflictQuery createBlockConflictQuery(String select, List<Object> binds)
    {
        return new BlockConflictQuery(select, binds.toArray());
    }

    /**
     * Find all conflict resolution candidates. Conflict resolution should be done
     * when foreign keys from different worker threads have same parent id.
     *
     * @return The {@link Map} object
     */
    protected Map<String, List<ForeignKey>> getGroupWithSingleFkOnParent(Map<String, List<ForeignKey>> foreignKeys)
    {
        Map<String, List<ForeignKey>> singleFkOnParent = new HashMap<>();

        // Select group(s) with single FK on parent
        for( Map.Entry<String, List<ForeignKey>> entry : foreignKeys.entrySet() )
        {
            // Only groups of size 1 are kept; this filter is the only place that decides which
            // parents are checked.
            if( entry.getValue().size() == 1 )
            {
                singleFkOnParent.put(entry.getKey(), entry.getValue());
            }
        }

        return singleFkOnParent;
    }

    /**
     * Put conflict records into block with number identical to conflictBlock
     */
    @Override
    public void moveConflictRecords(Connection connection, TaskCheck task, String blockTable)
    {

        if( connection == null || task == null || blockTable == null )
        {
            throw new IllegalArgumentException("Coding error: Passed parameter is null");
        }

        // Move conflicting records
        if( !pkeysOfConflictRecords.isEmpty() )
        {
            LOGGER.debug("moveConflictRecords");
            Long currentBlock = task.getBlock();
            // Conflict records go to a block number that is not in use, which removes them from
            // this thread's current block.
            Long conflictBlock = task.getNonExistentBlock();

            Deala deala = new Deala(connection);

            moveConflictRecordsLoad(connection, deala, blockTable, currentBlock, conflictBlock, pkeysOfConflictRecords);

            // Clear the keys of the moved records
            pkeysOfConflictRecords.clear();
        }

    }

    /**
     * Move conflict records.
     *
     * @param connection The {@link Connection} object.
     * @param deala The {@link Deala} object.
     * @param blockTable The block table name
     * @param currentBlock The current block number.
     * @param conflictBlock The block the conflict records are moved to
     * @param pkeysOfConflictRecords The primary keys of the conflict records
     */
    protected void moveConflictRecordsLoad(Connection connection, Deala deala, String blockTable, Long currentBlock, Long conflictBlock,
            Set<String> pkeysOfConflictRecords)
    {
        try
        {

            int recordUpdateCount = 0;
            // Build move records statement
            StringBuilder moveConflictDML = new StringBuilder();

            // Prepare move conflict records statement
            moveConflictDML.append("UPDATE ").append(blockTable).append(" ");
            moveConflictDML.append("SET BLOCK = ? ");
            moveConflictDML.append("WHERE PKEY_SRC_OBJECT in ( ");

            int i = 0;
            // A single UPDATE with one placeholder per key moves all conflict rows together; the
            // set is non-empty here, so the IN list is never empty. A very large set produces a
            // correspondingly long IN list.
            while( i < pkeysOfConflictRecords.size() )
            {
                moveConflictDML.append("?, ");
                i++;
            }
            moveConflictDML.delete(moveConflictDML.length() - 2, moveConflictDML.length());
            moveConflictDML.append(" ) ");

            // The bind order must match the SQL: the target block first, then every key, in the
            // iteration order of the set.
            List<Object> moveConflictBinds = new ArrayList<>();
            moveConflictBinds.add(conflictBlock);
            moveConflictBinds.addAll(pkeysOfConflictRecords);

            recordUpdateCount += deala.executeUpdate(moveConflictDML.toString(), moveConflictBinds.toArray());

            // Commits the move immediately; on failure the change is rolled back and the SQL error
            // is rethrown, with any rollback error attached as suppressed.
            connection.commit();

            if( recordUpdateCount > 0 )
            {
                LOGGER.debug("moveConflictDML: " + moveConflictDML);
                LOGGER.debug("moveConflictBinds: " + moveConflictBinds);

                LOGGER.info(recordUpdateCount + " conflict records moved from block: " + currentBlock + " to block: " + conflictBlock + " in this thread");
                LOGGER.info("pkeys moved: " + pkeysOfConflictRecords);
            }

        } catch( SQLException e )
        {
            try
            {
                connection.rollback();
            }
            catch( SQLException suppressed )
            {
                e.addSuppressed(suppressed);
            }
            throw new SipRuntimeException(e.getSQLState(), (Object) e.getLocalizedMessage(), (Object) e);
        }
    }

}
