/*
 * Reads and writes the HISTORICAL_BO_EXTRACT table, which stores the last extract date for each
 * base object name, through the resource's deala. Each method wraps SQLException in
 * RuntimeException. The insert is committed at once, while the delete is only flushed with the
 * lock kept, so its commit is left to a later call on the same deala. The resource must be
 * initialized first, or getDeala throws IllegalStateException.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.batchcontroller.BatchJobUtil;

import java.sql.SQLException;
import java.sql.Timestamp;

class HistoricalBOExtractDataHandler {

    private final ExtractBVTVersionsConfig config;
    private final ExtractBVTVersionsResource resource;

    HistoricalBOExtractDataHandler(ExtractBVTVersionsConfig aConfig, ExtractBVTVersionsResource aResource) {
        config = aConfig;
        resource = aResource;
    }

    boolean tableIsEmpty() {
        try {
            // The whole table is checked, whatever the base object name.
            return BatchJobUtil.tableIsEmpty(resource.getDeala(), "HISTORICAL_BO_EXTRACT");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    void createHistoricalBOExtractRow() {
        try {
            String insert = createInsertDML();
            // The limit date is copied into a new Timestamp built from its milliseconds before it
            // is bound as the second parameter.
            resource.getDeala().toExecute(insert, config.getBoName(), new Timestamp(config.getLimitDate().getTime()));
            resource.getDeala().commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private String createInsertDML() {
        StringBuilder insert = new StringBuilder();
        insert.append("INSERT INTO " + "HISTORICAL_BO_EXTRACT" + " ( BASE_OBJECT_NAME, LAST_EXTRACT_DATE ) ");
        insert.append("VALUES ( ?, ? )");
        return insert.toString();
    }

    Timestamp readLatestExtractDate() {
        try {
            // MAX picks the latest date when the base object has several rows; SQL MAX yields NULL
            // when no row matches.
            String select = "SELECT MAX(LAST_EXTRACT_DATE) FROM HISTORICAL_BO_EXTRACT WHERE BASE_OBJECT_NAME = ?";
            return resource.getDeala().queryTimestamp(select, config.getBoName());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    void deleteHistoricalBOExtractRow() {
        try {
            String delete = createDeleteDML();
            resource.getDeala().toExecute(delete, config.getBoName());
            // No commit follows, so the delete stays open in the deala's transaction until a later
            // commit or rollback.
            resource.getDeala().flushKeepLock();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private String createDeleteDML() {
        StringBuilder delete = new StringBuilder();
        delete.append("DELETE FROM HISTORICAL_BO_EXTRACT WHERE BASE_OBJECT_NAME = ?");
        return delete.toString();
    }

}
