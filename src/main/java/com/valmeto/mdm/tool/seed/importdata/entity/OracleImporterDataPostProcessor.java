/*
 * Binds the Oracle-compatible data post-processor to Oracle. importEntity forwards with
 * DatabaseType.ORACLE, and getMetaDataLoader returns an Oracle loader.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.OracleMetadataLoader;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class OracleImporterDataPostProcessor extends OracleCompatibleImporterDataPostProcessor {

    static final Logger log = Logger.getLogger(OracleImporterDataPostProcessor.class);

    public OracleImporterDataPostProcessor(Connection conn, String shemaName, SchemaViewMetaData schemaViewMetaData) {
        super(conn, shemaName, schemaViewMetaData);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        // Fixes the database type here, so the inherited two-argument logic always runs for
        // Oracle.
        return super.importEntity(schemaMetaData, DatabaseType.ORACLE);
    }

    @Override
    protected MetaDataLoader getMetaDataLoader() {
        // A new loader is created on each call, so calls never share loader state.
        return new OracleMetadataLoader();
    }
}
