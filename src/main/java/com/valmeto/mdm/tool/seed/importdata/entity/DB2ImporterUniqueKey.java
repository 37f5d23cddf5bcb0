/*
 * Imports unique keys for DB2 by passing DatabaseType.DB2 to the inherited importEntity.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import java.sql.Connection;

public class DB2ImporterUniqueKey extends ImporterUniqueKey {

  public DB2ImporterUniqueKey(Connection aConn) {
    super(aConn);
  }

  @Override
  public boolean importEntity(SchemaMetaData schemaMetaData) {
    return importEntity(schemaMetaData, DatabaseType.DB2);
  }

}
