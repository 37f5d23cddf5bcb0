/*
 * Imports column defaults for DB2 by fixing the database type passed to the inherited two-argument
 * import.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class DB2ImporterDefault extends ImporterDefault {

    public DB2ImporterDefault(Connection aConn) {
        super(aConn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.DB2);
    }
}
