/*
 * Runs ImporterDefault's two-argument importEntity with the database type fixed to Oracle, so this
 * entry point takes only the schema.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class OracleImporterDefault extends ImporterDefault {

    public OracleImporterDefault(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.ORACLE);
    }
}
