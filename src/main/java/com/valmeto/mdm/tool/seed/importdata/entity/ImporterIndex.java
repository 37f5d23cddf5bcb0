/*
 * Creates the indexes of each table in a schema by building one DDL statement per index and
 * running it through the inherited execute helper. importEntity skips any index that isToRemove
 * rejects by its first column. On a failure it asks stopProcessing whether to abort with false or
 * move on to the next index, and subclasses override these two hooks.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;

import org.apache.log4j.Logger;

public abstract class ImporterIndex extends AbstractImporter {

    static final Logger log = Logger.getLogger(ImporterIndex.class);

    public ImporterIndex(Connection aConn) {
        super(aConn);
    }

    @Override
    protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
        // Declared outside the loops so the error log can show the last statement that was built.
        String ddl = null;

        for (Object tableObject : schemaMetaData.getTables()) {
            TableMetaData tableMetaData = (TableMetaData) tableObject;
            for (IndexMetaData indexMetaData : tableMetaData.getIndexes()) {
                try {
                    // An index with an empty column list makes get(0) throw, and that failure goes
                    // through stopProcessing just like a DDL failure.
                    IndexColumnMetaData firstColumn = indexMetaData.getColumns().get(0);
                    if (isToRemove(firstColumn)) {
                        continue;
                    }

                    ddl = buildDdlStatement(indexMetaData, databaseType);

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

        return true;

    }

    protected boolean isToRemove(IndexColumnMetaData column) {
        return column.getLst() == 0;
    }

    /**
     * By default every error is fatal and ends the run.
     */
    protected boolean stopProcessing(Exception e) {
        return true;
    }
}
