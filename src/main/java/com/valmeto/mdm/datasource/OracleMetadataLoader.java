/*
 * Reads an Oracle schema's structure from the data dictionary views and turns it into the metadata
 * beans that the inherited MetaDataLoader works with: tables, columns, indexes, unique and foreign
 * keys, triggers, views, sequences, roles and primary keys. Each fetch builds a Deala over the
 * given connection, runs one SQL query and maps the returned Row list to beans. Several queries
 * bind the schema name, trimmed and upper-cased, as the dictionary owner, while the USER_ queries
 * take no schema argument. fetchColumnMetaData needs the map built by getTableMetaData, because it
 * attaches columns only to tables already in it. The index, unique-key and foreign-key readers
 * depend on their ORDER BY to group consecutive rows into one object per name, and every privilege
 * flag reflects grants to PROXY_ROLE.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.util.StringUtil;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * MetaDataLoader implementation for Oracle.
 */
public class OracleMetadataLoader extends MetaDataLoader implements Serializable {

    private static final long serialVersionUID = 7697186835993850954L;
    /**
     * Only getColumnMetaData uses this logger, when the repository type lookup for a column fails.
     */
    private static final Logger log = Logger.getLogger(OracleMetadataLoader.class);

    /**
     * Picks the most recently applied script with status OK whose type is not OBJ. The ROWNUM
     * filter sits outside the ordered subquery because Oracle assigns ROWNUM before ORDER BY
     * within one query block, so filtering inside it would return an arbitrary row.
     */
    @Override
    protected String getLastAppliedScriptSql() {
        return "SELECT * FROM (SELECT DB_CHANGE_SCRIPT_NAME FROM C_REPOS_DB_CHANGE WHERE (SCRIPT_TYPE_STR!='OBJ') AND (STATUS_STR='OK') ORDER BY APPLIED_DATE DESC) WHERE ROWNUM=1";
    }

    /**
     * The schema name is appended as given, so whatever text the caller passes becomes the
     * session's current schema.
     */
    @Override
    protected String getUseSchemaSql(String schemaName) {
        return "ALTER SESSION SET CURRENT_SCHEMA=" + schemaName;
    }

    /**
     * Returns one TableMetaData per row of USER_TABLES, keyed by table name, excluding names
     * starting with T$ and two fixed table names. The query shape depends on the isMaster probe
     * below.
     */
    @Override
    protected Map<String, TableMetaData> getTableMetaData(Connection connection, String schemaName) throws SQLException {

        Deala deala = new Deala(connection);
        Map<String, TableMetaData> tableMap = new HashMap<String, TableMetaData>();
        // The inherited isMaster check is given a probe that looks for a C_REPOS_DATABASE table in
        // USER_TABLES, and the result picks which SQL shape is used.
        boolean isMaster = isMaster(connection, "SELECT 1 FROM USER_TABLES t WHERE t.TABLE_NAME = 'C_REPOS_DATABASE'");
        String sql = "";

        // In this branch the index tablespace is the tablespace of the primary key's index
        // (subquery ITS). When that is null, the tablespace of the first index found on the table
        // is used instead.
        if (isMaster) {
            sql += " SELECT T.TABLE_NAME,"
                    + "   T.TABLESPACE_NAME AS TABLESPACE_NAME, T.DEGREE, T.LOGGING, T.IOT_TYPE, P.SELECT_PRIV,"
                    + "   P.INSERT_PRIV, P.UPDATE_PRIV, P.DELETE_PRIV,   "
                    + " NVL(ITS.TABLESPACE_NAME," + "(SELECT    I.TABLESPACE_NAME"
                    + "    FROM   USER_INDEXES I"
                    + "    WHERE    ROWNUM = 1 AND I.TABLE_NAME = T.TABLE_NAME )) "
                    + "   AS IND_TABLESPACE_NAME " + "FROM   USER_TABLES T "
                    + "LEFT   OUTER JOIN TABLE_PRIVILEGES P "
                    + "ON     (T.TABLE_NAME = P.TABLE_NAME AND P.OWNER = SYS_CONTEXT( 'USERENV', 'CURRENT_SCHEMA' ) AND P.GRANTEE = 'PROXY_ROLE') "
                    + "LEFT   OUTER JOIN (SELECT CONS.TABLE_NAME,  "
                    + " I.INDEX_TYPE,   I.INDEX_NAME,   I.TABLESPACE_NAME   "
                    + " FROM   USER_CONSTRAINTS CONS   "
                    + " LEFT   OUTER JOIN USER_INDEXES I   "
                    + " ON     CONS.INDEX_NAME = I.INDEX_NAME   "
                    + " WHERE  CONS.CONSTRAINT_TYPE = 'P'   "
                    + " ) ITS ON     T.TABLE_NAME = ITS.TABLE_NAME"
                    + " WHERE T.TABLE_NAME NOT LIKE 'T$%'"
                    + " AND T.TABLE_NAME NOT IN ('CREATE$JAVA$LOB$TABLE', 'JAVA$CLASS$MD5$TABLE')";
        } else {
            // In this branch C_REPOS_TABLE is left-joined so its DATA_SPACE_NAME and
            // INDEX_SPACE_NAME fill in missing tablespaces. For an index-organized table (IOT_TYPE
            // 'IOT') the index space always comes from C_REPOS_TABLE and skips the index lookups.
            sql += " SELECT T.TABLE_NAME,"
                    + "   NVL(T.TABLESPACE_NAME, RT.DATA_SPACE_NAME) AS TABLESPACE_NAME, T.DEGREE, T.LOGGING, T.IOT_TYPE, P.SELECT_PRIV,"
                    + "   P.INSERT_PRIV, P.UPDATE_PRIV, P.DELETE_PRIV,"
                    + " CASE T.IOT_TYPE WHEN 'IOT' THEN RT.INDEX_SPACE_NAME ELSE "
                    + "   NVL(NVL(ITS.TABLESPACE_NAME,"
                    + "(SELECT   I.TABLESPACE_NAME   " + " FROM   USER_INDEXES I"
                    + "    WHERE    ROWNUM = 1 AND I.TABLE_NAME = T.TABLE_NAME )) , RT.INDEX_SPACE_NAME) "
                    + "END AS IND_TABLESPACE_NAME " + "FROM   USER_TABLES T "
                    + "LEFT   OUTER JOIN TABLE_PRIVILEGES P "
                    + "ON     (T.TABLE_NAME = P.TABLE_NAME AND P.OWNER = SYS_CONTEXT( 'USERENV', 'CURRENT_SCHEMA' ) AND P.GRANTEE = 'PROXY_ROLE') "
                    + "LEFT   OUTER JOIN (SELECT CONS.TABLE_NAME,  "
                    + " I.INDEX_TYPE,   I.INDEX_NAME,   I.TABLESPACE_NAME   "
                    + " FROM   USER_CONSTRAINTS CONS   "
                    + " LEFT   OUTER JOIN USER_INDEXES I   "
                    + " ON     CONS.INDEX_NAME = I.INDEX_NAME   "
                    + " WHERE  CONS.CONSTRAINT_TYPE = 'P'   "
                    + " ) ITS ON     T.TABLE_NAME = ITS.TABLE_NAME"
                    + " LEFT OUTER JOIN C_REPOS_TABLE RT ON (T.TABLE_NAME = RT.TABLE_NAME)"
                    + " WHERE T.TABLE_NAME NOT LIKE 'T$%'"
                    + " AND T.TABLE_NAME NOT IN ('CREATE$JAVA$LOB$TABLE', 'JAVA$CLASS$MD5$TABLE')";
        }

        List<Row> rs = deala.query(null, sql);
        for (Row row : rs) {
            String tableName = row.getString("TABLE_NAME");
            TableMetaData tableMetaData = getTableMetaData(row);
            // A later row with the same table name replaces the earlier entry in the map.
            tableMap.put(tableName, tableMetaData);
        }

        return tableMap;
    }

    /**
     * Maps one result row to a TableMetaData of type TABLE, and leaves the data and index spaces
     * unset when their columns are null.
     */
    private TableMetaData getTableMetaData(Row columnSet) throws SQLException {

        String name = columnSet.getString("TABLE_NAME");
        String tablespaceName = columnSet.getString("TABLESPACE_NAME");
        String indexspaceName = columnSet.getString("IND_TABLESPACE_NAME");
        String degree = columnSet.getString("DEGREE");
        String logging = columnSet.getString("LOGGING");
        // Any non-null IOT_TYPE marks the table as index-organized, whatever its value.
        boolean organizationIndex = columnSet.getString("IOT_TYPE") != null;
        // A privilege counts as granted when its column is non-null and not "N". For example, 'Y'
        // gives true, 'N' gives false, and null gives false; null is what the outer join yields
        // when PROXY_ROLE holds no grant on the table.
        boolean selectPriv = columnSet.getString("SELECT_PRIV") != null
                && !"N".equals(columnSet.getString("SELECT_PRIV"));
        boolean insertPriv = columnSet.getString("INSERT_PRIV") != null
                && !"N".equals(columnSet.getString("INSERT_PRIV"));
        boolean updatePriv = columnSet.getString("UPDATE_PRIV") != null
                && !"N".equals(columnSet.getString("UPDATE_PRIV"));
        boolean deletePriv = columnSet.getString("DELETE_PRIV") != null
                && !"N".equals(columnSet.getString("DELETE_PRIV"));

        TableMetaData tableMetaData = new TableMetaData();

        tableMetaData.setName(name);
        tableMetaData.setType("TABLE");
        if (tablespaceName != null) {
            tableMetaData.setDataSpace(tablespaceName);
        }
        if (indexspaceName != null) {
            tableMetaData.setIndexSpace(indexspaceName);
        }
        // DEGREE is right-padded text in USER_TABLES, so it is trimmed before parsing: "
        // 4" becomes 4. A non-numeric value such as DEFAULT throws NumberFormatException, which is
        // swallowed, so the parallel degree stays unset.
        if (degree != null) {

            try {
                tableMetaData.setParallelDegree(Integer.valueOf(degree.trim()));
            } catch (NumberFormatException e) {
                // set parallel degree failure don't raise a exception
            }
        }
        // No-logging is true unless LOGGING is exactly "YES", so a null value also counts as
        // no-logging.
        tableMetaData.setNoLogging(logging == null || !"YES".equals(logging));
        tableMetaData.setProxyUserSelectPriv(selectPriv);
        tableMetaData.setProxyUserInsertPriv(insertPriv);
        tableMetaData.setProxyUserUpdatePriv(updatePriv);
        tableMetaData.setProxyUserDeletPriv(deletePriv);
        tableMetaData.setOrganizationIndex(organizationIndex);
        return tableMetaData;
    }

    /**
     * Adds columns to the tables already in tableMap. Tables that getTableMetaData did not return,
     * such as excluded or non-table objects, get no columns.
     */
    @Override
    protected void fetchColumnMetaData(Connection connection, String schemaName, Map<String, TableMetaData> tableMap)
            throws SQLException {
        Deala deala = new Deala(connection);
        // Ordering by table and COLUMN_ID makes each table's column list fill in declared column
        // order.
        String sql = "SELECT c.*, c.COLUMN_ID as POSITION from all_tab_columns c WHERE c.OWNER=? ORDER BY TABLE_NAME, COLUMN_ID ";

        // The owner filter must match dictionary case, so for example " mdm " becomes "MDM".
        String schema = schemaName.trim().toUpperCase();
        List<Row> rows = deala.query(null, sql.toString(), schema);
        TableMetaData tableMetaData;
        for (Row row : rows) {
            tableMetaData = tableMap.get(row.getString("TABLE_NAME"));
            if (tableMetaData != null) {
                tableMetaData.getColumns().add(getColumnMetaData(row));
            }
        }
    }

    /**
     * Builds a ColumnMetaData from one all_tab_columns row. Size starts as DATA_LENGTH and is
     * replaced for the character and NUMBER types below. Types with no branch keep whatever data
     * type the bean starts with.
     */
    private ColumnMetaData getColumnMetaData(Row rs) throws SQLException {
        ColumnMetaData col = new ColumnMetaData();
        col.setName(rs.getString("COLUMN_NAME"));
        col.setTableName(rs.getString("TABLE_NAME"));
        col.setTypeName(rs.getString("DATA_TYPE"));
        col.setSize(rs.getInteger("DATA_LENGTH"));
        col.setDecimalDigits(rs.getInteger("DATA_SCALE", 0));
        col.setNullable(UberUtil.safeEqual(rs.getString("NULLABLE"), "Y"));
        col.setOrdinalPosition(rs.getInteger("POSITION"));
        // The trimmed DATA_DEFAULT text is passed through StringUtil.removeBracketsCascaded. A
        // literal NULL default, in any case, is stored as null so it reads the same as having no
        // default.
        String defaultValue = StringUtil
                .removeBracketsCascaded(StringUtils.trim(rs.getString("DATA_DEFAULT")));
        if ((defaultValue != null) && "NULL".equalsIgnoreCase(defaultValue)) {
            defaultValue = null;
        }
        col.setDefaultValue(defaultValue);

        // For character types the size is taken from CHAR_LENGTH, the length in characters, rather
        // than DATA_LENGTH in bytes. NCHAR is mapped to CHAR and NVARCHAR2 to VARCHAR.
        if ("VARCHAR2".equals(col.getTypeName())) {
            col.setSize(rs.getInteger("CHAR_LENGTH"));
            col.setDataType(Types.VARCHAR);
        } else if ("DATE".equals(col.getTypeName())) {
            col.setDataType(Types.TIMESTAMP);
        } else if ("CHAR".equals(col.getTypeName())) {
            col.setSize(rs.getInteger("CHAR_LENGTH"));
            col.setDataType(Types.CHAR);
        } else if ("NCHAR".equals(col.getTypeName())) {
            col.setSize(rs.getInteger("CHAR_LENGTH"));
            col.setDataType(Types.CHAR);
        } else if ("NVARCHAR2".equals(col.getTypeName())) {
            col.setSize(rs.getInteger("CHAR_LENGTH"));
            col.setDataType(Types.VARCHAR);
        } else if ("NUMBER".equals(col.getTypeName())) {
            col.setDataType(Types.DECIMAL);
            col.setSize(rs.getInteger("DATA_PRECISION", 0));
            if (col.getSize() == 0) {
                col.setSize(rs.getInteger("DATA_LENGTH"));
            }
        } else if ("BLOB".equals(col.getTypeName())) {
            col.setDataType(Types.BLOB);
        } else if ("CLOB".equals(col.getTypeName())) {
            col.setDataType(Types.CLOB);
        } else if ("FLOAT".equals(col.getTypeName())) {
            col.setDataType(Types.FLOAT);
        } else if ("TIMESTAMP(6)".equals(col.getTypeName())) {
            col.setDataType(Types.DATE);
        }

        try {
            // The repository type name is derived from the mapped column. If no mapping exists,
            // the error is logged and the column is still returned without that name.
            col.setMdmTypeName(getMdmType(DatabaseType.ORACLE, col).getReposName());
        } catch (DataTypeNotFoundException e) {
            log.error("error", e);
        }
        return col;
    }

    /**
     * Returns indexes with their columns, one IndexMetaData per index name, in name order.
     */
    @Override
    protected List<IndexMetaData> getIndexMetaData(Connection connection, String schemaName) throws SQLException {

        List<IndexMetaData> list = new ArrayList<IndexMetaData>();

        // The filter on UC drops indexes that back a unique constraint, since
        // getConstraintsMetadata reports those. Indexes with no constraint get 'N' through NVL and
        // are kept. The LST column is a LAST_VALUE window over column positions ordered by index
        // name, and it is copied into every column of the index.
        String sql = "        SELECT II.INDEX_NAME, "
                + "        II.TABLE_NAME, "
                + "        II.INDEX_TYPE, "
                + "        CASE II.UNIQUENESS "
                + "            WHEN 'UNIQUE' THEN "
                + "             1 "
                + "            ELSE "
                + "             0 "
                + "        END AS is_unique, "
                + "        C.COLUMN_NAME, "
                + "        CASE C.DESCEND "
                + "            WHEN 'ASC' THEN "
                + "             0 "
                + "            ELSE "
                + "             1 "
                + "        END IS_DESCENDING_KEY, "
                + "        II.TABLESPACE_NAME, "
                + "        E.COLUMN_EXPRESSION, "
                + "        II.DEGREE, "
                + "        c.COLUMN_POSITION position, "
                + "        LAST_VALUE(NVL(C.COLUMN_POSITION, 0)) OVER(ORDER BY II.INDEX_NAME) AS LST "
                + " FROM   USER_INDEXES II "
                + " INNER  JOIN USER_IND_COLUMNS C "
                + " ON     II.INDEX_NAME = C.INDEX_NAME "
                + " LEFT   OUTER JOIN USER_IND_EXPRESSIONS E "
                + " ON     II.INDEX_NAME = E.INDEX_NAME "
                + " AND    E.COLUMN_POSITION = C.COLUMN_POSITION "
                + " LEFT OUTER JOIN USER_CONSTRAINTS UC ON II.index_name = UC.constraint_name "
                + " WHERE NVL(UC.constraint_type,'N') != 'U' "
                + " ORDER  BY II.INDEX_NAME, c.COLUMN_POSITION ";

        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql);

        String name;
        String columnName;
        Integer position;
        Integer lst;
        int type;
        int direction;
        IndexMetaData indexMetaData = null;
        for (Row row : rows) {
            name = row.getString("INDEX_NAME");
            position = row.getInteger("POSITION");
            lst = row.getInteger("LST");
            // Every index is given type -1. The type is not read from INDEX_TYPE.
            type = -1;
            columnName = row.getString("COLUMN_NAME");
            // 2 = descending, 1 = ascending
            direction = row.getBoolean("IS_DESCENDING_KEY") ? 2 : 1;
            // Oracle lists a descending index column under a system-generated name and stores the
            // real column in USER_IND_EXPRESSIONS. The expression is therefore trimmed and has its
            // double quotes stripped, so "COL_A" becomes COL_A.
            if (direction == 2) {
                columnName = row.getString("COLUMN_EXPRESSION").trim().replace("\"", "").trim();
            }

            // Rows arrive sorted by index name and position, so a new index starts whenever the
            // name changes. For example, IX_A on (C1, C2 DESC) yields two rows that form one index
            // with two columns, the second with direction 2.
            if ((indexMetaData == null) || !indexMetaData.getName().equals(name)) {
                indexMetaData = new IndexMetaData();
                indexMetaData.setTableName(row.getString("TABLE_NAME"));
                indexMetaData.setName(name);
                indexMetaData.setUnique(row.getBoolean("IS_UNIQUE"));
                indexMetaData.setType(type);
                indexMetaData.setTableSpaceName(row.getString("TABLESPACE_NAME"));
                String degree = row.getString("DEGREE");
                if (degree != null) {

                    try {
                        indexMetaData.setDegree(Integer.valueOf(degree.trim()));
                    } catch (NumberFormatException e) {
                        // set degree failure don't raise and exception
                    }
                }
                list.add(indexMetaData);
            }
            IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
            columnMetaData.setName(columnName);
            columnMetaData.setDirection(direction);

            // Position and LST are copied only when non-null, so a null leaves the bean's default.
            if (position != null) {
                columnMetaData.setPosition(position.intValue());
            }

            if (lst != null) {
                columnMetaData.setLst(lst.intValue());
            }

            indexMetaData.getColumns().add(columnMetaData);
        }

        return list;
    }

    /**
     * Returns enabled unique constraints for the schema, each with its column names in position
     * order.
     */
    @Override
    protected List<UniqueKeyMetaData> getConstraintsMetadata(Connection connection, String schema) throws SQLException {
        List<UniqueKeyMetaData> uks = new ArrayList<UniqueKeyMetaData>();
        String sql = "select c.constraint_name ukname, c.table_name uktable,";
        sql += "cc.column_name ukcolumn, cc.position, c.delete_rule, c.constraint_type CONSTRAINT_TYPE ";
        sql += "from all_constraints c ";
        sql += "join all_cons_columns cc on (c.owner=cc.owner) AND (c.constraint_name=cc.constraint_name) ";
        // BIN$ names belong to Oracle's recycle bin, that is, dropped tables that have not been
        // purged, so they are excluded.
        sql += "where c.constraint_type='U' and c.table_name NOT LIKE 'BIN$%'  and c.status='ENABLED' and c.owner=? ";
        sql += "order by ukname, position";
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql.toString(), schema.trim().toUpperCase());

        UniqueKeyMetaData constraintMetaData = null;
        List<String> columnList = null;
        String ukName;
        String ukTableName;
        String ukColumnName;
        int position;
        for (Row row : rows) {
            ukName = row.getString("UKNAME");
            ukTableName = row.getString("UKTABLE");
            ukColumnName = row.getString("UKCOLUMN");
            position = row.getInteger("POSITION");
            // Rows are ordered by constraint name and position, so position 1 starts a new
            // constraint. Each later row appends its column to columnList, the list that was
            // passed to setColumnNames for the current constraint.
            if (position == 1) {
                columnList = new ArrayList<String>();
                constraintMetaData = new UniqueKeyMetaData();
                constraintMetaData.setName(ukName);
                constraintMetaData.setConstraintType(ConstraintType.getConstraintType(row.getString("CONSTRAINT_TYPE"))
                        .getDatabaseName());
                constraintMetaData.setTableName(ukTableName);
                constraintMetaData.setColumnNames(columnList);
                uks.add(constraintMetaData);
            }

            columnList.add(ukColumnName);
        }
        return uks;
    }

    /**
     * Returns enabled foreign keys owned by the schema, each with matching key and parent column
     * lists.
     */
    @Override
    protected List<ForeignKeyMetaData> fetchCrossReferences(Connection connection, String schema) throws SQLException {

        List<ForeignKeyMetaData> fks = new ArrayList<ForeignKeyMetaData>();

        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append("c.constraint_name fkname, c.table_name fktable")
                .append(", pk.table_name pktable")
                .append(", c.constraint_name as pkname, cc.column_name fkcolumn, pc.column_name pkcolumn")
                .append(", cc.position, c.delete_rule, c.DEFERRABLE").append(" from all_constraints c")
                .append(" join all_constraints pk on (c.r_owner=pk.owner) AND (c.r_constraint_name=pk.constraint_name)")
                .append(" join all_cons_columns cc on (c.owner=cc.owner) AND (c.constraint_name=cc.constraint_name)")
                .append(" join all_cons_columns pc on (pk.owner=pc.owner) and (pk.constraint_name=pc.constraint_name)")
                .append("and (cc.position=pc.position)")
                .append(" where c.constraint_type='R' and c.status='ENABLED' and c.owner=?")
                .append(" order by fkname, position");
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql.toString(), schema.trim().toUpperCase());

        String name;
        String keyTableName;
        String parentTableName;
        String keyColumnName;
        String parentColumnName;
        int keySeq;
        String deleteRule;
        boolean isDeferrable;
        ForeignKeyMetaData foreignKeyMetaData = null;
        for (Row row : rows) {
            name = row.getString("FKNAME");
            keyTableName = row.getString("FKTABLE");
            parentTableName = row.getString("PKTABLE");
            keyColumnName = row.getString("FKCOLUMN");
            parentColumnName = row.getString("PKCOLUMN");
            keySeq = row.getInteger("POSITION");
            deleteRule = row.getString("DELETE_RULE");
            isDeferrable = "DEFERRABLE".equals(row.getString("DEFERRABLE"));
            // Rows are sorted by constraint name and position, so position 1 begins a new foreign
            // key and later rows extend it.
            if (keySeq == 1) {
                foreignKeyMetaData = new ForeignKeyMetaData();
                foreignKeyMetaData.setParentTableName(parentTableName);
                foreignKeyMetaData.setKeyTableName(keyTableName);
                // rule codes: 0 = cascade, 2 = set null, 3 = no action
                if (deleteRule != null) {
                    if ("CASCADE".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(0);
                    } else if ("SET NULL".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(2);
                    } else if ("NO ACTION".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(3);
                    }
                }
                foreignKeyMetaData.setName(name);
                fks.add(foreignKeyMetaData);
            }
            // Parent and key columns are added together, so index i in both lists describes the
            // same column pair.
            foreignKeyMetaData.getParentColumnNames().add(parentColumnName);
            foreignKeyMetaData.getKeyColumnNames().add(keyColumnName);
            // Deferrability and update rule are set again on every row of the key. The update rule
            // is always 3, which is no action in the same coding.
            foreignKeyMetaData.setDeferrable(isDeferrable);
            foreignKeyMetaData.setUpdateRule(3);
        }
        return fks;
    }

    /**
     * Returns enabled triggers owned by the schema, with validity from user_objects. Triggers that
     * TriggerType cannot classify are left out.
     */
    @Override
    protected List<TriggerMetaData> fetchTriggers(Connection connection, String schemaName) throws SQLException {
        List<TriggerMetaData> triggers = new ArrayList<TriggerMetaData>();
        String sql = "SELECT all_triggers.TRIGGER_NAME, all_triggers.TRIGGER_TYPE, all_triggers.TRIGGERING_EVENT, all_triggers.TABLE_NAME, "
                + "user_objects.STATUS "
                + "FROM all_triggers INNER JOIN user_objects ON (all_triggers.TRIGGER_NAME = user_objects.object_name) AND "
                + "(user_objects.object_type = 'TRIGGER') " + "WHERE all_triggers.STATUS = 'ENABLED' and all_triggers.owner=?";
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql, schemaName.trim().toUpperCase());
        for (Row row : rows) {
            TriggerMetaData trigger = new TriggerMetaData();
            trigger.setName(row.getString("TRIGGER_NAME"));
            trigger.setTable(row.getString("TABLE_NAME"));
            // TRIGGER_TYPE values such as "AFTER EACH ROW" give true, and "BEFORE EACH ROW" gives
            // false.
            trigger.setAfterOperation(row.getString("TRIGGER_TYPE").startsWith("AFTER"));
            trigger.setValid("VALID".equalsIgnoreCase(row.getString("STATUS")));
            List<Integer> events = new ArrayList<Integer>();
            List<TriggerEventType> eventTypes = new ArrayList<TriggerEventType>();
            // TRIGGERING_EVENT lists events joined by OR, so "INSERT OR UPDATE" splits into INSERT
            // and UPDATE. Tokens that map to no TriggerEventType are dropped.
            for (String eventValue : row.getString("TRIGGERING_EVENT").trim().split("OR")) {
                eventValue = eventValue.trim();
                TriggerEventType eventType = com.quanotro.mrm.jdbcmd.beans.TriggerEventType.getTriggerEventType(eventValue);
                if (eventType != null) {
                    eventTypes.add(eventType);
                    events.add(eventType.getValue());
                }
            }
            TriggerType triggerType = TriggerType.getTriggerType(trigger.getName(), eventTypes, DatabaseType.ORACLE);
            // If no trigger type matches the name, events and database, the trigger is skipped and
            // never added to the result.
            if (triggerType == null) {
                continue;
            }
            // The collected event codes are unboxed into the int array the bean stores, in the
            // order they appear in TRIGGERING_EVENT.
            trigger.setEvents(ArrayUtils.toPrimitive(events.toArray(new Integer[events.size()])));
            trigger.setTriggerType(triggerType.getTriggerTypeCode());
            triggers.add(trigger);
        }
        return triggers;
    }

    /**
     * Returns raw view rows ordered so that each view comes after the views it depends on. The
     * CONNECT BY walks from each view to the views it references and gives a referenced view a
     * higher LEVEL. The NOT EXISTS keeps each view's highest level, and LV DESC puts those first.
     * For example, if V2 selects from V1, V1 gets level 2 and V2 level 1, so V1 is returned first.
     */
    @Override
    public List<Row> fetchBareViews(Connection connection, String schemaName) throws SQLException {
        String sql =
                " WITH TTT AS (SELECT DISTINCT TREE.NAME, LEVEL AS LV FROM ( "
                        + "         SELECT DISTINCT T.NAME, CASE T.REFERENCED_TYPE WHEN 'VIEW' "
                        + "         THEN T.REFERENCED_NAME ELSE NULL END AS REFERENCED_NAME "
                        + "          FROM USER_DEPENDENCIES T WHERE T.TYPE = 'VIEW' "
                        + "          ) TREE CONNECT BY PRIOR TREE.REFERENCED_NAME = TREE.NAME) "
                        + "         SELECT  TR.NAME as VIEW_NAME, "
                        + "                v.TEXT, "
                        + "                o.status, "
                        + "                p.select_priv, "
                        + "                p.insert_priv, "
                        + "                p.update_priv, "
                        + "                p.delete_priv, "
                        + "                p.alter_priv FROM (SELECT TEMP.NAME, TEMP.LV "
                        + "                                   FROM TTT TEMP WHERE NOT EXISTS "
                        + "                                  (SELECT 1 FROM TTT WHERE TEMP.LV < TTT.LV "
                        + "                                   AND TEMP.NAME = TTT.NAME)) TR "
                        + "         LEFT OUTER JOIN  ALL_VIEWS v on V.VIEW_NAME = TR.NAME "
                        + "         LEFT   OUTER JOIN all_objects o "
                        + "         ON     (v.view_name = o.object_name) "
                        + "         AND    (v.owner = o.owner) "
                        + "         LEFT   OUTER JOIN table_privileges p "
                        + "         ON     (v.view_name = p.table_name) "
                        + "         AND    (v.owner = p.owner) "
                        + "         WHERE  v.owner = ? "
                        + "          AND    ((p.grantee = 'PROXY_ROLE') OR (p.grantee IS NULL)) "
                        + "         ORDER BY TR.LV DESC, TR.NAME   ";
        Deala deala = new Deala(connection);
        return deala.query(null, sql, schemaName.trim().toUpperCase());
    }

    @Override
    protected List<ViewMetaData> fetchViews(Connection connection, String schemaName) throws SQLException {
        List<ViewMetaData> views = new ArrayList<ViewMetaData>();
        // The rows keep the dependency order from fetchBareViews, so the view list does too.
        List<Row> rows = fetchBareViews(connection, schemaName);
        ViewMetaData view;
        for (Row row : rows) {
            view = new ViewMetaData();
            view.setName(row.getString("VIEW_NAME"));
            String viewSql = row.getString("TEXT");
            // Views named in the skip list are dropped before any other processing.
            if (ViewMetaData.isSkipedViews(view.getName())) {
                continue;
            }
            // type 1 = special view, 0 = normal view
            if (ViewMetaData.isSpecialViews(view.getName()) || ViewMetaData.isSpecialLocalizedViews(view.getName())) {
                // Special views get no SQL text. Only normal views carry their definition.
                view.setType(1);
            } else {
                view.setSql(viewSql);
                view.setType(0);
            }
            // A null status, as from a failed outer join to all_objects, counts as valid.
            String status = row.getString("STATUS");
            if (status != null) {
                view.setValid("VALID".equals(status.trim()));
            } else {
                view.setValid(true);
            }
            // Same grant rule as for tables: non-null and not "N".
            view.setProxyUserSelectPriv(row.getString("SELECT_PRIV") != null && !"N".equals(row.getString("SELECT_PRIV")));
            view.setProxyUserInsertPriv(row.getString("INSERT_PRIV") != null && !"N".equals(row.getString("INSERT_PRIV")));
            view.setProxyUserUpdatePriv(row.getString("UPDATE_PRIV") != null && !"N".equals(row.getString("UPDATE_PRIV")));
            view.setProxyUserDeletPriv(row.getString("DELETE_PRIV") != null && !"N".equals(row.getString("DELETE_PRIV")));
            views.add(view);
        }
        return views;
    }

    /**
     * Returns the schema's sequences with their limits, increment and PROXY_ROLE grants.
     */
    @Override
    protected List<SequenceMetaData> fetchSequences(Connection connection, String schemaName) throws SQLException {
        List<SequenceMetaData> sequences = new ArrayList<SequenceMetaData>();
        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append("s.SEQUENCE_NAME, s.MIN_VALUE, s.MAX_VALUE, s.INCREMENT_BY, ")
                .append("p.select_priv, p.insert_priv, p.alter_priv ").append(" FROM ALL_SEQUENCES s ")
                .append(" LEFT OUTER JOIN table_privileges p ")
                .append("ON (s.sequence_name=p.table_name) AND (s.sequence_owner = p.owner) ")
                .append(" WHERE s.sequence_owner=? ").append(" and ((p.grantee = 'PROXY_ROLE') or (p.grantee is null))");
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql.toString(), schemaName.trim().toUpperCase());
        SequenceMetaData seq;
        for (Row row : rows) {
            seq = new SequenceMetaData();
            seq.setName(row.getString("SEQUENCE_NAME"));
            // Limits are read as BigDecimal because Oracle sequence bounds can have up to 28
            // digits, beyond the range of long.
            seq.setMin(row.getBigDecimal("MIN_VALUE"));
            seq.setMax(row.getBigDecimal("MAX_VALUE"));
            seq.setIncrement(row.getInteger("INCREMENT_BY"));
            seq.setProxyUserSelectPriv(row.getString("SELECT_PRIV") != null && !"N".equals(row.getString("SELECT_PRIV")));
            // Only select and alter grants are mapped; the insert_priv column is selected but not
            // used.
            seq.setProxyUserAlterPriv(row.getString("ALTER_PRIV") != null && !"N".equals(row.getString("ALTER_PRIV")));
            sequences.add(seq);
        }
        return sequences;
    }

    /**
     * Returns a list holding PROXY_ROLE if the current user has been granted it, otherwise an
     * empty list. DISTINCT keeps the role from appearing twice.
     */
    @Override
    protected List<RoleMetaData> fetchRole(Connection connection, String schemaName) throws SQLException {
        List<RoleMetaData> roles = new ArrayList<RoleMetaData>();

        String sql = "SELECT DISTINCT GRANTED_ROLE FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE IN ('PROXY_ROLE')";
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql);
        for (Row row : rows) {
            roles.add(new RoleMetaData(row.getString("GRANTED_ROLE")));
        }
        return roles;
    }

    /**
     * Delegates to the JDBC driver's getPrimaryKeys with no catalog. The returned ResultSet is
     * open, so the caller must close it.
     */
    @Override
    protected ResultSet getPKMetaData(Connection connection, String schemaName, String tableName) throws SQLException {
        return connection.getMetaData().getPrimaryKeys(null, schemaName, tableName);
    }

    @Override
    public MtipParser getMtipParser() {
        return new OracleMtipParser();
    }

    /**
     * Reads primary-key columns from USER_CONSTRAINTS and ignores schemaName. The aliases PK_NAME
     * and KEY_SEQ match the column names of JDBC getPrimaryKeys. The table name is bound as given,
     * not upper-cased, so it must already match dictionary case.
     */
    @Override
    protected List<Row> getPKQuery(Connection connection, String schemaName, String tableName) throws SQLException {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT C.CONSTRAINT_NAME as PK_NAME, CC.COLUMN_NAME, C.TABLE_NAME, CC.POSITION  as KEY_SEQ ");
        sql.append("FROM   USER_CONSTRAINTS C ");
        sql.append("LEFT   OUTER JOIN USER_CONS_COLUMNS CC ");
        sql.append("ON C.CONSTRAINT_NAME = CC.CONSTRAINT_NAME ");
        sql.append("WHERE  C.CONSTRAINT_TYPE = 'P' AND C.TABLE_NAME = ? ");
        // Ordering by constraint and position returns the key columns in their declared order.
        sql.append("ORDER BY C.TABLE_NAME, C.CONSTRAINT_NAME, CC.POSITION");
        Deala deala = new Deala(connection);
        return deala.query(null, sql.toString(), tableName);
    }
}
