/*
 * Imports roles by calling the base importer with SQL Server as the database type, and overrides
 * the base class's SQL error handling.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SqlServerImporterRole extends ImporterRole {

    static final Logger log = Logger.getLogger(SqlServerImporterRole.class);

    public SqlServerImporterRole(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.SQLSERVER);
    }
    
    /**
     * Logs only the fixed text "error", without the exception or its message, and returns false to
     * the base importer.
     */
    @Override
    protected boolean handleSQLException(SQLException e) {
    	log.error("error");
		return false;
	}
}
