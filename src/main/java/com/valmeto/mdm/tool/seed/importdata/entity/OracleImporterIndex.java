/*
 * Oracle index importer that tolerates two specific Oracle errors, so an index run can go on past
 * indexes that already exist in some form.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;
import java.sql.SQLException;

public class OracleImporterIndex extends ImporterIndex {

    /**
     * Compared with SQLException.getErrorCode on the cause of a failed execution.
     */
    private static final int NAME_ALREADY_USED = 955;
    private static final int COLUMN_LIST_ALREADY_INDEXED = 1408;

    public OracleImporterIndex(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.ORACLE);
    }

    @Override
    protected boolean stopProcessing(Exception e) {

        if (e.getCause() instanceof SQLException) {
            SQLException sqlEx = (SQLException) e.getCause();

            // Only the wrapped cause is checked. For these two codes the failing index is skipped
            // and the run continues; every other error stops it.
            if (sqlEx.getErrorCode() == NAME_ALREADY_USED || sqlEx.getErrorCode() == COLUMN_LIST_ALREADY_INDEXED) {
                return false;
            }
        }

        return true;
    }
}
