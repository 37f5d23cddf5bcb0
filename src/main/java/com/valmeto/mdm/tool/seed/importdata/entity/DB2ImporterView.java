/*
 * Adapts the view importer to DB2. Schema metadata is first adjusted by getFitSchemaMetaData, view
 * SQL is used unchanged, MTIP text goes through the Oracle parser, and text is returned without
 * localization.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.OracleMtipParser;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;
import java.util.Locale;

public class DB2ImporterView extends ImporterView {

  public DB2ImporterView(Connection aConn, String aLocale, SchemaViewMetaData schemaViewMetaData) {
    super(aConn, aLocale, schemaViewMetaData);
  }

  @Override
  public boolean importEntity(SchemaMetaData schemaMetaData) {
    return super.importEntity(getFitSchemaMetaData(schemaMetaData), DatabaseType.DB2);
  }

  @Override
  protected String getBaseDependantView(String sqlView) {
    return sqlView;
  }

  @Override
  protected MtipParser getMtipParser() {
    return new OracleMtipParser();
  }

  @Override
  protected String getViewDatabaseType() {
    // The view database type name is DB2's primary representation in lower case.
    return DatabaseType.DB2.getPrimaryRepresentation().toLowerCase();
  }

  @Override
  protected String getDbLocalizedString(Locale oLocale, String text) {
    return text;
  }

}
