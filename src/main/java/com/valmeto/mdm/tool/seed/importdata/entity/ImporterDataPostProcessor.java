/*
 * Rewrites repository SQL after an import so it suits the target database. importEntity first
 * rewrites SQL_WHERE_CLAUSE in C_REPOS_CL_TABLE_FUNCTION_MAP using the subclass's getMapping. It
 * then refreshes SQL_DETAIL in C_REPOS_QUERY_SQL for the views from getMtipViews, taking each
 * view's SQL from the supplied SchemaViewMetaData or else from the database's view text via
 * handleViewText. Both steps skip tables absent from the passed schema metadata, and all writes go
 * through the lazily created Deala.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.SeedDeala;
import com.valmeto.mdm.dba.deala.SeedRow;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * ImporterDataPostProcessor
 */
public abstract class ImporterDataPostProcessor extends AbstractImporter {

  static final Logger log = Logger.getLogger(ImporterDataPostProcessor.class);

  private static final String CREATE_VIEW_PREFIX = " AS ";

  private Deala deala;
  private String schemaName;
  private SchemaViewMetaData schemaViewMetaData;

  public ImporterDataPostProcessor(Connection conn, String aSchemaName, SchemaViewMetaData metaData) {
    super(conn);
    this.schemaName = aSchemaName;
    this.schemaViewMetaData = metaData;
  }

  /**
   * databaseType is not consulted here. An exception from either step is logged and reported as
   * false, and updates the first step already executed are not undone here.
   */
  protected boolean importEntity(SchemaMetaData schemaMetaData, DatabaseType databaseType) {
    try {
      updateReposFunctionMap(schemaMetaData);
      updateMtipViews(schemaMetaData);
      return true;
    } catch (Exception e) {
      log.error("error", e);
    }
    return false;
  }

  void updateReposFunctionMap(SchemaMetaData schemaMetaData) throws SQLException {
    List<SeedRow> rows = getRowsFromTable(schemaMetaData, "C_REPOS_CL_TABLE_FUNCTION_MAP");
    for (SeedRow row : rows) {
      String whereClause = (String) row.get("SQL_WHERE_CLAUSE");
      String rowid = (String) row.get("ROWID_CL_TABLE_FUNCTION_MAP");

      if (whereClause == null) {
        continue;
      }

      boolean needToConvert = false;

      // Each key is tested case-insensitively. Alphanumeric keys are then replaced
      // case-insensitively as a regex, while other keys are replaced literally and
      // case-sensitively, so a non-alphanumeric key found only in another case marks the row for
      // update without changing it. Keys apply in the map's iteration order, so later keys see
      // earlier replacements; for example, a key NVL mapped to COALESCE turns 'nvl(a,b) = 1' into
      // 'COALESCE(a,b) = 1'.
      for (Map.Entry<String, String> sqlKeyValue : getMapping().entrySet()) {
        if (whereClause.toUpperCase().contains(sqlKeyValue.getKey().toUpperCase())) {
          needToConvert = true;
          if (StringUtils.isAlphanumeric(sqlKeyValue.getKey())) { //word
            whereClause = whereClause.replaceAll("(?i)" + sqlKeyValue.getKey(), sqlKeyValue.getValue());
          } else {
            whereClause = whereClause.replace(sqlKeyValue.getKey(), sqlKeyValue.getValue());
          }
        }
      }

      // Only rows whose clause contained at least one key are written back, matched by
      // ROWID_CL_TABLE_FUNCTION_MAP.
      if (needToConvert) {
        getDeala().executeUpdate("UPDATE C_REPOS_CL_TABLE_FUNCTION_MAP set SQL_WHERE_CLAUSE = ? WHERE ROWID_CL_TABLE_FUNCTION_MAP = ?", whereClause, rowid);
      }
    }
  }

  List<SeedRow> getRowsFromTable(SchemaMetaData schemaMetaData, String tableName) throws SQLException {
    // Checking the schema metadata first avoids querying a table the imported schema lacks;
    // callers then simply loop over nothing.
    if (schemaMetaData.findTable(tableName) == null) {
      return Collections.emptyList();
    }
    return getDeala().query(null, SeedRow.class, tableName, null);
  }

  void updateMtipViews(SchemaMetaData schemaMetaData) throws SQLException {
    if (schemaMetaData.findTable("C_REPOS_QUERY_SQL") == null) {
      return;
    }

    List<Row> mtipViews = getMtipViews();
    List<Row> allViews = getMetaDataLoader().fetchBareViews(connection, schemaName);

    for (Row mtipView : mtipViews) {
      String viewName = mtipView.getString("VIEW_NAME");
      String rowidQuery = mtipView.getString("ROWID_QUERY");

      // Rows without a view name or query rowid cannot be matched or updated and are skipped, as
      // are views whose SQL cannot be found.
      if (viewName == null || rowidQuery == null) {
        continue;
      }

      String viewSql = findViewSql(viewName, allViews, schemaViewMetaData);

      if (viewSql == null) {
        continue;
      }

      log.info("viewSql: " + viewSql);
      getDeala().executeUpdate("UPDATE C_REPOS_QUERY_SQL set SQL_DETAIL = ? WHERE ROWID_QUERY = ?", viewSql, rowidQuery);
    }
  }

  String findViewSql(String viewName, List<Row> allViews, SchemaViewMetaData metaData) {
    // A user-defined view takes precedence over the database definition; the database TEXT is
    // passed through handleViewText before use, and a null TEXT gives null.
    ViewMetaData userDefinedView = findUserDefinedView(viewName, metaData);
    if (userDefinedView != null) {
      return userDefinedView.getSql();
    }

    Row databaseDefinedView = findDatabaseDefinedView(viewName, allViews);
    if (databaseDefinedView != null) {
      String viewSql = databaseDefinedView.getString("TEXT");
      if (viewSql != null) {
        return handleViewText(viewSql);
      }
    }

    return null;
  }

  private static ViewMetaData findUserDefinedView(String viewName, SchemaViewMetaData metaData) {
    if (metaData == null) {
      return null;
    }

    // indexOf compares with ViewMetaData.equals, so the probe carries only the name to match
    // against.
    ViewMetaData view = new ViewMetaData();
    view.setName(viewName);
    int indexUserDefinedView = metaData.getViews().indexOf(view);
    if (indexUserDefinedView != -1) {
      return metaData.getViews().get(indexUserDefinedView);
    }

    return null;
  }

  private static Row findDatabaseDefinedView(String viewName, List<Row> allViews) {
    for (Row row : allViews) {
      String view = row.getString("VIEW_NAME");
      // Names compare case-insensitively and the first match in the loader's list wins; a row with
      // a null VIEW_NAME never matches.
      if (viewName.equalsIgnoreCase(view)) {
        return row;
      }
    }
    return null;
  }

  /**
   * @return the deala
   */
  public Deala getDeala() {
    // Created on first use over the shared connection; a Deala set through setDeala before then is
    // used instead.
    if (deala == null) {
      deala = new SeedDeala(connection);
    }
    return deala;
  }

  /**
   * @param aDeala the deala to set
   */
  public void setDeala(Deala aDeala) {
    this.deala = aDeala;
  }

  /**
   * @return the schemaName
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * @return the schemaViewMetaData
   */
  public SchemaViewMetaData getSchemaViewMetaData() {
    return schemaViewMetaData;
  }

  protected abstract Map<String, String> getMapping();

  protected abstract List<Row> getMtipViews() throws SQLException;

  protected abstract MetaDataLoader getMetaDataLoader();

  protected abstract String handleViewText(String viewText);

  protected String getWithoutPrefix(String viewText) {
    String sqlTextUp = viewText.toUpperCase();
    // Cuts at the first ' AS ' found case-insensitively, so 'CREATE VIEW V AS SELECT 1 FROM T'
    // gives 'SELECT 1 FROM T'; text without ' AS ' is returned whole.
    int pos = sqlTextUp.indexOf(CREATE_VIEW_PREFIX);
    return (pos != -1) ? viewText.substring(pos + CREATE_VIEW_PREFIX.length()) : viewText;
  }

}
