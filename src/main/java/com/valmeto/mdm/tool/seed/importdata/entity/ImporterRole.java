/*
 * Creates the schema's roles from the statements that DatabaseDdlUtils builds for an ADD action on
 * the whole schema. A failure whose cause is an SQLException goes to the abstract
 * handleSQLException, which returns true to tolerate it and continue. Any other failure, or one
 * the handler rejects, is logged and returns false at once.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseDdlUtils;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class ImporterRole extends AbstractImporter {

    static final Logger log = Logger.getLogger(ImporterRole.class);

    public ImporterRole(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {

        List<String> ddls = DatabaseDdlUtils.getRoleDdl(new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, schemaMetaData), databaseType);

        for (String ddl : ddls) {

            // StringUtils.isEmpty matches both null and zero-length entries, so neither is ever
            // executed.
            if (StringUtils.isEmpty(ddl)) {
                continue;
            }

            try {

                log.info("ddl: " + ddl);
                execute(connection, ddl);

            } catch (Exception e) {

                if (e.getCause() instanceof SQLException) {
                    if (!handleSQLException((SQLException) e.getCause())) {
                        log.error("error: " + ddl, e);
                        return false;
                    }
                } else {
                    log.error("error: " + ddl, e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each database decides here which SQL errors are harmless.
     */
    protected abstract boolean handleSQLException(SQLException e);
}
