/*
 * Imports column defaults through the inherited two-argument importEntity, fixing the database
 * type to SQL Server.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class SqlServerImporterDefault extends ImporterDefault {

    public SqlServerImporterDefault(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.SQLSERVER);
    }

}
