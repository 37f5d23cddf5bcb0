/*
 * Imports SQL Server indexes. Before the base import runs, one named index is marked clustered and
 * placed in its table's data space. During the import, stopProcessing lets the base importer
 * continue past the error code named INDEX_ALREADY_EXISTS and stop on any other error.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;
import java.sql.SQLException;

public class SqlServerImporterIndex extends ImporterIndex {

    private static final int INDEX_ALREADY_EXISTS = 1913;
    private static final String TABLE_CLUSTERED = "NI_JOB_METRIC_ASYKVL";

    public SqlServerImporterIndex(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(setupClusteredIndex(schemaMetaData), DatabaseType.SQLSERVER);
    }

    /**
     * Scans every index of every table and changes the matching ones in place. It returns the same
     * SchemaMetaData object it was given.
     */
    private SchemaMetaData setupClusteredIndex(SchemaMetaData schemaMetaData) {
        for (TableMetaData table : schemaMetaData.getTables()) {
            for (IndexMetaData indexMetaData : table.getIndexes()) {
                if (indexMetaData.getName().equals(TABLE_CLUSTERED)) {
                    indexMetaData.setClustered(true);
                    indexMetaData.setTableSpaceName(table.getDataSpace());
                }
            }
        }
        return schemaMetaData;
    }

    @Override
    protected boolean stopProcessing(Exception e) {
        // Only the exception's cause is inspected. An SQLException thrown directly, or any other
        // cause, stops processing.
        if (e.getCause() instanceof SQLException) {
            SQLException sqlEx = (SQLException) e.getCause();
            if (sqlEx.getErrorCode() == INDEX_ALREADY_EXISTS) {
                return false;
            }
        }
        return true;
    }

}
