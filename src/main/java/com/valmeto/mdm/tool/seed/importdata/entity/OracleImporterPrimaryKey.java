/*
 * Oracle primary key importer whose entry point returns true without running any DDL, so the
 * inherited primary key loop never runs.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class OracleImporterPrimaryKey extends ImporterPrimaryKey {

    public OracleImporterPrimaryKey(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        // Primary key creation is skipped for Oracle
        return true;
    }
}
