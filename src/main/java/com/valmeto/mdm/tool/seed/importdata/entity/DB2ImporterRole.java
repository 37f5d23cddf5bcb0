/*
 * Imports roles for DB2 through the inherited two-argument import, and overrides the SQLException
 * hook to return false for every exception.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;
import java.sql.SQLException;

public class DB2ImporterRole extends ImporterRole {

    public DB2ImporterRole(Connection aConn) {
        super(aConn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.DB2);
    }

    @Override
    protected boolean handleSQLException(SQLException e) {
        // The exception is not inspected; every SQLException gives the same false answer.
        return false;
    }
}
