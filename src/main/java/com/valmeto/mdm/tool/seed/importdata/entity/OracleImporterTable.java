/*
 * Runs the shared table creation in ImporterTable with the database type fixed to Oracle; every
 * error still stops the run.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class OracleImporterTable extends ImporterTable {

    public OracleImporterTable(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.ORACLE);
    }
}
