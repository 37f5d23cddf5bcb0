/*
 * Reads the DB2 catalog views (SYSCAT) for one schema and turns the rows into the metadata beans
 * the MetaDataLoader base class works with: tables, columns, indexes, unique keys, foreign keys,
 * triggers, views, sequences, roles and primary keys. Most fetch methods build a catalog SQL
 * string and bind the schema name, trimmed and upper-cased, as the first parameter. They run it
 * through a new Deala over the caller's connection and map each returned Row to a bean. Columns
 * are attached to a table map, so fetchColumnMetaData needs the map that getTableMetaData returns.
 * Indexes, unique keys and foreign keys span several rows each and are rebuilt by relying on the
 * ORDER BY of their queries, while triggers are merged by base name. The nested Rewrite helper and
 * its pattern table clean up column default values.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.OracleMtipParser;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.RoleMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerEventType;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Extract metadata from DB2 databases
 *
 */
public class DB2MetadataLoader extends MetaDataLoader implements Serializable {

  private static final long serialVersionUID = 959044118274102129L;

  /**
   * Used only to report data-type lookups that fail while columns are mapped.
   */
  private static final Logger log = Logger.getLogger(DB2MetadataLoader.class);

  /**
   * Removes a SYSIBM.TIMESTAMP(...) wrapper from a column default and keeps what was inside. The
   * SYSIBM prefix must be present, but the quotes and the whitespace around the dot are optional,
   * and case is ignored. For example, SYSIBM.TIMESTAMP(CURRENT TIMESTAMP) becomes CURRENT
   * TIMESTAMP. The greedy group captures up to the last closing parenthesis.
   */
  private static final Rewrite[] DEFAULT_VALUE_REWRITES = { new Rewrite(Pattern.compile(
      "(?:\"?SYSIBM\"?\\s*\\.\\s*)\"?TIMESTAMP\"?\\s*\\((.+)\\)", Pattern.CASE_INSENSITIVE),
      "$1") };

  /**
   * Used by fetchViews to log views whose text has no " AS ".
   */
  private static final Logger LOG = Logger.getLogger(DB2MetadataLoader.class);

  @Override
  protected String getLastAppliedScriptSql() {
    // Returns the newest applied change script by APPLIED_DATE, skipping scripts of type OBJ and
    // any whose status is not OK. FETCH FIRST 1 ROWS ONLY limits the result to that single row.
    return "SELECT DB_CHANGE_SCRIPT_NAME FROM C_REPOS_DB_CHANGE WHERE (SCRIPT_TYPE_STR!='OBJ') AND (STATUS_STR='OK') ORDER BY APPLIED_DATE DESC FETCH FIRST 1 ROWS ONLY";
  }

  @Override
  protected String getUseSchemaSql(String schemaName) {
    // The schema name is appended exactly as given, without the trimming and upper-casing that the
    // bound query parameters get elsewhere.
    return "SET SCHEMA " + schemaName;
  }

  /**
   * Get metadata about tables in the schema. Tables whose names start with T$ are excluded.
   */
  @Override
  protected Map<String, TableMetaData> getTableMetaData(Connection connection, String schemaName)
      throws SQLException {
    Deala deala = new Deala(connection);
    Map<String, TableMetaData> tableMap = new HashMap<String, TableMetaData>();
    StringBuffer sql = new StringBuffer("");
    // DEGREE is always the constant 1 and IOT_TYPE is always NULL. A LOGGED value of ' ' maps to
    // YES and any other value to NO. The privilege columns come only from grants to PROXY_ROLE,
    // and the outer join keeps tables that have no such grant, with null privilege columns. Tables
    // whose names start with T$ are filtered out in the WHERE clause.
    sql.append("SELECT ").append("T.TABNAME TABLE_NAME, ").append("TS.TBSPACE TABLESPACE_NAME, ")
        .append("1 DEGREE, ").append("CASE T.LOGGED WHEN ' ' THEN 'YES' ELSE 'NO' END LOGGING, ")
        .append("CAST(NULL AS VARCHAR(12)) IOT_TYPE, ").append("P.SELECTAUTH SELECT_PRIV, ")
        .append("P.INSERTAUTH INSERT_PRIV, ").append("P.UPDATEAUTH UPDATE_PRIV, ")
        .append("P.DELETEAUTH DELETE_PRIV ").append("FROM SYSCAT.TABLES T ")
        .append("LEFT OUTER JOIN SYSCAT.TABLESPACES TS ON (TS.TBSPACEID=T.TBSPACEID) ")
        .append("LEFT OUTER JOIN SYSCAT.TABAUTH P ON (P.TABSCHEMA=T.TABSCHEMA AND P.TABNAME=T.TABNAME AND P.GRANTEE IN ('PROXY_ROLE')) ")
        .append("WHERE T.TABSCHEMA = ? AND T.TYPE='T' AND  (T.TABNAME NOT LIKE 'T$%') ");
    // The schema is normalised before binding, so " mdm " matches catalog rows for MDM.
    List<Row> rs = deala.query(null, sql.toString(), new Object[] { schemaName.trim().toUpperCase() });
    for (Row row : rs) {
      String tableName = row.getString("TABLE_NAME");
      TableMetaData tableMetaData = getTableMetaData(row);
      // The map is keyed by table name. If the grants join returns more than one row for a table,
      // the later row replaces the earlier entry.
      tableMap.put(tableName, tableMetaData);
    }

    return tableMap;
  }

  /**
   * Builds one TableMetaData from a row of the table query; the caller supplies the table name
   * separately as the map key.
   */
  private TableMetaData getTableMetaData(Row columnSet) throws SQLException {
    String name = columnSet.getString("TABLE_NAME");
    String tablespaceName = columnSet.getString("TABLESPACE_NAME");
    String degree = columnSet.getString("DEGREE");
    String logging = columnSet.getString("LOGGING");
    // The query always returns IOT_TYPE as NULL, so this flag is false for every table it loads.
    boolean organizationIndex = columnSet.getString("IOT_TYPE") != null;
    // A privilege counts as granted when the column is non-null and is anything other than "N".
    // For example, "Y" or "G" gives true, while "N" or null (no PROXY_ROLE grant row) gives false.
    boolean selectPriv = columnSet.getString("SELECT_PRIV") != null
        && !"N".equals(columnSet.getString("SELECT_PRIV"));
    boolean insertPriv = columnSet.getString("INSERT_PRIV") != null
        && !"N".equals(columnSet.getString("INSERT_PRIV"));
    boolean updatePriv = columnSet.getString("UPDATE_PRIV") != null
        && !"N".equals(columnSet.getString("UPDATE_PRIV"));
    boolean deletePriv = columnSet.getString("DELETE_PRIV") != null
        && !"N".equals(columnSet.getString("DELETE_PRIV"));

    // create new TableMetaData object
    TableMetaData tableMetaData = new TableMetaData();

    // set object's properties
    tableMetaData.setName(name);
    tableMetaData.setType("TABLE");
    if (tablespaceName != null) {
      tableMetaData.setDataSpace(tablespaceName);
    }
    // The query always returns 1 here, so the parallel degree becomes 1. A value that will not
    // parse leaves the degree unset instead of failing the load.
    if (degree != null) {
      try {
        tableMetaData.setParallelDegree(Integer.valueOf(degree.trim()));
      } catch (NumberFormatException nfe) {
        // swallow this one, we just won't set a value for tableMetaData
      }
    }

    /*
     * We want tableMetaData.isNoLogging() to return true for any table that isn't set to LOGGING=YES
     * so we'll default it to true and only change it to false for the LOGGING=YES case.
     */
    if (logging != null) {
      if ("YES".equals(logging)) {
        tableMetaData.setNoLogging(false);
      } else {
        tableMetaData.setNoLogging(true);
      }
    } else {
      tableMetaData.setNoLogging(true);
    }

    tableMetaData.setProxyUserSelectPriv(selectPriv);
    tableMetaData.setProxyUserInsertPriv(insertPriv);
    tableMetaData.setProxyUserUpdatePriv(updatePriv);
    tableMetaData.setProxyUserDeletPriv(deletePriv);
    tableMetaData.setOrganizationIndex(organizationIndex);
    return tableMetaData;
  }

  /**
   * Obtain column information and add it to the table map passed in.
   */
  @Override
  protected void fetchColumnMetaData(Connection connection, String schemaName, Map<String, TableMetaData> tableMap)
      throws SQLException {
    Deala deala = new Deala(connection);
    // Selects every column of every base table (TYPE 'T') in the schema, including T$ tables. Rows
    // for tables missing from the map are dropped below. There is no ORDER BY, so columns are
    // appended in whatever order DB2 returns them.
    String sql = "SELECT * FROM SYSCAT.COLUMNS WHERE (TABSCHEMA,TABNAME) IN " + " ( "
        + "SELECT TABSCHEMA,TABNAME FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TYPE = 'T' )";
    // As in the other queries, the schema name is trimmed and upper-cased before matching.
    List<Row> rows = deala.query(null, sql, schemaName.trim().toUpperCase());
    for (Row row : rows) {
      String tableName = row.getString("TABNAME");
      ColumnMetaData columnMetaData = getColumnMetaData(row);
      TableMetaData tableMetaData = tableMap.get(tableName);
      // A column whose table is not in the map, such as one from a T$ table, is silently
      // discarded.
      if (tableMetaData != null) {
        tableMetaData.getColumns().add(columnMetaData);
      }
    }
  }

  /**
   * Maps one SYSCAT.COLUMNS row. The DB2 type name, length and scale are copied first, and the
   * JDBC type is then derived from the type name.
   */
  private ColumnMetaData getColumnMetaData(Row rs) throws SQLException {
    ColumnMetaData col = new ColumnMetaData();
    col.setName(rs.getString("COLNAME"));
    col.setTableName(rs.getString("TABNAME"));
    col.setTypeName(rs.getString("TYPENAME"));
    col.setSize(rs.getInteger("LENGTH"));
    col.setDecimalDigits(rs.getInteger("SCALE", 0));
    // NULLS must be exactly "Y" for the column to be nullable. The default value set next is
    // passed through DEFAULT_VALUE_REWRITES and then trimmed, so a null default stays null.
    col.setNullable(UberUtil.safeEqual(rs.getString("NULLS"), "Y"));

    // Calculate Default Value
    col.setDefaultValue(StringUtils.trim(Rewrite.rewrite(rs.getString("DEFAULT"), DEFAULT_VALUE_REWRITES)));

    // VARCHAR
    if ("VARCHAR".equals(col.getTypeName())) {
      // The chain maps DB2 type names to java.sql.Types. DATE is recorded as TIMESTAMP, and DOUBLE
      // is recorded as FLOAT. Type names not listed, such as INTEGER, are not given a data type by
      // this chain.
      col.setSize(rs.getInteger("LENGTH"));
      col.setDataType(Types.VARCHAR);
    }

    // DATE
    else if ("DATE".equals(col.getTypeName())) {
      col.setDataType(Types.TIMESTAMP);
    }

    // CHAR
    else if ("CHARACTER".equals(col.getTypeName())) {
      col.setSize(rs.getInteger("LENGTH"));
      col.setDataType(Types.CHAR);
    }

    // DECIMAL
    else if ("DECIMAL".equals(col.getTypeName())) {
      col.setDataType(Types.DECIMAL);
    }

    // BLOB
    else if ("BLOB".equals(col.getTypeName())) {
      col.setDataType(Types.BLOB);
    }

    // CLOB
    else if ("CLOB".equals(col.getTypeName())) {
      col.setDataType(Types.CLOB);
    }

    // FLOAT
    else if ("FLOAT".equals(col.getTypeName()) || "DOUBLE".equals(col.getTypeName())) {
      col.setDataType(Types.FLOAT);
    }

    // TIMESTAMP
    else if ("TIMESTAMP".equals(col.getTypeName())) {
      col.setDataType(Types.TIMESTAMP);
    }

    // TIMESTAMP
    else if ("TIMESTAMP(6)".equals(col.getTypeName())) {
      col.setDataType(Types.TIMESTAMP);
    }

    try {
      // The MDM repository type is derived from the DB2 column through the base class. If no
      // mapping exists, the error is logged and the column is still returned, without an MDM type
      // name.
      col.setMdmTypeName(getMdmType(DatabaseType.DB2, col).getReposName());
    } catch (DataTypeNotFoundException dtnfe) {
      log.error("error", dtnfe);
    }
    return col;
  }

  /**
   * Obtain all index details. For composite indexes, more than one row will be returned for the
   * index.
   */
  @Override
  protected List<IndexMetaData> getIndexMetaData(Connection connection, String schemaName)
      throws SQLException {
    List<IndexMetaData> list = new ArrayList<IndexMetaData>();
    StringBuffer sql = new StringBuffer("");
    // The query returns one row per index column. A UNIQUERULE of 'D' maps to NONUNIQUE, and any
    // other value maps to UNIQUE. A COLORDER of 'D' maps to DESC, and any other value to ASC. The
    // tablespace is the table's index tablespace, falling back to its data tablespace. The
    // TABCONST join with NVL(K.TYPE,'N') != 'U' drops indexes named after a unique constraint,
    // because getConstraintsMetadata reports those. Ordering by index name and then column
    // sequence keeps each index's rows together.
    sql.append(" SELECT I.INDNAME INDEX_NAME, ")
       .append(" I.TABNAME TABLE_NAME, ")
       .append(" 'NORMAL' INDEX_TYPE, ")
       .append(" CASE ")
       .append("     WHEN I.UNIQUERULE = 'D' THEN ")
       .append("      'NONUNIQUE' ")
       .append("     ELSE ")
       .append("      'UNIQUE' ")
       .append(" END UNIQUENESS, ")
       .append(" C.COLNAME COLUMN_NAME, ")
       .append(" CASE C.COLORDER ")
       .append("     WHEN 'D' THEN ")
       .append("      'DESC' ")
       .append("     ELSE ")
       .append("      'ASC' ")
       .append(" END DESCEND, ")
       .append(" COALESCE(T.INDEX_TBSPACE, T.TBSPACE) TABLESPACE_NAME, ")
       .append(" 1 DEGREE, ")
       .append(" CAST(NULL AS VARCHAR(10)) COLUMN_EXPRESSION ")
       .append(" FROM   SYSCAT.INDEXES I ")
       .append(" INNER  JOIN SYSCAT.INDEXCOLUSE C ")
       .append(" ON     (I.INDSCHEMA = C.INDSCHEMA AND I.INDNAME = C.INDNAME) ")
       .append(" INNER  JOIN SYSCAT.TABLES T ")
       .append(" ON     (T.TABSCHEMA = I.TABSCHEMA AND T.TABNAME = I.TABNAME) ")
       .append(" LEFT OUTER JOIN SYSCAT.TABCONST K ON (I.INDNAME = K.CONSTNAME AND I.TABSCHEMA = K.TABSCHEMA) ")
       .append(" WHERE  I.TABSCHEMA = ? ")
       .append(" AND NVL(K.TYPE,'N') != 'U' ")
       .append(" ORDER  BY C.INDNAME, C.COLSEQ ");

    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql.toString(), new Object[] { schemaName.trim().toUpperCase() });
    IndexMetaData indexMetaData = null;

    for (Row row : rows) {
      String name = row.getString("INDEX_NAME");
      // Every index built here gets type -1.
      int type = -1;
      String columnName = row.getString("COLUMN_NAME");
      String directionString = row.getString("DESCEND");
      int direction = 0;

      // Direction is 1 for ASC, 2 for DESC and 0 when the value is null. The query always produces
      // ASC or DESC. COLUMN_EXPRESSION is always NULL, so the column name is kept.
      if (directionString != null) {
        if ("ASC".equals(directionString)) {
          direction = 1;
        } else if ("DESC".equals(directionString)) {
          direction = 2;
          String expression = row.getString("COLUMN_EXPRESSION");
          if (expression != null) {
            columnName = expression.trim().replace("\"", "").trim();
          }
        }
      }

      // A new IndexMetaData starts whenever the index name differs from the previous row's, which
      // depends on the ORDER BY. For example, rows IDX_A/C1, IDX_A/C2 and IDX_B/C1 produce two
      // indexes, the first with two columns.
      if (indexMetaData == null || !indexMetaData.getName().equals(name)) {
        indexMetaData = new IndexMetaData();
        indexMetaData.setTableName(row.getString("TABLE_NAME"));
        indexMetaData.setName(name);
        indexMetaData.setUnique("UNIQUE".equals(row.getString("UNIQUENESS")));
        indexMetaData.setType(type);
        indexMetaData.setTableSpaceName(row.getString("TABLESPACE_NAME"));
        // The query always returns 1, so the degree is set to 1.
        String degree = row.getString("DEGREE");

        // leave the degree unset (i.e. getDegree() returns null) if we can't get its value
        if (degree != null) {
          try {
            indexMetaData.setDegree(Integer.valueOf(degree.trim()));
          } catch (NumberFormatException nfe) {
            // swallow this one, we just won't set a value for indexMetaData
          }
        }
        list.add(indexMetaData);
      }

      // populate columns
      IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
      columnMetaData.setName(columnName);
      columnMetaData.setDirection(direction);
      // Columns are appended in COLSEQ order, which preserves the column order of a composite
      // index.
      indexMetaData.getColumns().add(columnMetaData);
    }
    return list;
  }

  /**
   * Get the unique key constraints of the tables in the schema.
   *
   * @param connection
   *          - the JDBC connection to be used for fetching the constraints
   * @param schema
   *          - schema where the constraints are
   * @return a {@link java.util.List} containing all the {@link UniqueKeyMetaData} objects
   * @throws SQLException
   */
  @Override
  protected List<UniqueKeyMetaData> getConstraintsMetadata(Connection connection, String schema) throws SQLException {

    List<UniqueKeyMetaData> uks = new ArrayList<UniqueKeyMetaData>();

    String sql = StringUtils.EMPTY;
    sql += "SELECT ";
    // The query returns one row per column of each unique constraint, ordered by constraint name,
    // table and column position. This ordering puts every key's POSITION 1 row before the rest of
    // its columns.
    sql += "K.CONSTNAME UKNAME, ";
    sql += "K.TABNAME UKTABLE, ";
    sql += "C.COLNAME UKCOLUMN, ";
    sql += "C.COLSEQ  POSITION, ";
    sql += "CAST(NULL AS CHAR(1)) DELETE_RULE ";
    sql += "FROM ";
    sql += "SYSCAT.TABCONST K,";
    sql += "SYSCAT.KEYCOLUSE C ";
    sql += "WHERE ";
    sql += "K.TABSCHEMA= ? ";
    sql += "AND K.TYPE = 'U' ";
    sql += "AND K.CONSTNAME = C.CONSTNAME ";
    sql += "AND K.TABNAME= C.TABNAME ";
    sql += "AND K.TABSCHEMA=C.TABSCHEMA ";
    sql += "ORDER BY ";
    sql += "UKNAME, UKTABLE, POSITION";

    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql.toString(), new Object[] { schema.trim().toUpperCase() });
    UniqueKeyMetaData uniqueKeyMetaData = null;
    List<String> columnList = null;
    for (Row row : rows) {

      String ukName = row.getString("UKNAME");
      String ukTableName = row.getString("UKTABLE");
      String ukColumnName = row.getString("UKCOLUMN");

      int position = row.getInteger("POSITION");

      // A POSITION of 1 starts a new key, and later rows append to the current column list. For
      // example, UK_X on columns A(1) and B(2) yields one UniqueKeyMetaData with columns [A, B].
      if (position == 1) {
        columnList = new ArrayList<String>();
        uniqueKeyMetaData = new UniqueKeyMetaData();
        uniqueKeyMetaData.setConstraintType(ConstraintType.UNIQUE_KEY.getDatabaseName());
        uniqueKeyMetaData.setName(ukName);
        uniqueKeyMetaData.setTableName(ukTableName);
        uniqueKeyMetaData.setColumnNames(columnList);
        uks.add(uniqueKeyMetaData);
      }

      columnList.add(ukColumnName);

    }
    return uks;
  }

  /**
   * fetch foreign key references on specific schema
   *
   * @param connection
   *          the database connection
   * @param schema
   *          name of schema
   * @return a List containing the foreign objects
   */
  @Override
  protected List<ForeignKeyMetaData> fetchCrossReferences(Connection connection, String schema) throws SQLException {

    List<ForeignKeyMetaData> fks = new ArrayList<ForeignKeyMetaData>();
    StringBuffer sql = new StringBuffer("");
    // SYSCAT.KEYCOLUSE is joined twice, once for the foreign-key side and once for the referenced
    // key. The two sides are matched on equal COLSEQ, so each row pairs a child column with the
    // parent column at the same position. A delete or update rule of 'C' maps to CASCADE, and any
    // other value to NO ACTION.
    sql.append("SELECT ").append("R.CONSTNAME FKNAME,").append("R.TABNAME FKTABLE,")
        .append("R.REFTABNAME PKTABLE,").append("R.REFKEYNAME PKNAME,").append("FK.COLNAME FKCOLUMN,")
        .append("FK.COLSEQ POSITION,").append("PK.COLNAME PKCOLUMN,")
        .append("CASE WHEN R.DELETERULE='C' THEN 'CASCADE' ELSE 'NO ACTION' END DELETE_RULE,")
        .append("CASE WHEN R.UPDATERULE='C' THEN 'CASCADE' ELSE 'NO ACTION' END UPDATE_RULE,")
        .append("'NOT DEFERARABLE' DEFERRABLE ").append("FROM ").append("SYSCAT.REFERENCES R ")
        .append("INNER JOIN SYSCAT.KEYCOLUSE FK ON ")
        .append("(FK.TABNAME=R.TABNAME AND R.TABSCHEMA=FK.TABSCHEMA AND R.CONSTNAME=FK.CONSTNAME)")
        .append("INNER JOIN SYSCAT.KEYCOLUSE PK ON ")
        .append("(PK.TABNAME=R.REFTABNAME AND R.REFTABSCHEMA=PK.TABSCHEMA AND R.REFKEYNAME=PK.CONSTNAME AND PK.COLSEQ=FK.COLSEQ)")
        .append("WHERE ").append("R.TABSCHEMA= ? ").append("ORDER BY R.CONSTNAME,FK.COLSEQ ");

    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql.toString(), new Object[] { schema.trim().toUpperCase() });
    ForeignKeyMetaData foreignKeyMetaData = null;

    for (Row row : rows) {
      String name = row.getString("FKNAME");
      String keyTableName = row.getString("FKTABLE");
      String parentTableName = row.getString("PKTABLE");
      String keyColumnName = row.getString("FKCOLUMN");
      String parentColumnName = row.getString("PKCOLUMN");
      int keySeq = row.getInteger("POSITION");
      String deleteRule = row.getString("DELETE_RULE");
      String updateRule = row.getString("UPDATE_RULE");
      boolean isDeferrable = "DEFERRABLE".equals(row.getString("DEFERRABLE"));

      // The rows are ordered by constraint name and then COLSEQ, so a sequence of 1 begins each
      // foreign key. For example, a two-column key FK_ORD produces one bean whose parent and key
      // column lists each hold two names in matching order.
      if (keySeq == 1) {
        foreignKeyMetaData = new ForeignKeyMetaData();
        foreignKeyMetaData.setParentTableName(parentTableName);
        foreignKeyMetaData.setKeyTableName(keyTableName);

        if (deleteRule != null) {
          if ("CASCADE".equals(deleteRule.trim())) {
            // Rules are translated to the JDBC DatabaseMetaData constants. A null or unrecognised
            // rule leaves the bean's rule untouched.
            foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyCascade);
          } else if ("SET NULL".equals(deleteRule.trim())) {
            foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeySetNull);
          } else if ("NO ACTION".equals(deleteRule.trim())) {
            foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyNoAction);
          }
        }

        if (updateRule != null) {
          if ("CASCADE".equals(updateRule.trim())) {
            foreignKeyMetaData.setUpdateRule(DatabaseMetaData.importedKeyCascade);
          } else if ("SET NULL".equals(updateRule.trim())) {
            foreignKeyMetaData.setUpdateRule(DatabaseMetaData.importedKeySetNull);
          } else if ("NO ACTION".equals(updateRule.trim())) {
            foreignKeyMetaData.setUpdateRule(DatabaseMetaData.importedKeyNoAction);
          }
        }

        foreignKeyMetaData.setName(name);
        fks.add(foreignKeyMetaData);
      }

      foreignKeyMetaData.getParentColumnNames().add(parentColumnName);
      foreignKeyMetaData.getKeyColumnNames().add(keyColumnName);
      // The query's constant DEFERRABLE value never equals "DEFERRABLE", so this is always set to
      // false.
      foreignKeyMetaData.setDeferrable(isDeferrable);
    }
    return fks;
  }

  /**
   * fetch trigger metadata from SYSCAT.TRIGGERS for the given schema.
   */
  @Override
  protected List<TriggerMetaData> fetchTriggers(Connection connection, String schemaName) throws SQLException {
    List<TriggerMetaData> triggers = new ArrayList<TriggerMetaData>();
    // the map merges triggers sharing the same base name into one entry with several event types
    Map<String, TriggerMetaData> map = new HashMap<String, TriggerMetaData>();

    // TRIGGER_TYPE joins the timing and the granularity; for example, 'A' with 'R' gives "AFTER
    // EACH ROW". An event of 'M' becomes the combined "INSERT OR UPDATE OR DELETE" text, and VALID
    // 'Y' maps to VALID.
    String sql = "SELECT TRIGNAME TRIGGER_NAME,CASE TRIGTIME WHEN 'A' THEN 'AFTER ' WHEN 'B' THEN 'BEFORE ' WHEN 'I' "
        + "THEN 'INSTEAD OF ' END || CASE WHEN GRANULARITY='R' THEN 'EACH ROW' ELSE 'EACH STATEMENT' END TRIGGER_TYPE,"
        + " CASE TRIGEVENT WHEN 'I' THEN 'INSERT' WHEN 'U' THEN 'UPDATE' WHEN 'D' THEN 'DELETE' WHEN 'M' THEN 'INSERT OR "
        + "UPDATE OR DELETE' END TRIGGERING_EVENT, TABNAME TABLE_NAME, CASE VALID WHEN 'Y' THEN 'VALID' ELSE 'INVALID' "
        + "END STATUS FROM SYSCAT.TRIGGERS WHERE TRIGSCHEMA = ? ";
    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql, new Object[] { schemaName.trim().toUpperCase() });

    for (Row row : rows) {

      TriggerMetaData trigger = new TriggerMetaData();
      String name = row.getString("TRIGGER_NAME");
      // A trailing _DEL, _INS or _UPD is cut off so that per-event triggers share one name. For
      // example, T_X_INS and T_X_UPD both become T_X and merge into one entry.
      if (name.endsWith("_DEL") || name.endsWith("_INS") || name.endsWith("_UPD")) {
        name = name.substring(0, name.length() - 4);
      }
      trigger.setName(name);
      trigger.setTable(row.getString("TABLE_NAME"));
      // Only AFTER triggers are marked as after-operation; BEFORE and INSTEAD OF triggers get
      // false.
      trigger.setAfterOperation(row.getString("TRIGGER_TYPE").startsWith("AFTER"));
      trigger.setValid("VALID".equalsIgnoreCase(row.getString("STATUS")));
      trigger.setEvents(new int[0]);

      String event = row.getString("TRIGGERING_EVENT").trim();

      // assign event type based on customer Trigger event
      TriggerEventType eventType = TriggerEventType.getTriggerEventType(event);
      // Rows whose event text TriggerEventType does not recognise, or whose name and event give no
      // TriggerType, are skipped and never reach the map.
      if (eventType == null) {
        continue;
      }

      TriggerType triggerType = TriggerType.getTriggerType(name, eventType, DatabaseType.DB2);
      if (triggerType == null) {
        continue;
      }
      trigger.setTriggerType(triggerType.getTriggerTypeCode());

      // manage type of event trigger
      if (!map.containsKey(name)) {
        // The first row for a base name fixes the table, validity and trigger type. Later rows
        // with the same name only add their event.
        map.put(name, trigger);
      } else {
        trigger = map.get(name);
      }

      // add event type to the start of the array
      int[] events = trigger.getEvents();
      // The event is prepended: an entry holding [UPDATE] that then meets INSERT becomes [INSERT,
      // UPDATE]. The array ends up in the reverse of row order.
      int[] newEvents = new int[events.length + 1];
      newEvents[0] = eventType.getValue();
      System.arraycopy(events, 0, newEvents, 1, events.length);
      trigger.setEvents(newEvents);
    }

    // The result follows the HashMap's iteration order, not the catalog order.
    triggers.addAll(map.values());
    return triggers;
  }

  /**
   * Retrieve list of views (bare DB2 metadata result)
   */
  @Override
  public List<Row> fetchBareViews(Connection connection, String schemaName) throws SQLException {
    // Returns raw rows without mapping. Privilege columns come only from grants to PROXY_ROLE, and
    // the outer join keeps views with no grant, with null privilege columns.
    String sql = "SELECT V.VIEWNAME VIEW_NAME, V.TEXT, "
        + " CASE WHEN V.VALID='Y' THEN 'VALID' ELSE 'INVALID' END  STATUS, " + "P.SELECTAUTH SELECT_PRIV, "
        + "P.INSERTAUTH INSERT_PRIV, " + "P.UPDATEAUTH UPDATE_PRIV, " + "P.DELETEAUTH DELETE_PRIV, "
        + "P.ALTERAUTH ALTER_PRIV FROM SYSCAT.VIEWS V "
        + "LEFT OUTER JOIN SYSCAT.TABAUTH P ON    (P.TABSCHEMA=V.VIEWSCHEMA AND P.TABNAME=V.VIEWNAME AND P.GRANTEE IN ('PROXY_ROLE')) "
        + "WHERE VIEWSCHEMA = ? ";
    Deala deala = new Deala(connection);
    return deala.query(null, sql.toString(), new Object[] { schemaName.trim().toUpperCase() });
  }

  /**
   * Gather all information on views
   *
   * @return list of ViewMetaData
   * @throws SQLException
   */
  @Override
  protected List<ViewMetaData> fetchViews(Connection connection, String schemaName) throws SQLException {

    List<ViewMetaData> views = new ArrayList<ViewMetaData>();
    List<Row> rows = fetchBareViews(connection, schemaName);
    for (Row row : rows) {
      ViewMetaData view = new ViewMetaData();
      view.setName(row.getString("VIEW_NAME"));

      String viewSql = row.getString("TEXT");

      // Skip objects based on their name
      if (ViewMetaData.isSkipedViews(view.getName())) {
        // Views whose names ViewMetaData marks as skipped are left out of the result entirely.
        continue;
      } else if (ViewMetaData.isSpecialViews(view.getName())
          || ViewMetaData.isSpecialLocalizedViews(view.getName())) {
        // special views keep no SQL text and get their own type
        view.setType(1);
      } else {
        // Naive algorithm to strip off prefix prior to " AS "
        viewSql = viewSql.replaceAll("[\n\r]", " ");

        // Line breaks were replaced with spaces so that an " AS " split across lines still
        // matches. The upper-cased copy is used only to find the first " AS ", and the substring
        // is cut from the original text to keep its case. For example, "CREATE VIEW V1 AS SELECT a
        // FROM t" becomes "SELECT a FROM t".
        String sqlTextUp = viewSql.toUpperCase();

        int pos = sqlTextUp.indexOf(" AS ");

        if (pos != -1) {
          viewSql = viewSql.substring(pos + " AS ".length());
        } else {
          // The view does not contain some ' AS '
          // No assumption to make or to skip the object
          LOG.info("view " + view.getName() + " does not contain ' AS '");
        }

        view.setSql(viewSql);
        view.setType(0);
      }

      String status = row.getString("STATUS");
      // A null status is treated as valid; otherwise the trimmed text must be exactly VALID.
      if (status != null) {
        view.setValid("VALID".equals(status.trim()));
      } else {
        view.setValid(true);
      }

      // The privilege flags follow the same rule as tables: a non-null value other than "N" counts
      // as granted.
      view.setProxyUserSelectPriv(row.getString("SELECT_PRIV") != null && !"N".equals(row.getString("SELECT_PRIV")));
      view.setProxyUserInsertPriv(row.getString("INSERT_PRIV") != null && !"N".equals(row.getString("INSERT_PRIV")));
      view.setProxyUserUpdatePriv(row.getString("UPDATE_PRIV") != null && !"N".equals(row.getString("UPDATE_PRIV")));
      view.setProxyUserDeletPriv(row.getString("DELETE_PRIV") != null && !"N".equals(row.getString("DELETE_PRIV")));
      views.add(view);
    }
    return views;
  }

  /**
   * Gather all information on sequences
   *
   * @param connection
   *          the database connection
   * @param schemaName
   *          name of schema
   * @return a List containing the sequence objects
   *
   * @throws SQLException
   */
  @Override
  protected List<SequenceMetaData> fetchSequences(Connection connection, String schemaName) throws SQLException {
    List<SequenceMetaData> sequences = new ArrayList<SequenceMetaData>();

    StringBuffer sql = new StringBuffer("");
    // The inner join with SEQUENCEAUTH returns only sequences granted to the current USER,
    // PROXY_ROLE or PUBLIC. DISTINCT collapses grant rows that are identical. Grant rows that
    // differ in USAGEAUTH or ALTERAUTH each become a separate SequenceMetaData.
    sql.append("SELECT ").append("DISTINCT ").append("S.SEQNAME SEQUENCE_NAME, ")
        .append("S.MINVALUE MINVALUE, ").append("S.MAXVALUE MAXVALUE, ")
        .append("S.INCREMENT INCREMENT_BY, ").append("P.USAGEAUTH SELECT_PRIV, ")
        .append("'N' INSERT_PRIV, ").append("P.ALTERAUTH ALTER_PRIV ").append("FROM ")
        .append("SYSCAT.SEQUENCES S, ").append("SYSCAT.SEQUENCEAUTH P ").append("WHERE ")
        .append("P.SEQSCHEMA = ? ").append("AND P.SEQSCHEMA=S.SEQSCHEMA ")
        .append("AND P.SEQNAME=S.SEQNAME AND P.GRANTEE IN (USER,'PROXY_ROLE','PUBLIC') ");

    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql.toString(), new Object[] { schemaName.trim().toUpperCase() });
    for (Row row : rows) {
      SequenceMetaData seq = new SequenceMetaData();
      seq.setName(row.getString("SEQUENCE_NAME"));
      seq.setMin(row.getBigDecimal("MINVALUE"));
      seq.setMax(row.getBigDecimal("MAXVALUE"));
      seq.setIncrement(row.getInteger("INCREMENT_BY"));
      // The select privilege is taken from the sequence's USAGEAUTH column.
      seq.setProxyUserSelectPriv(row.getString("SELECT_PRIV") != null && !"N".equals(row.getString("SELECT_PRIV")));
      seq.setProxyUserAlterPriv(row.getString("ALTER_PRIV") != null && !"N".equals(row.getString("ALTER_PRIV")));
      sequences.add(seq);
    }

    return sequences;
  }

  /**
   * Fetch all the roles on the schema
   *
   * @param connection
   *          the database connection
   * @param schemaName
   *          - the source schema
   * @return a List containing the role objects
   * @throws SQLException
   */
  @Override
  protected List<RoleMetaData> fetchRole(Connection connection, String schemaName) throws SQLException {
    List<RoleMetaData> roles = new ArrayList<RoleMetaData>();

    // The role is detected through grants on C_REPOS_DB_RELEASE. The list is empty when PROXY_ROLE
    // has no grant there and holds one entry per matching grant row.
    String sql = "SELECT GRANTEE FROM SYSCAT.TABAUTH WHERE TABSCHEMA = ? AND TABNAME='C_REPOS_DB_RELEASE' AND GRANTEE IN ('PROXY_ROLE')";
    Deala deala = new Deala(connection);
    List<Row> rows = deala.query(null, sql, new Object[] { schemaName.trim().toUpperCase() });
    for (Row row : rows) {
      roles.add(new RoleMetaData(row.getString("GRANTEE")));
    }

    return roles;
  }

  @Override
  protected ResultSet getPKMetaData(Connection connection, String schemaName,
      String tableName) throws SQLException {
    // Delegates to the JDBC driver's getPrimaryKeys with no catalog, passing the schema and table
    // names unchanged, without trimming or upper-casing.
    return connection.getMetaData().getPrimaryKeys(null, schemaName, tableName);
  }

  // ==========================================================================
  // HELPER CLASS FOR REWRITING VALUES
  // ==========================================================================

  private static class Rewrite {

    /**
     * Applies each rewrite in turn to the output of the previous one, replacing every match. A
     * null input returns null, and with no rewrites the text comes back unchanged.
     */
    public static String rewrite(String text, Rewrite... rewrites) {
      String val;
      if (text != null) {
        val = text;
        for (Rewrite rewrite : rewrites) {
          val = rewrite.pattern.matcher(val).replaceAll(rewrite.replacement);
        }
      } else {
        val = null;
      }
      return val;
    }

    public Rewrite(Pattern aPattern, String aReplacement) {
      pattern = aPattern;
      replacement = aReplacement;
    }

    private final Pattern pattern;
    private final String replacement;
  }

  /**
   *
   * @see com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader#getMtipParser()
   */
  @Override
  public MtipParser getMtipParser() {
    return new OracleMtipParser();
  }

  /*
   * Retrieves primary key details for the given table.
   */
  @Override
  protected List<Row> getPKQuery(Connection connection, String schemaName,
      String tableName) throws SQLException {

    StringBuilder sql = new StringBuilder();
    sql.append("select t.INDNAME as PK_NAME, c.COLNAME as COLUMN_NAME, ");
    sql.append("t.TABNAME as TABLE_NAME , c.COLSEQ as KEY_SEQ ");
    sql.append("from syscat.indexes t ");
    sql.append("left outer join syscat.indexcoluse c on ");
    sql.append("(c.indschema = t.indschema and c.indname = t.indname) ");
    // A uniquerule of 'P' marks the index behind a primary key. The schema name is trimmed and
    // upper-cased as in the other queries; the table name comes from the catalog.
    sql.append("where t.indschema = ? and t.uniquerule = 'P' AND t.TABNAME = ? ");
    // The outer join keeps a primary-key index that has no INDEXCOLUSE rows, returning it as one
    // row with null column values. The ordering returns the columns by ascending KEY_SEQ within
    // each index.
    sql.append("ORDER BY t.TABNAME, t.INDNAME, c.COLSEQ ");
    Deala deala = new Deala(connection);
    return deala.query(null, sql.toString(), schemaName.trim().toUpperCase(), tableName);
  }
}
