/*
 * Imports primary keys by calling the base importer with the SQL Server database type.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class SqlServerImporterPrimaryKey extends ImporterPrimaryKey {

    public SqlServerImporterPrimaryKey(Connection conn) {
        super(conn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.SQLSERVER);
    }

}
