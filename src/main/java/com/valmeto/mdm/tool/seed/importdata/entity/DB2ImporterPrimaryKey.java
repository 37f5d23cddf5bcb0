/*
 * Imports primary keys for DB2 by calling the superclass two-argument import with the database
 * type fixed to DB2.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class DB2ImporterPrimaryKey extends ImporterPrimaryKey {

    public DB2ImporterPrimaryKey(Connection aConn) {
        super(aConn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(schemaMetaData, DatabaseType.DB2);
    }
}
