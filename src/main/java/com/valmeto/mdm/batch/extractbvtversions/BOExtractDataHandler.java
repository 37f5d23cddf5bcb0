package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Extract BVT Versions BO Extract Data Handler
 */
class BOExtractDataHandler {

    private static final Logger LOGGER = LogManager.getLogger(BOExtractDataHandler.class);

    private final ExtractBVTVersionsConfig   config;
    private final ExtractBVTVersionsResource resource;

    /**
     * Create new BO Extract Data Handler
     *
     * @param aConfig   the config
     * @param aResource the resource
     */
    BOExtractDataHandler(ExtractBVTVersionsConfig aConfig, ExtractBVTVersionsResource aResource) {
        config = aConfig;
        resource = aResource;
    }

    /**
     * @return true if the table is empty
     */
    boolean tableIsEmpty() {
        try {
            return BatchJobUtil.tableIsEmpty(resource.getDeala(), config.getBOExtractName());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create BO extract records
     *
     * @param bvtResults the bvt results
     */
    void createBOExtractRows(List<ExtractBVTVersionsCalculatorResult> bvtResults) {
        for (ExtractBVTVersionsCalculatorResult bvtResult : bvtResults) {
            createBOExtractRow(bvtResult);
        }
    }

    /**
     * Create BO extract row
     *
     * @param bvtResult the bvt results
     */
    private void createBOExtractRow(ExtractBVTVersionsCalculatorResult bvtResult) {
        String insert = createInsertDML(bvtResult);
        // The value order must match getColumnNames, which createInsertDML uses for the column
        // list.
        Object[] arguments = bvtResult.getColumnValues().toArray();
        resource.getDeala().toExecute(insert, arguments);
    }

    /**
     * Create BO extract reject row
     *
     * @param rowidObject      rowid of the rejected object
     * @param errorDescription error description
     */
    void createBOExtractRejectRow(Object rowidObject, String errorDescription) {
        String insert = createInsertDMLForReject();
        List<Object> columnValues = new ArrayList<>();
        columnValues.add(config.getRowidJob());
        columnValues.add(config.getJobStartDate());
        columnValues.add(rowidObject);
        columnValues.add(errorDescription);
        // PROCESSED starts at 0, so the next run will reinsert this object into its block table.
        columnValues.add(0);
        Object[] arguments = columnValues.toArray();
        resource.getDeala().toExecute(insert, arguments);
    }

    /**
     * Insert rejected records into block table Generate block ids for the same with
     * block no continuing from the maximum block of the block table
     */
    void insertRejectsIntoBlockTable() {
        LOGGER.info("Processing previously rejected records");
        String dml = createInsertDMLForReprocessingRejects();
        LOGGER.debug("Insert SQL for reprocessing rejects: " + dml);
        resource.getDeala().toExecute(dml);
        // The inserted block rows are committed before the rejects are marked as processed.
        try {
            resource.getDeala().commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Mark these rejects as processed
        dml = createUpdateDMLForProcessedRejects();
        LOGGER.debug("Update SQL for marking rejects as processed: " + dml);
        resource.getDeala().toExecute(dml);
    }

    /**
     * Create insert DML SQL for reprocessing rejects.
     *
     * Will generate block ids depending on maximum block in the block table for
     * this iteration
     *
     * @return the SQL
     */
    private String createInsertDMLForReprocessingRejects() {
        StringBuilder header = new StringBuilder();
        header.append("INSERT INTO ").append(config.getBlockTableName()).append(" (BLOCK, ROWID_OBJECT) ");
        StringBuilder selectStatement = new StringBuilder();
        selectStatement.append(" SELECT (");
        // The new block numbers start from the current maximum block, so reprocessed rejects never
        // share a block with rows already in the block table. DENSE_RANK is 1-based, so with a
        // maximum of 4 and a block size of 100, the first 100 rejects get block 5 and the 101st
        // gets block 6.
        selectStatement.append(config.getMaxBlockOfBlockTable());
        selectStatement
                .append(" + (FLOOR((DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) - 1) / %d) + 1)) AS BLOCK, ROWID_OBJECT")
                .append(" FROM ");
        selectStatement.append(config.getBOExtractRejectName() + " RJ ");
        // Only unprocessed rejects are taken, and NOT EXISTS skips any ROWID_OBJECT already in the
        // block table, so an object is never queued twice in one run.
        selectStatement.append(" WHERE PROCESSED = ").append(0);
        selectStatement.append(" AND NOT EXISTS (SELECT 1 FROM ");
        selectStatement.append(config.getBlockTableName()).append(" BLK ");
        selectStatement.append("WHERE RJ.ROWID_OBJECT=BLK.ROWID_OBJECT)");
        // The %d placeholder is filled with the block size only after the whole select is built.
        // Any other % sign in a table name would break String.format.
        return header.toString() + String.format(selectStatement.toString(), config.getBlockSize());
    }

    /**
     * Update processed column to one for all reject records which are processed
     *
     * @return the SQL
     */
    private String createUpdateDMLForProcessedRejects() {
        StringBuilder updateStatement = new StringBuilder();
        updateStatement.append("UPDATE ");
        updateStatement.append(config.getBOExtractRejectName());
        updateStatement.append(" SET PROCESSED = ").append(1);
        updateStatement.append(" WHERE PROCESSED = ").append(0);
        updateStatement.append(" and ROWID_JOB <> '");
        updateStatement.append(config.getRowidJob());
        updateStatement.append("'");
        return updateStatement.toString();
    }

    /**
     * Create insert DML SQL
     *
     * @return the SQL
     */
    private String createInsertDMLForReject() {
        StringBuilder header = new StringBuilder();
        header.append("INSERT INTO ").append(config.getBOExtractRejectName()).append(" (");
        StringBuilder bind = new StringBuilder();
        bind.append("VALUES ( ");

        header.append("ROWID_JOB").append(", ");
        bind.append("?, ");

        header.append("START_RUN_DATE").append(", ");
        bind.append("?, ");

        header.append("ROWID_OBJECT").append(", ");
        bind.append("?, ");

        header.append("ERROR_DESCRIPTION").append(", ");
        bind.append("?, ");

        header.append("PROCESSED");
        bind.append("?");

        header.append(") ");
        bind.append(")");

        // Columns and bind markers are kept in the same order as the values built in
        // createBOExtractRejectRow.
        return header.toString() + bind.toString();
    }

    /**
     * Delete reject records of jobs older than the configured number of reject
     * extracts to keep, based on START_RUN_DATE
     */
    void purgeOldRejectRecords() {
        LOGGER.info("Remove old reject records");
        StringBuilder deleteStatement = new StringBuilder();
        Timestamp minStartRunDateForRejectPurge = getMinStartRunDateForRejectPurge();

        // A null date means there is nothing old enough to purge, so no delete is run.
        if (minStartRunDateForRejectPurge != null) {
            deleteStatement.append("DELETE FROM ");
            deleteStatement.append(config.getBOExtractRejectName());
            deleteStatement.append(" WHERE START_RUN_DATE < ?");

            LOGGER.debug("SQL for deleting records from reject table : " + deleteStatement.toString());

            try {
                List<Object> columnValues = new ArrayList<>();
                columnValues.add(minStartRunDateForRejectPurge);
                LOGGER.info("Deleting reject records for all job started before this date "
                        + minStartRunDateForRejectPurge);
                resource.getDeala().toExecute(deleteStatement.toString(), columnValues.toArray());
                resource.getDeala().commit();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Get the oldest start run date still kept according to the configured number
     * of reject extracts to keep, to be used in the deletion criteria
     *
     * @return DateTime from START_RUN_DATE
     */
    private Timestamp getMinStartRunDateForRejectPurge() {
        StringBuilder selectStatement = new StringBuilder();
        int maxRejectExtractToKeep = AppProperties.getInstance().getIntProperty(
                "cmx.server.batch.extractbvtversions.maxJobRejectExtractToKeep", 10);

        selectStatement.append("SELECT START_RUN_DATE FROM ");
        selectStatement.append(config.getBOExtractRejectName());
        selectStatement.append(" GROUP BY START_RUN_DATE ORDER BY START_RUN_DATE DESC");

        try {
            final List<Row> rejectRows = resource.getDeala().query(null,
                    selectStatement.toString());

            // With no more distinct run dates than the number to keep, nothing is purged and null
            // is returned.
            if (rejectRows.size() <= maxRejectExtractToKeep) {
                return null;
            } else {
                // This is the oldest date that is kept, counting newest first. With keep=10 and 15
                // distinct dates, the tenth newest is returned, and only the five older ones are
                // deleted by the "<" test.
                return rejectRows.get(maxRejectExtractToKeep - 1).getTimestamp("START_RUN_DATE");
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create insert DML SQL
     *
     * @param bvtResult the bvt result
     * @return the SQL
     */
    private String createInsertDML(ExtractBVTVersionsCalculatorResult bvtResult) {
        StringBuilder header = new StringBuilder();
        header.append("INSERT INTO ").append(config.getBOExtractName()).append(" ( ");
        StringBuilder bind = new StringBuilder();
        bind.append("VALUES ( ");

        for (String columnName : bvtResult.getColumnNames()) {
            header.append(columnName).append(", ");
            bind.append("?, ");
        }

        // This drops the trailing ", " after the last column. With no columns, it would cut into
        // "( " and produce invalid SQL.
        header.delete(header.length() - 2, header.length()).append(" ");
        header.append(") ");

        bind.delete(bind.length() - 2, bind.length()).append(" ");
        bind.append(") ");

        return header.toString() + bind.toString();
    }

    /**
     * Delete BO extract rows
     *
     * @param rowidObject must not be <code>null</code>
     */
    void deleteBOExtractRows(Object rowidObject) {
        String delete = createDeleteDML();
        // The rowid is bound to the single placeholder in createDeleteDML.
        resource.getDeala().toExecute(delete, rowidObject);
    }

    /**
     * Create delete DML SQL.
     *
     * @return the delete DML SQL.
     */
    private String createDeleteDML() {
        StringBuilder delete = new StringBuilder();
        delete.append("DELETE FROM ").append(config.getBOExtractName()).append(" ");
        delete.append("WHERE ROWID_OBJECT = ?");
        return delete.toString();
    }

}
