/*
 * Imports indexes for DB2 through the inherited two-argument import, and keeps every index column
 * by overriding the removal check.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class DB2ImporterIndex extends ImporterIndex {

    public DB2ImporterIndex(Connection aConn) {
        super(aConn);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return importEntity(schemaMetaData, DatabaseType.DB2);
    }

    @Override
    protected boolean isToRemove(IndexColumnMetaData column) {
        // Returns false for every column without inspecting it, so no column is dropped from a DB2
        // index on this check.
        return false;
    }
}
