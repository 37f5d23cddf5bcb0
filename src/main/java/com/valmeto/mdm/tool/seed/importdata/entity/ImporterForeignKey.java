/*
 * Creates the schema's foreign keys one statement at a time through buildDdlStatement, executing
 * each in order and returning false at the first exception.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

import org.apache.log4j.Logger;

public abstract class ImporterForeignKey extends AbstractImporter {

  static final Logger log = Logger.getLogger(ImporterForeignKey.class);

  public ImporterForeignKey(Connection aConn) {
    super(aConn);
  }

  protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
    String ddl = null;
    for (ForeignKeyMetaData foreignKeyMetaData : schemaMetaData.getForeignKeys()) {
      try {
        // If building fails, ddl keeps the previous statement (or null) in the error log, and keys
        // created earlier remain.
        ddl = buildDdlStatement(foreignKeyMetaData, databaseType);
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
