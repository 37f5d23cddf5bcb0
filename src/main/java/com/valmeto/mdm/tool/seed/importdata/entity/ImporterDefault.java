/*
 * Applies column default values. For every column of every table that has a non-null default, it
 * builds ADD default DDL for the given database type and executes it, returning false at the first
 * failure.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.change.util.DatabaseDdlUtils;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;

import org.apache.log4j.Logger;

public abstract class ImporterDefault extends AbstractImporter {

  static final Logger log = Logger.getLogger(ImporterDefault.class);

  public ImporterDefault(Connection aConn) {
    super(aConn);
  }

  protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
    String ddl = null;
    for (TableMetaData tableMetaData : schemaMetaData.getTables()) {
      for (ColumnMetaData columnMetaData : tableMetaData.getColumns()) {
        if (columnMetaData.getDefaultValue() == null) {
          continue;
        }
        try {
          // If getDefaultDdl throws, ddl still holds the previous statement, so the error log
          // shows the last built DDL or null. Statements executed before the failure are not
          // rolled back here.
          ddl = DatabaseDdlUtils.getDefaultDdl(new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, columnMetaData), databaseType);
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
