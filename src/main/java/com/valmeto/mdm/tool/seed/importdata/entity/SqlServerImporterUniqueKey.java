package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

/**
 * SQL Server variant of the unique key importer; it only fixes the database type.
 */
public class SqlServerImporterUniqueKey extends ImporterUniqueKey {

    public SqlServerImporterUniqueKey(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        // SQLSERVER is fixed here. All other import behaviour comes from the inherited
        // two-argument importEntity.
        return super.importEntity(schemaMetaData, DatabaseType.SQLSERVER);
    }

}
