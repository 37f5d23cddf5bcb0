/*
 * Oracle role importer that runs the inherited role DDL with the Oracle database type and decides,
 * per SQL error code, whether the run may continue.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class OracleImporterRole extends ImporterRole {

    static final Logger log = Logger.getLogger(OracleImporterRole.class);

    public OracleImporterRole(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.ORACLE);
    }

    @Override
    protected boolean handleSQLException(SQLException e) {
        // It is ok if MDM role already exist.
        if (e.getErrorCode() == 1921) {
            log.warn("this role conflicts with another user or role name");
            return true;
        } else {
            // Any other error code is logged here and again by ImporterRole, and then the run
            // stops with false.
            log.error("error", e);
            return false;
        }
    }

}
