/*
 * Creates each table of a schema by asking the abstract buildDdlStatements for that table's
 * statements and executing them in order. A DataAccessException while building, or any failure
 * while executing, is logged and stops the run with false. Tables already created stay, and unlike
 * the index and unique-key importers, no error is tolerated here.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class ImporterTable extends AbstractImporter {

    static final Logger log = Logger.getLogger(ImporterTable.class);

    public ImporterTable(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {

        for (TableMetaData tableMetaData : schemaMetaData.getTables()) {

            List<String> ddls;
            try {
                // One table may yield several statements, which run in list order.
                ddls = buildDdlStatements(tableMetaData, databaseType);
            } catch (DataAccessException e) {
                log.error("error: couldn't build ddl statements ", e);
                return false;
            }

            for (String ddl : ddls) {
                try {
                    log.info("ddl: " + ddl);
                    execute(connection, ddl);

                } catch (Exception e) {

                    log.error("error: " + ddl, e);
                    return false;
                }
            }
        }
        return true;
    }
}
