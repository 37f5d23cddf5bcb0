/*
 * Imports foreign keys for DB2 by calling the inherited two-argument import with DatabaseType.DB2.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class DB2ImporterForeignKey extends ImporterForeignKey {
    public DB2ImporterForeignKey(Connection aConn) {
        super(aConn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.DB2);
    }
}
