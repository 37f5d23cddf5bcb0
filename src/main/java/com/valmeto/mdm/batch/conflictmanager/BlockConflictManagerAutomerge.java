package com.valmeto.mdm.batch.conflictmanager;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class that provides required functionality for managing conflict records within stage table.
 * See {@link BlockConflictManagerFactory}, for creating instances of this class.
 * 
 * 
 */
class BlockConflictManagerAutomerge extends BlockConflictManagerAbstract
{
    private static final Logger LOGGER = Logger.getLogger(BlockConflictManagerAutomerge.class);


    BlockConflictManagerAutomerge(MrmRepository repos, MrmBaseObject bo)
    {
        super(repos, bo);
    }


    /**
     * Creates queries used in conflict detection
     * 
     * @param srcTable name of table with source data
     * @param currentBlock number of current block
     * @param otherBlocks other blocks for conflict detection
     * @param fkSelect foreign key for SELECT
     * @param fkWhere foreign key for WHERE
     * @return list of conflict detection queries - one query detects conflicts using source pointing to target, second query detects target pointing to source
     */
    @Override
    protected List<BlockConflictQuery> createQueriesToFindConflicts(String srcTable, Long currentBlock, List<Long> otherBlocks, ForeignKey fkSelect,
            ForeignKey fkWhere)
    {
        // query to detect conflicts using source pointing to target
        String selectOfSource = createSelectToRetrieveConflictsUsingSource(srcTable, fkSelect, fkWhere, otherBlocks);
        // Both queries use the same bind layout: the current block first, then every other block,
        // matching the placeholder order in the generated SELECT.
        List<Object> bindsOfSource = createBindValues(currentBlock, otherBlocks);
        BlockConflictQuery blockConflictQueryOfSource = createBlockConflictQuery(selectOfSource, bindsOfSource);

        // query to detect conflicts using target pointing to source
        String selectOfTarget = createSelectToRetrieveConflictsUsingTarget(srcTable, fkSelect, fkWhere, otherBlocks);
        List<Object> bindsOfTarget = createBindValues(currentBlock, otherBlocks);
        BlockConflictQuery blockConflictQueryOfTarget = createBlockConflictQuery(selectOfTarget, bindsOfTarget);

        // The source-direction query is added first and the target-direction query second; callers
        // receive both and should run both.
        List<BlockConflictQuery> blockConflictQueries = new ArrayList<>();
        blockConflictQueries.add(blockConflictQueryOfSource);
        blockConflictQueries.add(blockConflictQueryOfTarget);

        return blockConflictQueries;
    }

    /**
     * Creates query to detect conflicts using target pointing to source.
     */
    private String createSelectToRetrieveConflictsUsingTarget(String srcTable, ForeignKey fkSelect, ForeignKey fkWhere, List<Long> otherBlocks)
    {
        return createSelectToRetrieveConflicts(true, srcTable, fkSelect, fkWhere, otherBlocks);
    }

    /**
     * Creates query to detect conflicts using source pointing to target.
     */
    private String createSelectToRetrieveConflictsUsingSource(String srcTable, ForeignKey fkSelect, ForeignKey fkWhere, List<Long> otherBlocks)
    {
        return createSelectToRetrieveConflicts(false, srcTable, fkSelect, fkWhere, otherBlocks);
    }

    /**
     * Creates query to detect conflicts.
     * 
     * @param isTarget flag indicating a direction of relationship (false is for source pointing to target, true is for target pointing to source)
     * @param srcTable name of table with source data
     * @param fkSelect foreign key for SELECT
     * @param fkWhere foreign key for WHERE
     * @param otherBlocks other blocks for conflict detection
     */
    private String createSelectToRetrieveConflicts(boolean isTarget, String srcTable, ForeignKey fkSelect, ForeignKey fkWhere, List<Long> otherBlocks)
    {
        // build the select to identify conflicting records
        StringBuilder select = new StringBuilder();
        // The query returns the record indexes of target rows in the current block; the first bind
        // is the current block and the remaining binds fill the block list, in that order.
        select.append("SELECT D.RECORD_INDEX AS RECORD_PK ");
        select.append("FROM ").append(srcTable).append(" D ");
        select.append("WHERE D.TARGET = 'Y' AND D.BLOCK_NUMBER = ? AND ");
        // Only the column compared differs between directions: ROWID_OBJECT when the target points
        // to the source, SRC_ROWID_OBJECT when the source points to the target.
        if( isTarget )
        {
            select.append("D.ROWID_OBJECT IN ( ");
        }
        else
        {
            select.append("D.SRC_ROWID_OBJECT IN ( ");
        }
        // First part of nested
        if( fkSelect.isRowidObjectRelation() )
        {

            select.append("SELECT C.").append(fkSelect.getChildColumnName()).append(" ");
            select.append("FROM ").append(fkSelect.getChildBoTableName()).append(" C ");
        }
        else if( fkSelect.isUkRelation() )
        {
            select.append("SELECT PS.ROWID_OBJECT ");
            select.append("FROM ").append(fkSelect.getChildBoTableName()).append(" C ");
            select.append("INNER JOIN ").append(fkSelect.getParentBoTableName()).append(" PS ");
            select.append("ON ( C.").append(fkSelect.getChildColumnName()).append(" = ");
            select.append("PS.").append(fkSelect.getParentColumnName()).append(" ) ");
        }
        else
        {
            // Any other relationship kind aborts query building here, so no partial SQL is ever
            // returned.
            throwRelationshipNotSupported();
        }

        select.append("WHERE C.").append(fkWhere.getChildColumnName()).append(" IN ( ");

        // The inner subquery collects the parent identifiers touched by the other blocks, either
        // rowids directly or the parent's unique-key column via a join on ROWID_OBJECT.
        if( fkWhere.isRowidObjectRelation() )
        {
            select.append("SELECT J.ROWID_OBJECT ");
            select.append("FROM ").append(srcTable).append(" J ");
            select.append("WHERE J.BLOCK_NUMBER IN ( ");
        }
        else if( fkWhere.isUkRelation() )
        {

            select.append("SELECT PW.").append(fkWhere.getParentColumnName()).append(" ");
            select.append("FROM ").append(srcTable).append(" J ");
            select.append("INNER JOIN ").append(fkWhere.getParentBoTableName()).append(" PW ");
            select.append("ON ( PW.ROWID_OBJECT = J.ROWID_OBJECT ) ");
            select.append("WHERE J.BLOCK_NUMBER IN ( ");
        }
        else
        {
            throwRelationshipNotSupported();
        }

        // One placeholder is emitted per other block; the trailing comma and space are then
        // removed. For three blocks this yields "?, ?, ?". An empty list would delete the text of
        // the IN clause itself, so callers must pass at least one block.
        for( int i = 0; i < otherBlocks.size(); i++ )
        {
            select.append("?, ");
        }
        select.delete(select.length() - 2, select.length());
        select.append(" ) ");

        // The GROUP BY must match the column chosen in the inner SELECT above; changing one branch
        // without the other produces invalid SQL.
        if( fkWhere.isRowidObjectRelation() )
        {
            select.append("GROUP BY J.ROWID_OBJECT ");
        }
        else if( fkWhere.isUkRelation() )
        {
            select.append("GROUP BY PW.").append(fkWhere.getParentColumnName()).append(" ");
        }
        else
        {
            throwRelationshipNotSupported();
        }
        // This closes the inner IN subquery; the final ") " below closes the outer IN opened after
        // BLOCK_NUMBER.
        select.append(" ) ");
        if( fkSelect.isRowidObjectRelation() )
        {
            select.append("GROUP BY C.").append(fkSelect.getChildColumnName()).append(" ");
        }
        else if( fkSelect.isUkRelation() )
        {
            select.append("GROUP BY PS.ROWID_OBJECT ");
        }
        else
        {
            throwRelationshipNotSupported();
        }
        select.append(") ");
        return select.toString();
    }

    /**
     * Creates list of bind values used in query.
     */
    private List<Object> createBindValues(Long currentBlock, List<Long> otherBlocks)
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
     * Put conflict records into block with number identical to conflictBlock
     */
    @Override
    protected void moveConflictRecords(Connection connection, Deala deala, String srcTable, Long currentBlock, Long conflictBlock,
            List<Integer> recordPKs)
    {
        // Records are moved in pairs: each listed index and the index right after it are relocated
        // together.
        LOGGER.info("Conflict record will be placed into block " + conflictBlock);
        try
        {

            // Try to move records one by one
            int newRecordIndex = 0;
            // Each loop iteration issues two updates, so the count is halved in the log to report
            // pairs, e.g. 6 updated rows are logged as 3 records.
            int recordUpdateCount = 0;
            // New indexes in the conflict block start at 1 and increase by one per moved row, so
            // for two pairs the indexes 1, 2, 3 and 4 are used in order.
            for( Integer oldRecordIndex : recordPKs )
            {
                // Build move records statement
                StringBuilder moveConflictDML = new StringBuilder();
                moveConflictDML.append("UPDATE ").append(srcTable).append(" ");
                moveConflictDML.append("SET BLOCK_NUMBER = ?, RECORD_INDEX = ? ");
                moveConflictDML.append("WHERE BLOCK_NUMBER = ? AND RECORD_INDEX = ?");

                // move source block by one record
                newRecordIndex++;
                List<Object> moveConflictBind = new ArrayList<>();
                moveConflictBind.add(conflictBlock);
                moveConflictBind.add(newRecordIndex);
                moveConflictBind.add(currentBlock);
                moveConflictBind.add(oldRecordIndex);

                recordUpdateCount += deala.executeUpdate(moveConflictDML.toString(), moveConflictBind.toArray());

                // move target block by one record
                newRecordIndex++;
                moveConflictBind = new ArrayList<>();
                moveConflictBind.add(conflictBlock);
                moveConflictBind.add(newRecordIndex);
                moveConflictBind.add(currentBlock);
                // The partner row is assumed to sit at the next index in the current block,
                // directly after the row at the reported index.
                moveConflictBind.add(oldRecordIndex + 1);

                recordUpdateCount += deala.executeUpdate(moveConflictDML.toString(), moveConflictBind.toArray());

            }

            LOGGER.info((recordUpdateCount / 2) + " conflict records moved");
            // All updates are committed together at the end; on any SQL failure the whole batch is
            // rolled back and rethrown.
            connection.commit();
        } catch( SQLException e )
        {
            try
            {
                connection.rollback();
            }
            catch( SQLException suppressed )
            {
                // A failed rollback is attached to the original exception so the first cause is
                // kept.
                e.addSuppressed(suppressed);
            }
            throw new SipRuntimeException(e.getSQLState(), (Object) e.getLocalizedMessage(), (Object) e);
        }
    }

}
