/*
 * Implements the unmerge variant of block conflict handling by overriding two hooks of
 * BlockConflictManagerAbstract. createQueriesToFindConflicts builds a single SQL query that finds
 * records in the current block linked, through a child table, to records held in any other block.
 * moveConflictRecords then moves each such record into a conflict block, one UPDATE per record,
 * and commits once at the end. If any update fails, the whole move is rolled back.
 */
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

class BlockConflictManagerUnmerge
        extends BlockConflictManagerAbstract {

    private static final Logger LOGGER = Logger.getLogger(BlockConflictManagerUnmerge.class);

    BlockConflictManagerUnmerge(
            final MrmRepository repos,
            final MrmBaseObject bo) {
        super(repos, bo);
    }

    @Override
    protected List<BlockConflictQuery> createQueriesToFindConflicts(
            final String blockTable,
            final Long currentBlock,
            final List<Long> otherBlocks,
            final ForeignKey fkSelect,
            final ForeignKey fkWhere) {
        // 1 query for unmerge going to kick all RDTs from the set
        // with RDTs involved in the actions under the parent-child relationship
        final String select = createSelectToRetrieveConflicts(blockTable, fkSelect, fkWhere, otherBlocks);
        final List<Object> binds = createBindValues(currentBlock, otherBlocks);
        final BlockConflictQuery blockConflictQuery
                = createBlockConflictQuery(select, binds);
        final List<BlockConflictQuery> blockConflictQueries = new ArrayList<>();
        blockConflictQueries.add(blockConflictQuery);
        return blockConflictQueries;
    }

    private String createSelectToRetrieveConflicts(
            final String blockTable,
            final ForeignKey fkSelect,
            final ForeignKey fkWhere,
            final List<Long> otherBlocks) {
        // @formatter:off
        // 'fkWhere' related part is included in 'fkSelect' related
        // WHERE clause
        final StringBuilder select = new StringBuilder();
        select.append("SELECT D.ROWID_OBJECT AS RECORD_PK ");
        select.append("FROM ").append(blockTable).append(" D ");
        // The single placeholder here takes currentBlock, the first bind value, so only records of
        // the current block can be returned as conflicts.
        select.append("WHERE D.BLOCK = ? AND D.ROWID_OBJECT IN ( ");
            // start 'fkSelect' related SELECT
            if (fkSelect.isRowidObjectRelation()) {
                select.append("SELECT C.").append(fkSelect.getChildColumnName()).append(" ");
                select.append("FROM ").append(fkSelect.getChildBoTableName()).append(" C ");
            } else if (fkSelect.isUkRelation()) {
                select.append("SELECT PS.ROWID_OBJECT ");
                select.append("FROM ").append(fkSelect.getChildBoTableName()).append(" C ");
                select.append("INNER JOIN ").append(fkSelect.getParentBoTableName()).append(" PS ");
                select.append("ON ( C.").append(fkSelect.getChildColumnName()).append(" = ");
                select.append("PS.").append(fkSelect.getParentColumnName()).append(" ) ");
            } else {
                throwRelationshipNotSupported();
            }
            // Restricts child rows to those whose fkWhere column points at something held in the
            // other blocks, as computed by the inner sub-select.
            select.append("WHERE C.").append(fkWhere.getChildColumnName()).append(" IN ( ");
                // start 'fkWhere' related SELECT
                if (fkWhere.isRowidObjectRelation()) {
                    select.append("SELECT J.ROWID_OBJECT ");
                    select.append("FROM ").append(blockTable).append(" J ");
                    select.append("WHERE J.BLOCK IN ( ");
                } else if (fkWhere.isUkRelation()) {
                    select.append("SELECT PW.").append(fkWhere.getParentColumnName()).append(" ");
                    select.append("FROM ").append(blockTable).append(" J ");
                    select.append("INNER JOIN ").append(fkWhere.getParentBoTableName()).append(" PW ");
                    select.append("ON ( PW.ROWID_OBJECT = J.ROWID_OBJECT ) ");
                    select.append("WHERE J.BLOCK IN ( ");
                } else {
                    throwRelationshipNotSupported();
                }
                    // Writes one placeholder per entry of otherBlocks, and the next line removes
                    // the trailing ", ". For otherBlocks [5, 8] this produces "?, ?".
                    for (int i = 0; i < otherBlocks.size(); i++) {
                        select.append("?, ");
                    }
                    select.delete(select.length() - 2, select.length());
                select.append(" ) ");
                // These GROUP BY clauses group on the selected column alone, so each sub-select
                // returns every value only once.
                if (fkWhere.isRowidObjectRelation()) {
                    select.append("GROUP BY J.ROWID_OBJECT ");
                } else if (fkWhere.isUkRelation()) {
                    select.append("GROUP BY PW.").append(fkWhere.getParentColumnName()).append(" ");
                } else {
                    throwRelationshipNotSupported();
                }
                // end 'fkWhere' related SELECT
            select.append(" ) ");
            if(fkSelect.isRowidObjectRelation()) {
                select.append("GROUP BY C.").append(fkSelect.getChildColumnName()).append(" ");
            } else if (fkSelect.isUkRelation()) {
                select.append("GROUP BY PS.ROWID_OBJECT ");
            } else {
                throwRelationshipNotSupported();
            }
            // end 'fkSelect' related SELECT
        select.append(") ");
        return select.toString();
        // @formatter:on
    }

    private List<Object> createBindValues(final Long currentBlock, final List<Long> otherBlocks) {
        // Order must match the placeholders: currentBlock first, then otherBlocks in list order.
        // For currentBlock 3 and otherBlocks [5, 8], the binds are [3, 5, 8].
        final List<Object> binds = new ArrayList<>();
        binds.add(currentBlock);
        binds.addAll(otherBlocks);
        return binds;
    }

    private BlockConflictQuery createBlockConflictQuery(final String select, final List<Object> binds) {
        return new BlockConflictQuery(select, binds.toArray());
    }

    @Override
    protected void moveConflictRecords(
            final Connection connection,
            final Deala deala,
            final String blockTable,
            final Long currentBlock,
            final Long conflictBlock,
            final List<Integer> conflictRecordPKs) {
        LOGGER.info("Conflict record will be placed into block " + conflictBlock);
        try {
            int recordUpdateCount = 0;
            // Each UPDATE also requires BLOCK to equal currentBlock, so a record that is no longer
            // in the current block is left alone and adds 0 to the count. With three PKs all still
            // in block 7, moving to block 12 counts 3.
            for (Integer recordPK : conflictRecordPKs) {
                final StringBuilder moveConflictDML = new StringBuilder();
                moveConflictDML.append("UPDATE ").append(blockTable).append(" ");
                moveConflictDML.append("SET BLOCK = ? ");
                moveConflictDML.append("WHERE BLOCK = ? AND ROWID_OBJECT = ?");
                final List<Object> moveConflictBind = new ArrayList<>();
                moveConflictBind.add(conflictBlock);
                moveConflictBind.add(currentBlock);
                moveConflictBind.add(recordPK);
                // TODO efficiency: 1 recordPK per 1 UPDATE
                recordUpdateCount += deala.executeUpdate(moveConflictDML.toString(), moveConflictBind.toArray());
            }
            LOGGER.info(recordUpdateCount + " conflict records moved");
            // A single commit covers all the updates, so the records move together or not at all.
            connection.commit();
        } catch (SQLException e) {
            // The rollback failure is attached as suppressed to the original exception, so neither
            // error is lost. The original SQLException's state and message are then rethrown
            // unchecked.
            try {
                connection.rollback();
            } catch (SQLException ex) {
                e.addSuppressed(ex);
            }
            throw new SipRuntimeException(e.getSQLState(), (Object) e.getLocalizedMessage(), (Object) e);
        }
    }
}
