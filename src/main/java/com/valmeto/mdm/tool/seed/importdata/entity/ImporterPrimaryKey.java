/*
 * Adds a primary key to each table in a schema that names one, using the ADD-action DDL that
 * DatabaseDdlUtils builds for the given database type. Tables whose getPrimaryKeyName is null are
 * skipped. The first failure, whether in building or in executing, is logged and ends the run with
 * false, and keys already created stay in place.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseDdlUtils;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;

import org.apache.log4j.Logger;

public abstract class ImporterPrimaryKey extends AbstractImporter {

    static final Logger log = Logger.getLogger(ImporterPrimaryKey.class);

    public ImporterPrimaryKey(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
        // If getPrimaryKeyDdl throws, the log shows the previous table's statement, or null for
        // the first table.
        String ddl = null;

        for (TableMetaData tableMetaData : schemaMetaData.getTables()) {

            if (tableMetaData.getPrimaryKeyName() == null) {
                continue;
            }

            try {

                ddl = DatabaseDdlUtils.getPrimaryKeyDdl(new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, tableMetaData), databaseType);

                log.info("ddl: " + ddl);
                execute(connection, ddl);

            } catch (Exception e) {
                log.error("error: " + ddl, e);
                return false;
            }
        }

        return true;
    }
}
