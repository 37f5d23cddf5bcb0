/*
 * Finds and relocates conflicting records for one block of a parallel batch. The constructor reads
 * the child foreign keys of the BO, groups them by child table name and keeps only the child
 * tables that have at least two FKs to this parent. findConflictRecords runs, for each ordered
 * pair of distinct FK columns in each such child, the queries that a subclass builds, and collects
 * their RECORD_PK values in an instance list. moveConflictRecords passes that list to the
 * subclass, which moves those records to the block from task.getNonExistentBlock(), then clears
 * the list. The two calls therefore have to be made on the same instance, with find first.
 */
package com.valmeto.mdm.batch.conflictmanager;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

abstract class BlockConflictManagerAbstract implements BlockConflictManager
{
    private static final Logger LOGGER = Logger.getLogger(BlockConflictManagerAbstract.class);
    /**
     * A child with only one FK to this parent is never checked.
     */
    private static final int MINIMUM_NO_OF_FK = 2;
    /**
     * Keyed by child table name and built once in the constructor. When it is empty,
     * findConflictRecords runs no queries and returns false.
     */
    private final Map<String, List<ForeignKey>> multiFKsOnSameParent;
    /**
     * Filled by findConflictRecords and used up by moveConflictRecords. Contains checks keep each
     * PK once, in the order it was first found.
     */
    private final List<Integer> pkOfConflictRecords = new ArrayList<>();

    BlockConflictManagerAbstract(MrmRepository repos, MrmBaseObject bo)
    {
        List<ForeignKey> childFKs = MetaDataUtils.getChildrenBOs(repos, bo);
        LOGGER.info(bo.getTable().getTableName() + " childFKs: " + childFKs);
        Map<String, List<ForeignKey>> fkPerBoName = groupFksByBoName(childFKs);

        // For example, a child with FKs on columns A and B to this parent is kept, while a child
        // with only column A is dropped.
        multiFKsOnSameParent = getGroupWithMoreThanOneFkOnTheSameParent(fkPerBoName);

        if (!multiFKsOnSameParent.isEmpty())
        {
            if (LOGGER.isInfoEnabled())
            {
                String message = "Has %d child BOs with more than one FK to %s";
                message = String.format(message, multiFKsOnSameParent.size(), bo.getName());
                LOGGER.info(message);
            }

            if (LOGGER.isDebugEnabled())
            {
                for (Map.Entry<String, List<ForeignKey>> entry : multiFKsOnSameParent.entrySet())
                {
                    for (ForeignKey fk : entry.getValue())
                    {
                        String message = "%s.%s ON %s.%s";
                        message = String.format(message, fk.getChildBoTableName(), fk.getChildColumnName(), fk.getParentTableName(), fk.getParentColumnName());
                        LOGGER.debug(message);
                    }
                }
            }
        }
    }

    /**
     * Keys are child table names, and each list keeps the FKs in input order. An empty input gives
     * an empty map.
     */
    public static Map<String, List<ForeignKey>> groupFksByBoName(List<ForeignKey> foreignKeys)
    {
        Map<String, List<ForeignKey>> nonSystemForeignKeys = new HashMap<>();
        for (ForeignKey foreignKey : foreignKeys)
        {
            String boName = foreignKey.getChildBoTableName();
            if (nonSystemForeignKeys.containsKey(boName))
            {
                nonSystemForeignKeys.get(boName).add(foreignKey);
            }
            else
            {
                List<ForeignKey> listOfForeignKeys = new ArrayList<>();
                listOfForeignKeys.add(foreignKey);
                nonSystemForeignKeys.put(boName, listOfForeignKeys);
            }
        }
        return nonSystemForeignKeys;
    }

    /**
     * The value lists are the same list objects as in the input map, not copies.
     */
    private Map<String, List<ForeignKey>> getGroupWithMoreThanOneFkOnTheSameParent(Map<String, List<ForeignKey>> foreignKeys)
    {
        Map<String, List<ForeignKey>> moreThanOneFkOnTheSameParent = new HashMap<>();
        for (Map.Entry<String, List<ForeignKey>> entry : foreignKeys.entrySet())
        {
            if (entry.getValue().size() >= MINIMUM_NO_OF_FK)
            {
                moreThanOneFkOnTheSameParent.put(entry.getKey(), entry.getValue());
            }
        }
        return moreThanOneFkOnTheSameParent;
    }

    @Override
    public final boolean findConflictRecords(
        final Connection connection,
        final TaskCheck task,
        final String blockTable)
    {

        // Clearing comes first, so no result from an earlier call survives, even when the argument
        // check below throws.
        pkOfConflictRecords.clear();

        if (connection == null || task == null || blockTable == null)
        {
            throw new IllegalArgumentException("Coding error: Passed parameter is null");
        }

        Long currentBlock = task.getBlock();
        List<Long> otherBlocks = task.getBlockOfOtherThreads();

        // When there are no other thread blocks or the task is empty, no query runs and the result
        // is false.
        if (!otherBlocks.isEmpty() && !task.isEmpty())
        {
            Deala deala = new Deala(connection);
            processAllChildBO(deala, blockTable, currentBlock, otherBlocks);
        }
        return !pkOfConflictRecords.isEmpty();//If any record found that will be a conflict record
    }

    private void processAllChildBO(Deala deala, String blockTable, Long currentBlock, List<Long> otherBlocks)
    {
        for (Map.Entry<String, List<ForeignKey>> entry : multiFKsOnSameParent.entrySet())
        {
            if (LOGGER.isDebugEnabled())
            {
                String childBoName = entry.getKey();
                LOGGER.debug("checkForConflicts on child " + childBoName);
            }
            processAllForeignKeysOfBO(deala, blockTable, currentBlock, otherBlocks, entry);
        }
    }

    /**
     * Pairs are ordered, so FKs on columns A, B and C give six pairs: AB, AC, BA, BC, CA and CB.
     * Pairs on the same child column are skipped. Each pair runs every query the subclass returns.
     */
    private void processAllForeignKeysOfBO(Deala deala, String blockTable, Long currentBlock, List<Long> otherBlocks, Map.Entry<String, List<ForeignKey>> entry)
    {
        for (ForeignKey fkSelect : entry.getValue())
        {
            for (ForeignKey fkWhere : entry.getValue())
            {
                if (fkSelect.getChildColumnName().equals(fkWhere.getChildColumnName()))
                {
                    continue;
                }
                List<BlockConflictQuery> blockConflictQuery = createQueriesToFindConflicts(blockTable, currentBlock, otherBlocks, fkSelect, fkWhere);

                for (BlockConflictQuery query : blockConflictQuery)
                {
                    LOGGER.debug(query);
                    try
                    {
                        // Each query's select must return an integer column named RECORD_PK.
                        List<Row> conflictRows = deala.query(null, query.getSelect(), query.getBinds()); //NOSONAR
                        for (Row conflictRow : conflictRows)
                        {
                            Integer recordPK = conflictRow.getInteger("RECORD_PK");

                            if (recordPK == null)
                            {
                                // This stops the whole scan. PKs already collected stay in the
                                // list.
                                throw new SipRuntimeException("Coding Error: RECORD_PK is null.");
                            }

                            if (!pkOfConflictRecords.contains(recordPK))
                            {
                                pkOfConflictRecords.add(recordPK);
                            }
                        }
                    } catch (SQLException e)
                    {
                        // The SQL state and message are carried into the runtime exception.
                        throw new SipRuntimeException(e.getSQLState(), e.getLocalizedMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * The hook builds the queries that find records in currentBlock whose FK values, compared
     * through fkSelect and fkWhere, meet records in otherBlocks. Each query must return a
     * RECORD_PK column.
     */
    protected abstract List<BlockConflictQuery> createQueriesToFindConflicts(String blockTable, Long currentBlock, List<Long> otherBlocks, ForeignKey fkSelect, ForeignKey fkWhere);

    @Override
    public final void moveConflictRecords(
        final Connection connection,
        final TaskCheck task,
        final String blockTable)
    {

        if (connection == null || task == null || blockTable == null)
        {
            throw new IllegalArgumentException("Coding error: Passed parameter is null");
        }

        // The method returns early when findConflictRecords found nothing or was never called. The
        // argument check above still runs first.
        if (pkOfConflictRecords.isEmpty())
        {
            return;
        }
        LOGGER.debug("moveConflictRecords");
        Long currentBlock = task.getBlock();
        Long conflictBlock = task.getNonExistentBlock();
        Deala deala = new Deala(connection);
        moveConflictRecords(connection, deala, blockTable, currentBlock, conflictBlock, pkOfConflictRecords);
        // The list is cleared only after the subclass move returns. If the move throws, the PKs
        // are kept.
        pkOfConflictRecords.clear();
    }

    protected abstract void moveConflictRecords(Connection connection, Deala deala, String blockTable, Long currentBlock, Long conflictBlock, List<Integer> conflictRecordPks);

    /**
     * Shared helper for subclasses when they meet an FK relationship they cannot handle. It always
     * throws.
     */
    protected void throwRelationshipNotSupported()
    {
        throw new SipRuntimeException("Coding error: BlockConflictManager. Relationship not supported.");
    }
}
