/*
 * Creates the unique constraints of each table in a schema. For each UniqueKeyMetaData from
 * getConstraints, the abstract buildDdlStatements yields statements that run in order. A
 * DataAccessException while building always ends the run with false. An execution failure goes to
 * stopProcessing, which subclasses may override to let chosen errors pass.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class ImporterUniqueKey extends AbstractImporter {

    static final Logger log = Logger.getLogger(ImporterUniqueKey.class);

    public ImporterUniqueKey(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
        for (TableMetaData tableMetaData : schemaMetaData.getTables()) {

            for (UniqueKeyMetaData uniqueKeyMetaData : tableMetaData.getConstraints()) {

                List<String> ddls;
                try {
                    ddls = buildDdlStatements(uniqueKeyMetaData, databaseType);
                } catch (DataAccessException e) {
                    log.error("error: couldn't build ddl statements ", e);
                    return false;
                }

                for (String ddl : ddls) {
                    try {
                        log.info("ddl: " + ddl);
                        execute(connection, ddl);
                    } catch (Exception e) {

                        if (stopProcessing(e)) {
                            log.error("error: " + ddl, e);
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * By default every execution error is fatal. Returning false only skips the failed statement,
     * and the rest of that constraint's list still runs.
     */
    protected boolean stopProcessing(Exception e) {
        return true;
    }
}
