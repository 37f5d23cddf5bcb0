/*
 * Reads a SQL Server database's catalog (tables, columns, indexes, unique and check constraints,
 * foreign keys, triggers, views, roles and primary keys) into the metadata beans that the
 * inherited MetaDataLoader hooks return. Each fetch method runs one catalog query through Deala
 * and turns the returned rows into beans. The index, constraint and foreign-key loaders group
 * their rows into multi-column objects, so they depend on the ORDER BY of their own query. The
 * column and foreign-key queries change depending on whether a table named C_REPOS_DATABASE
 * exists. fetchViews reuses the SQL built for fetchBareViews, both to list the views and to check
 * each one in isViewValid.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.SqlServerMtipParser;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.common.db.DBUtil;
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

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * SqlServer DB specific implementation of {@link MetaDataLoader}. 
 * Loads metadata mostly by running SqlServer specific queries against the database.
 *
 */
public class SqlServerMetadataLoader extends MetaDataLoader implements Serializable
{
    private static final long serialVersionUID = 7679229873598828729L;
    /**
     * Used for the data-type lookup failure in getColumnMetaData, the debug trace of failed view
     * checks and the info message for view text without ' AS '.
     */
    private static final Logger LOG = Logger.getLogger(SqlServerMetadataLoader.class);

    /**
     * Picks the name of the most recently applied change script whose status is OK and whose type
     * is not OBJ; top(1) with ORDER BY APPLIED_DATE DESC returns at most one row.
     */
    @Override
    protected String getLastAppliedScriptSql() {
        return "SELECT top(1) DB_CHANGE_SCRIPT_NAME FROM C_REPOS_DB_CHANGE WHERE (SCRIPT_TYPE_STR!='OBJ') AND (STATUS_STR='OK') ORDER BY APPLIED_DATE DESC";
    }

    /**
     * Switches the connection's current database. The name is appended to the statement exactly as
     * given, with no quoting.
     */
    @Override
    protected String getUseSchemaSql(String schemaName) {
        return "USE " + schemaName;
    }

    /**
     * Builds a map keyed by TABLE_NAME for base tables in the dbo schema whose names do not start
     * with "T$". The schemaName argument is not used in the query.
     */
    @Override
    protected Map<String, TableMetaData> getTableMetaData(Connection connection, String schemaName) throws SQLException {
        Map<String, TableMetaData> tableMap = new HashMap<String, TableMetaData>();

        // The fg subquery finds the filegroup of each table's heap or clustered index (index_id 0
        // or 1), which becomes the data space. The ifg subquery finds the filegroup of the
        // primary-key index, which becomes the index space. Each privilege subquery returns its
        // marker letter, or NULL when no grant of that kind exists.
        String sql = "select t.TABLE_NAME, fg.file_group_name, ifg.IND_FILE_GROUP_NAME," +
        		"(select DISTINCT 'Y' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.TABLE_NAME = TABLE_NAME and t.TABLE_SCHEMA = TABLE_SCHEMA and PRIVILEGE_TYPE = 'SELECT') as SELECT_PRIV," +
        		"(select DISTINCT 'A' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.TABLE_NAME = TABLE_NAME and t.TABLE_SCHEMA = TABLE_SCHEMA and PRIVILEGE_TYPE = 'INSERT') as INSERT_PRIV," +
        		"(select DISTINCT 'A' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.TABLE_NAME = TABLE_NAME and t.TABLE_SCHEMA = TABLE_SCHEMA and PRIVILEGE_TYPE = 'UPDATE') as UPDATE_PRIV," +
        		"(select DISTINCT 'Y' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.TABLE_NAME = TABLE_NAME and t.TABLE_SCHEMA = TABLE_SCHEMA and PRIVILEGE_TYPE = 'DELETE') as DELETE_PRIV" +
        		" FROM INFORMATION_SCHEMA.TABLES t " +
        		"left outer join (SELECT o.name as obj_name, o.type, f.name as file_group_name, s.name as schema_name " +
        		"FROM sys.indexes i INNER JOIN sys.filegroups f ON i.data_space_id = f.data_space_id INNER JOIN sys.all_objects o ON i.object_id = o.object_id " +
        		"INNER JOIN sys.schemas s on o.schema_id = s.schema_id " +
        		"WHERE i.data_space_id = f.data_space_id AND o.type = 'U' and i.index_id < 2 " +
        		"group by o.name, o.type, f.name, s.name ) fg on t.TABLE_NAME = fg.obj_name and fg.schema_name = t.TABLE_SCHEMA " +
        		"LEFT OUTER JOIN (select OBJECT_NAME(i.object_id) as table_name, f.name as IND_FILE_GROUP_NAME from sys.indexes i " +
        		"INNER JOIN sys.filegroups f on i.data_space_id = f.data_space_id " +
        		"where i.is_primary_key = 1) ifg on ifg.table_name = t.TABLE_NAME " +
        		"where t.TABLE_SCHEMA = 'dbo' and (t.TABLE_NAME NOT LIKE 'T$%') "+
    			" AND t.TABLE_TYPE = 'BASE TABLE'";

        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql);
        // Table names are unique within dbo, so each put adds a new key instead of replacing an
        // existing one.
        for (Row row : rows) {
            String tableName = row.getString("TABLE_NAME");
            TableMetaData tableMetaData = getTableMetaData(row);
            tableMap.put(tableName, tableMetaData);
        }

        return tableMap;
    }

    /**
     * Turns one row of the table query into a TableMetaData. A privilege flag is true for any
     * non-null value other than "N", so both the 'Y' and 'A' markers count as granted.
     */
    private TableMetaData getTableMetaData(Row columnSet) throws SQLException {
        String name = columnSet.getString("TABLE_NAME");
        String tablespaceName = columnSet.getString("FILE_GROUP_NAME");
        String indexName = columnSet.getString("IND_FILE_GROUP_NAME");
        boolean selectPriv = columnSet.getString("SELECT_PRIV") != null && !"N".equals(columnSet.getString("SELECT_PRIV"));
        boolean insertPriv = columnSet.getString("INSERT_PRIV") != null && !"N".equals(columnSet.getString("INSERT_PRIV"));
        boolean updatePriv = columnSet.getString("UPDATE_PRIV") != null && !"N".equals(columnSet.getString("UPDATE_PRIV"));
        boolean deletePriv = columnSet.getString("DELETE_PRIV") != null && !"N".equals(columnSet.getString("DELETE_PRIV")); 

        TableMetaData tableMetaData = new TableMetaData();
        tableMetaData.setName(name);
        tableMetaData.setType("TABLE");
        // The filegroup columns come from LEFT OUTER JOINs and are NULL for tables without a
        // matching index. In that case the setters are skipped and the bean keeps its own
        // defaults.
        if (tablespaceName != null) {
            tableMetaData.setDataSpace(tablespaceName);
        }
        if (indexName != null) {
            tableMetaData.setIndexSpace(indexName);
        }
        // Every table loaded here is marked no-logging, whatever its real settings are.
        tableMetaData.setNoLogging(true);
        tableMetaData.setProxyUserSelectPriv(selectPriv);
        tableMetaData.setProxyUserInsertPriv(insertPriv);
        tableMetaData.setProxyUserUpdatePriv(updatePriv);
        tableMetaData.setProxyUserDeletPriv(deletePriv);
        return tableMetaData;
    }

    /**
     * Adds the columns to the tables already in tableMap, so getTableMetaData must have filled the
     * map before this is called.
     */
    @Override
    protected void fetchColumnMetaData(Connection connection, String schemaName, Map<String, TableMetaData> tableMap) throws SQLException {
        Deala deala = new Deala(connection);
        // A table named C_REPOS_DATABASE decides which query runs. Only the non-master query joins
        // C_REPOS_COLUMN to look up a stored MDM type name.
        boolean isMaster = isMaster(connection, "SELECT 1 FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_NAME = 'C_REPOS_DATABASE'");

        String sql = "SELECT ";
        if (isMaster)
        {
            // Master variant: TYPE_NAME is the upper-cased system type, with "(MAX)" added for
            // nvarchar/varbinary columns whose MAX_LENGTH is -1. MDM_TYPE_NAME maps NVARCHAR to
            // VARCHAR and NCHAR to CHAR, and is NULL otherwise. COLLATION_NAME is NULL when the
            // column has no collation or the same collation as the database.
            sql = sql + "B.name TABLE_NAME, A.name COLUMN_NAME, IC.ORDINAL_POSITION POSITION, UPPER(TYPE_NAME(A.SYSTEM_TYPE_ID)) + case when A.MAX_LENGTH = -1 and TYPE_NAME(A.SYSTEM_TYPE_ID) IN ('nvarchar', 'varbinary') then '(MAX)' else '' end as TYPE_NAME, CASE UPPER(TYPE_NAME(A.SYSTEM_TYPE_ID)) WHEN 'NVARCHAR' THEN 'VARCHAR' WHEN 'NCHAR' THEN 'CHAR' ELSE NULL END AS MDM_TYPE_NAME,";
            sql = sql + " A.IS_NULLABLE,A.IS_IDENTITY, A.MAX_LENGTH BYTE_LENGTH, A.PRECISION DATA_PRECISION, A.SCALE DATA_SCALE, C.DEFINITION DATA_DEFAULT, C.NAME DEF_NAME, IC.CHARACTER_MAXIMUM_LENGTH COLUMN_SIZE, CASE CL.collation_name WHEN CAST(A.collation_name AS VARCHAR(50)) THEN NULL ELSE CASE ISNULL(A.collation_name,'') WHEN '' THEN NULL ELSE CL.collation_name  END END as COLLATION_NAME FROM sys.all_columns A INNER JOIN sys.tables B ON A.OBJECT_ID = B.OBJECT_ID INNER JOIN INFORMATION_SCHEMA.COLUMNS IC on B.name = IC.TABLE_NAME and A.name = IC.COLUMN_NAME LEFT OUTER JOIN sys.default_constraints C ON A.DEFAULT_OBJECT_ID = C.OBJECT_ID CROSS JOIN (SELECT CAST((DATABASEPROPERTYEX (DB_NAME() ,'COLLATION' )) AS VARCHAR(50)) as collation_name) CL WHERE B.SCHEMA_ID = SCHEMA_ID('dbo') AND (B.NAME NOT LIKE 'T$%') AND B.TYPE = 'U' AND IC.TABLE_SCHEMA = 'dbo' order by B.name, IC.ORDINAL_POSITION";
        } else
        {
            // Non-master variant: the MDM type comes from C_REPOS_COLUMN, matched after the
            // C_REPAR_ prefix in the table name is replaced with C_REPOS_. When no row matches,
            // the CASE on the column names ACTION_TYPE_STR, HOST and MODULE supplies a value.
            sql = sql + "B.name TABLE_NAME, A.name COLUMN_NAME, IC.ORDINAL_POSITION POSITION, UPPER(TYPE_NAME(A.SYSTEM_TYPE_ID)) + case when A.MAX_LENGTH = -1 and TYPE_NAME(A.SYSTEM_TYPE_ID) IN ('nvarchar', 'varbinary') then '(MAX)' else '' end as TYPE_NAME, ISNULL(RC.DATA_TYPE, CASE CHARINDEX(B.name,'C_REPAR_') WHEN -1 THEN NULL ELSE CASE A.name WHEN 'ACTION_TYPE_STR' THEN 'VARCHAR' WHEN 'HOST' THEN 'VARCHAR' WHEN 'MODULE' THEN 'VARCHAR' ELSE NULL END END ) as MDM_TYPE_NAME,";
            sql = sql + " A.IS_NULLABLE,A.IS_IDENTITY, A.MAX_LENGTH BYTE_LENGTH, A.PRECISION DATA_PRECISION, A.SCALE DATA_SCALE, C.DEFINITION DATA_DEFAULT, C.NAME DEF_NAME, IC.CHARACTER_MAXIMUM_LENGTH COLUMN_SIZE, CASE CL.collation_name WHEN CAST(A.collation_name AS VARCHAR(50)) THEN NULL ELSE CASE ISNULL(A.collation_name,'') WHEN '' THEN NULL ELSE CL.collation_name  END END as COLLATION_NAME FROM sys.all_columns A INNER JOIN sys.tables B ON A.OBJECT_ID = B.OBJECT_ID LEFT OUTER JOIN C_REPOS_COLUMN RC ON replace(B.name, 'C_REPAR_', 'C_REPOS_') = RC.TABLE_NAME and A.name = RC.COLUMN_NAME INNER JOIN INFORMATION_SCHEMA.COLUMNS IC on B.name = IC.TABLE_NAME and A.name = IC.COLUMN_NAME LEFT OUTER JOIN sys.default_constraints C ON A.DEFAULT_OBJECT_ID = C.OBJECT_ID CROSS JOIN (SELECT CAST((DATABASEPROPERTYEX (DB_NAME() ,'COLLATION' )) AS VARCHAR(50)) as collation_name) CL WHERE B.SCHEMA_ID = SCHEMA_ID('dbo') AND (B.NAME NOT LIKE 'T$%') AND B.TYPE = 'U' AND IC.TABLE_SCHEMA = 'dbo' order by B.name, IC.ORDINAL_POSITION ";
        }

        // Rows are ordered by table name and ordinal position, so each table's column list is
        // built in ordinal order.
        List<Row> rows = deala.query(null, sql);
        for (Row row : rows) {
            String tableName = row.getString("TABLE_NAME");
            ColumnMetaData columnMetaData = getColumnMetaData(row, isMaster);
            TableMetaData tableMetaData = tableMap.get(tableName);
            // columns of tables not present in the table map are skipped
            if (tableMetaData != null)
            {
                tableMetaData.getColumns().add(columnMetaData);
            }
        }

    }

    /**
     * Builds one ColumnMetaData from a row of either column query. The isMaster flag is passed in
     * but not read inside this method.
     */
    private ColumnMetaData getColumnMetaData(Row rs, boolean isMaster) throws SQLException {
        ColumnMetaData col = new ColumnMetaData();
        col.setName(rs.getString("COLUMN_NAME"));
        col.setTableName(rs.getString("TABLE_NAME"));
        // The type name is upper-cased again here, so the string comparisons below always work
        // against upper case.
        col.setTypeName(rs.getString("TYPE_NAME").toUpperCase());
        col.setMdmTypeName(rs.getString("MDM_TYPE_NAME"));
        // Size comes from CHARACTER_MAXIMUM_LENGTH for character and binary types, otherwise from
        // numeric precision, otherwise 0. For example, NVARCHAR(100) gives 100, DECIMAL(18,2)
        // gives 18 with 2 decimal digits, and an (MAX) column reports -1.
        Integer columnSize = rs.getInteger("COLUMN_SIZE");
        Integer dataPrecision = rs.getInteger("DATA_PRECISION");
        if (columnSize == null) {
            col.setSize(dataPrecision == null ? 0 : dataPrecision);
        } else {
            col.setSize(columnSize);
        }
        col.setDecimalDigits(rs.getInteger("DATA_SCALE"));
        col.setNullable(rs.getBoolean("IS_NULLABLE", false));

        // The default text is trimmed and then run through StringUtil.removeBracketsCascaded
        // before it is compared. A literal NULL default, in any letter case, becomes no default.
        String defaultValue = StringUtil.removeBracketsCascaded(StringUtils.trim(rs.getString("DATA_DEFAULT")));
        if (defaultValue != null && "NULL".equalsIgnoreCase(defaultValue))
            defaultValue = null;
        // The default is mapped only after the type name is set, because getDefaultTimestamp
        // decides by that type name.
        col.setDefaultValue(getDefaultTimestamp(col.getTypeName(), defaultValue));

        col.setOrdinalPosition(rs.getInteger("POSITION"));
        col.setAutoGenerated(rs.getBoolean("IS_IDENTITY", false));
        col.setCollation(rs.getString("COLLATION_NAME"));
        // Maps the SQL Server type name to a java.sql.Types code. DATETIME2 maps to DATE, and the
        // (MAX) forms map to CLOB and BLOB. A type name not listed here is left with whatever data
        // type the bean already holds.
        if ("NVARCHAR".equals(col.getTypeName())) {
            col.setDataType(Types.VARCHAR);
        } else
            if ("VARCHAR".equals(col.getTypeName())) {
                col.setDataType(Types.VARCHAR);
            } else
                if ("DATETIME2".equals(col.getTypeName())) {
                    col.setDataType(Types.DATE);
                } else
                    if ("NCHAR".equals(col.getTypeName())) {
                        col.setDataType(Types.CHAR);
                    } else
                        if ("CHAR".equals(col.getTypeName())) {
                            col.setDataType(Types.CHAR);
                        } else
                            if ("NUMERIC".equals(col.getTypeName())) {
                                col.setDataType(Types.DECIMAL);
                            } else
                                if ("CLOB".equals(col.getTypeName()) || "NVARCHAR(MAX)".equalsIgnoreCase(col.getTypeName())) {
                                    col.setDataType(Types.CLOB);
                                } else
                                    if ("BLOB".equals(col.getTypeName()) || "VARBINARY(MAX)".equalsIgnoreCase(col.getTypeName())) {
                                        col.setDataType(Types.BLOB);
                                    } else
                                        if ("FLOAT".equals(col.getTypeName())) {
                                            col.setDataType(Types.FLOAT);
                                        } else
                                            if ("VARBINARY".equals(col.getTypeName())) {
                                                col.setDataType(Types.VARBINARY);
                                            } else
                                                if ("BIGINT".equals(col.getTypeName())) {
                                                    col.setDataType(Types.BIGINT);
                                                }
        // Replaces the MDM name read from the query with the reposName of getMdmType's result.
        // When no DataType is found, the error is logged and the value from the query is kept.
        try {
            col.setMdmTypeName(getMdmType(DatabaseType.SQLSERVER, col).getReposName());
        } catch (DataTypeNotFoundException e) {
            LOG.error("error", e);
        }
        return col;
    }

    /**
     * SqlServer reports 'getdate()' as the default of DATETIME2 columns; it is mapped to 'CURRENT_TIMESTAMP'.
     */
    private String getDefaultTimestamp(String typeName, String defaultValue) {
        // Only an exact, lower-case "getdate()" on a DATETIME2 column is replaced. Any other
        // default, including one on another date type, is returned unchanged.
        if (StringUtils.equalsIgnoreCase("DATETIME2", typeName)) {
            if ("getdate()".equals(defaultValue)) {
                return "CURRENT_TIMESTAMP";
            }
        }
        return defaultValue;
    }

    /**
     * Returns one IndexMetaData per index, each holding its key columns in key order. Heaps
     * (index_id 0) are excluded, and so are indexes whose name matches a UNIQUE constraint, since
     * those are reported by getConstraintsMetadata.
     */
    @Override
    protected List<IndexMetaData> getIndexMetaData(Connection connection, String schemaName) throws SQLException {
        // LST is the highest key ordinal among rows with the same index name, so it tells each
        // column how many key positions its index has. Included non-key columns have a key_ordinal
        // of 0, so they sort before the key columns.
        String sql = " SELECT IND.SCHEMA_NAME, IND.TABLE_NAME, IND.INDEX_NAME, IND.IS_UNIQUE, IND.TYPE,"
                + "   IND.TYPE_DESC, IND.COLUMN_NAME, IND.IS_DESCENDING_KEY, IND.FILE_GROUP_NAME, IND.POSITION, IND.LST"
                + " FROM ("
                + "   SELECT S.NAME AS SCHEMA_NAME, T.NAME AS TABLE_NAME, I.NAME AS INDEX_NAME, I.IS_UNIQUE , I.TYPE, I.TYPE_DESC,"
                + "C.NAME AS COLUMN_NAME, IC.IS_DESCENDING_KEY, IC.KEY_ORDINAL "
                + "AS POSITION, F.NAME AS FILE_GROUP_NAME, MAX (IC.KEY_ORDINAL) OVER(PARTITION BY I.NAME) AS LST"
                + " FROM sys.tables T"
                + " INNER JOIN sys.schemas S ON T.SCHEMA_ID = S.SCHEMA_ID"
                + " INNER JOIN sys.indexes I ON I.OBJECT_ID = T.OBJECT_ID"
                + " INNER JOIN sys.filegroups F ON I.DATA_SPACE_ID = F.DATA_SPACE_ID"
                + " INNER JOIN sys.index_columns IC ON IC.OBJECT_ID = T.OBJECT_ID " +
                " AND IC.INDEX_ID = I.INDEX_ID" +
                " INNER JOIN sys.columns C ON C.OBJECT_ID = T.OBJECT_ID AND IC.COLUMN_ID = C.COLUMN_ID" +
                " LEFT OUTER JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC ON I.NAME = TC.CONSTRAINT_NAME" +
                " WHERE I.INDEX_ID > 0" +
                " AND ISNULL(TC.CONSTRAINT_TYPE,'N') != 'UNIQUE') IND" +
                " ORDER BY IND.TABLE_NAME, IND.INDEX_NAME, IND.POSITION" ;

        List<IndexMetaData> list = new ArrayList<IndexMetaData>();
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql.toString());
        // Holds the index currently being filled. It is replaced whenever the table or index name
        // changes between consecutive rows.
        IndexMetaData indexMetaData = null;
        for (Row row : rows) {
            String name = row.getString("INDEX_NAME");
            String tableName = row.getString("TABLE_NAME");
            int type = row.getInteger("TYPE");
            boolean unique = row.getBoolean("IS_UNIQUE");
            String columnName = row.getString("COLUMN_NAME");
            String tableSpaceName = row.getString("FILE_GROUP_NAME");
            // 2 = descending, 1 = ascending
            int direction = row.getBoolean("IS_DESCENDING_KEY") ? 2 : 1;
            Integer position = row.getInteger("POSITION");
            Integer lst = row.getInteger("LST");
            // Rows arrive sorted by table, index name and position, so a change of table or index
            // name starts a new index; two tables holding indexes with the same name next to each
            // other in the sort split correctly because the table name is compared as well.
            if (indexMetaData == null || !(indexMetaData.getName().equals(name))
                    || !tableName.equals(indexMetaData.getTableName())) {
                // Uniqueness, type and filegroup are taken from the first row of each index. Later
                // rows of the same index only add columns.
                indexMetaData = new IndexMetaData();
                indexMetaData.setTableName(tableName);
                indexMetaData.setName(name);
                indexMetaData.setUnique(unique);
                indexMetaData.setType(type);
                indexMetaData.setTableSpaceName(tableSpaceName);
                list.add(indexMetaData);
            }
            // Every row adds one column to the current index. For example, an index on (A, B DESC)
            // produces two rows and two columns, with directions 1 and 2 and positions 1 and 2,
            // each with LST 2.
            IndexColumnMetaData columnMetaData = new IndexColumnMetaData();
            columnMetaData.setName(columnName);
            columnMetaData.setDirection(direction);
            if (position != null)
                columnMetaData.setPosition(position);
            if (lst != null)
                columnMetaData.setLst(lst);
            indexMetaData.getColumns().add(columnMetaData);
        }
        return list;
    }

    /**
     * Although the query also returns primary-key, foreign-key and default rows, only unique and
     * check constraints end up in the returned list.
     */
    @Override
    protected List<UniqueKeyMetaData> getConstraintsMetadata(Connection connection, String schema) throws SQLException {
        List<UniqueKeyMetaData> uks = new ArrayList<UniqueKeyMetaData>();

        // The first branch of the UNION reads declared constraints and codes their type as a
        // letter. The second branch adds a synthetic 'D' row, named DF_<table>_<column>, for every
        // column that has a default. The ind value orders primary keys first, then other
        // constraints, then defaults; within each group rows are ordered by name and then
        // position.
        String sql = "select t.* from ( SELECT tc.CONSTRAINT_NAME, CASE tc.CONSTRAINT_TYPE"
                + " WHEN 'FOREIGN KEY' THEN 'R' WHEN 'PRIMARY KEY' THEN 'P' WHEN 'CHECK' THEN 'C'"
                + " WHEN 'UNIQUE' THEN 'U' ELSE 'N' END as constraint_type, tc.TABLE_NAME, pc.CONSTRAINT_NAME as R_CONSTRAINT_NAME,"
                + " CASE tc.CONSTRAINT_NAME"
                + " WHEN 'FK_MATCH_COL_SRC_PUJ58P' THEN 'CASCADE'"
                + " WHEN 'FK_KEY_CONSTRAINT_COL_VX11WD' THEN 'CASCADE'"
                + " WHEN 'FK_MATCH_COL_SRC_NV2G9V' THEN 'NO ACTION'"
                + " WHEN 'FK_KEY_CONSTRAINT_COL_9OGBX2' THEN 'NO ACTION'"
                + " WHEN 'FK_KEY_CONSTRAINT_COL_FGXTHN' THEN 'NO ACTION'"
                + " WHEN 'FK_ITM_LINK_10Q6DJ' THEN 'NO ACTION'"
                + " WHEN 'FK_ITM_LINK_H27RDH' THEN 'NO ACTION'"
                + " ELSE rc.DELETE_RULE END as delete_rule,"
                + " 'ENABLED' as status, CC.COLUMN_NAME, (select 1 from sys.indexes where name = replace(tc.CONSTRAINT_NAME,'FK_', 'NI_')) is_indexed, ku.ORDINAL_POSITION position,"
                + " CASE tc.CONSTRAINT_TYPE"
                + " WHEN 'PRIMARY KEY' THEN 1"
                + " ELSE 2 END as ind,"
                + " max (ku.ORDINAL_POSITION) OVER(PARTITION BY tc.constraint_name) AS LST,"
                + " ch.CHECK_CLAUSE as SEARCH_CONDITION, NULL as DATA_DEFAULT"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc"
                + " left outer join INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
                + " on tc.CONSTRAINT_NAME = rc.CONSTRAINT_NAME and tc.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA"
                + " left outer join INFORMATION_SCHEMA.TABLE_CONSTRAINTS tcu"
                + " on rc.CONSTRAINT_NAME = tcu.CONSTRAINT_NAME and rc.CONSTRAINT_SCHEMA = tcu.CONSTRAINT_SCHEMA"
                + " left outer join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE CC"
                + " on tc.CONSTRAINT_NAME = CC.CONSTRAINT_NAME"
                + " left outer join"
                + " (select  CONSTRAINT_NAME, COLUMN_NAME, ORDINAL_POSITION"
                + " from INFORMATION_SCHEMA.KEY_COLUMN_USAGE"
                + " ) ku on tc.CONSTRAINT_NAME = ku.CONSTRAINT_NAME and CC.COLUMN_NAME = ku.COLUMN_NAME"
                + " left outer join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE pc"
                + " on rc.UNIQUE_CONSTRAINT_NAME = pc.CONSTRAINT_NAME"
                + " and rc.UNIQUE_CONSTRAINT_SCHEMA = pc.CONSTRAINT_SCHEMA"
                + " left outer join INFORMATION_SCHEMA.CHECK_CONSTRAINTS ch"
                + " on tc.CONSTRAINT_NAME = ch.CONSTRAINT_NAME"
                + " UNION ALL"
                + " SELECT 'DF_' + t.TABLE_NAME + '_' + c.COLUMN_NAME AS constraint_name,"
                + " 'D' AS constraint_type, t.TABLE_NAME, NULL AS R_constraint_name, NULL AS delete_rule,"
                + " NULL AS status, c.COLUMN_NAME, 0 as is_indexed, 0 AS position, 3 as ind, NULL AS LST,"
                + " NULL AS SEARCH_CONDITION, c.COLUMN_DEFAULT as DATA_DEFAULT"
                + " FROM   INFORMATION_SCHEMA.TABLES t"
                + " left outer join INFORMATION_SCHEMA.COLUMNS c on t.TABLE_NAME = c.TABLE_NAME and t.TABLE_SCHEMA = c.TABLE_SCHEMA"
                + " WHERE  c.COLUMN_DEFAULT IS NOT NULL"
                + " ) t order by ind, CONSTRAINT_NAME, position ";
        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql.toString());
        // The current constraint and its column list persist across rows, so rows belonging to one
        // unique key must be consecutive. The sort by name and position keeps them that way.
        UniqueKeyMetaData uniqueKeyMetaData = null;
        List<String> columnList = null;
        for (Row row : rows) {
            String type = row.getString("CONSTRAINT_TYPE");
            // Rows whose type letter differs from the database names of both UNIQUE_KEY and
            // CHECK_KEY are dropped before any grouping.
            if (!isHandled(type)) {
                continue;
            }
            // A check row always starts a new entry, while a unique key starts one only at
            // position 1. A check constraint that returns two column rows therefore produces two
            // entries, each with one column.
            if (isCreateConstraint(row, type)) {
                columnList = new ArrayList<String>();
                uniqueKeyMetaData = new UniqueKeyMetaData();
                uniqueKeyMetaData.setName(row.getString("CONSTRAINT_NAME"));
                uniqueKeyMetaData.setTableName(row.getString("TABLE_NAME"));
                uniqueKeyMetaData.setColumnNames(columnList);
                uniqueKeyMetaData.setConstraintData(row.getString("SEARCH_CONDITION"));
                uniqueKeyMetaData.setConstraintType(ConstraintType.getConstraintType(type).getDatabaseName());
                uks.add(uniqueKeyMetaData);
            }
            // Appends to the list handed to setColumnNames. For a unique key on (X, Y), the rows
            // at positions 1 and 2 give one entry with columns [X, Y].
            columnList.add(row.getString("COLUMN_NAME"));
        }
        return uks;
    }

    /**
     * True only when type equals the database name of UNIQUE_KEY or CHECK_KEY.
     */
    private boolean isHandled(String type) {
        return ConstraintType.UNIQUE_KEY.getDatabaseName().equals(type) || ConstraintType.CHECK_KEY.getDatabaseName().equals(type);
    }

    /**
     * Decides whether a row opens a new UniqueKeyMetaData. A null position never starts a unique
     * key.
     */
    private boolean isCreateConstraint(Row row, String type) {
        Integer pos = row.getInteger("POSITION");
        return (ConstraintType.CHECK_KEY.getDatabaseName().equals(type)) || (pos != null && pos == 1);
    }

    /**
     * Returns one ForeignKeyMetaData per constraint, with parent and key columns paired in order.
     * The schema argument is not used in either query.
     */
    @Override
    protected List<ForeignKeyMetaData> fetchCrossReferences(Connection connection, String schema) throws SQLException {

        List<ForeignKeyMetaData> fks = new ArrayList<ForeignKeyMetaData>();
        Deala deala = new Deala(connection);

        // Same C_REPOS_DATABASE existence test that fetchColumnMetaData uses through isMaster.
        // Here it is run directly, and any returned row selects the master query.
        StringBuffer sqlt = new StringBuffer("SELECT 1 FROM INFORMATION_SCHEMA.TABLES t ");
        sqlt.append(" WHERE t.TABLE_NAME = 'C_REPOS_DATABASE'");

        List<Row> rowst = deala.query(null, sqlt.toString());

        StringBuffer sql = new StringBuffer("SELECT ");
        // Master variant: the delete rule is taken only from
        // INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS.
        if (rowst.size() > 0) {
            sql.append("tc.CONSTRAINT_NAME fkname, tc.TABLE_NAME fktable, pc.TABLE_NAME pktable, ")
                    .append("pc.CONSTRAINT_NAME pkname,CC.COLUMN_NAME fkcolumn, pc.COLUMN_NAME pkcolumn,")
                    .append(" ku.ORDINAL_POSITION position, rc.DELETE_RULE, tc.IS_DEFERRABLE defferable ")
                    .append("FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc inner join ")
                    .append("INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc on rc.CONSTRAINT_NAME = tc.CONSTRAINT_NAME ")
                    .append("and rc.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA inner join ")
                    .append("INFORMATION_SCHEMA.TABLE_CONSTRAINTS tcu on ")
                    .append("rc.CONSTRAINT_NAME = tcu.CONSTRAINT_NAME and rc.CONSTRAINT_SCHEMA = tcu.CONSTRAINT_SCHEMA ")
                    .append("inner join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE CC on ")
                    .append("tc.CONSTRAINT_NAME = CC.CONSTRAINT_NAME ").append("left outer join ")
                    .append("(select  CONSTRAINT_NAME, COLUMN_NAME, ORDINAL_POSITION ")
                    .append("from INFORMATION_SCHEMA.KEY_COLUMN_USAGE ) ku on ")
                    .append("tc.CONSTRAINT_NAME = ku.CONSTRAINT_NAME and CC.COLUMN_NAME = ku.COLUMN_NAME ")
                    .append("inner join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE pc on ")
                    .append("rc.UNIQUE_CONSTRAINT_NAME = pc.CONSTRAINT_NAME ")
                    .append("and rc.UNIQUE_CONSTRAINT_SCHEMA = pc.CONSTRAINT_SCHEMA ")
                    .append("ORDER BY tc.CONSTRAINT_NAME, ku.ORDINAL_POSITION");
        } else {
            // Non-master variant: the only change is that a C_REPOS_KEY_CONSTRAINT row with
            // CASCADE_DELETE_IND = 1 makes the delete rule CASCADE, whatever the catalog says.
            sql.append("tc.CONSTRAINT_NAME fkname, tc.TABLE_NAME fktable, pc.TABLE_NAME pktable, ")
                    .append("pc.CONSTRAINT_NAME pkname,CC.COLUMN_NAME fkcolumn, pc.COLUMN_NAME pkcolumn,")
                    .append(" ku.ORDINAL_POSITION position, ")
                    .append(" CASE crc.CASCADE_DELETE_IND WHEN 1 THEN 'CASCADE' ELSE rc.DELETE_RULE END AS DELETE_RULE, ")
                    .append(" tc.IS_DEFERRABLE ")
                    .append("defferable ")
                    .append("FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc inner join ")
                    .append("INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc on rc.CONSTRAINT_NAME = tc.CONSTRAINT_NAME ")
                    .append("and rc.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA inner join ")
                    .append("INFORMATION_SCHEMA.TABLE_CONSTRAINTS tcu on ")
                    .append("rc.CONSTRAINT_NAME = tcu.CONSTRAINT_NAME and rc.CONSTRAINT_SCHEMA = tcu.CONSTRAINT_SCHEMA ")
                    .append("inner join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE CC on ")
                    .append("tc.CONSTRAINT_NAME = CC.CONSTRAINT_NAME ").append("left outer join ")
                    .append("(select  CONSTRAINT_NAME, COLUMN_NAME, ORDINAL_POSITION ")
                    .append("from INFORMATION_SCHEMA.KEY_COLUMN_USAGE ) ku on ")
                    .append("tc.CONSTRAINT_NAME = ku.CONSTRAINT_NAME and CC.COLUMN_NAME = ku.COLUMN_NAME ")
                    .append("inner join INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE pc on ")
                    .append("rc.UNIQUE_CONSTRAINT_NAME = pc.CONSTRAINT_NAME ")
                    .append("and rc.UNIQUE_CONSTRAINT_SCHEMA = pc.CONSTRAINT_SCHEMA ")
                    .append(" LEFT OUTER JOIN C_REPOS_KEY_CONSTRAINT crc on tc.CONSTRAINT_NAME = crc.KEY_NAME ")
                    .append("ORDER BY tc.CONSTRAINT_NAME, ku.ORDINAL_POSITION");
        }

        List<Row> rows = deala.query(null, sql.toString());

        ForeignKeyMetaData foreignKeyMetaData = null;

        // Rows are ordered by constraint name and then key ordinal, so the columns of one key
        // arrive together, starting with position 1.
        for (Row row : rows) {
            // Position 1 starts a new foreign key, and every later position adds columns to the
            // key most recently started.
            int keySeq = row.getInteger("POSITION");
            String deleteRule = row.getString("DELETE_RULE");
            if (keySeq == 1) {
                foreignKeyMetaData = new ForeignKeyMetaData();
                foreignKeyMetaData.setParentTableName(row.getString("PKTABLE"));
                foreignKeyMetaData.setKeyTableName(row.getString("FKTABLE"));
                // Maps the catalog's rule text to the JDBC importedKey constants. Any other text,
                // such as SET DEFAULT, leaves the delete rule at the bean's default.
                if (deleteRule != null) {
                    if ("CASCADE".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyCascade);
                    } else if ("SET NULL".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeySetNull);
                    } else if ("NO ACTION".equals(deleteRule.trim())) {
                        foreignKeyMetaData.setDeleteRule(DatabaseMetaData.importedKeyNoAction);
                    }
                }
                foreignKeyMetaData.setName(row.getString("FKNAME"));
                fks.add(foreignKeyMetaData);
            }
            // The parent and key column lists grow in step, so index i of one list pairs with
            // index i of the other.
            foreignKeyMetaData.getParentColumnNames().add(row.getString("PKCOLUMN"));
            foreignKeyMetaData.getKeyColumnNames().add(row.getString("FKCOLUMN"));
            // Set on every row of the key, so the value from the key's last row is the one that
            // remains.
            foreignKeyMetaData.setDeferrable("DEFERRABLE".equals(row.getString("DEFERRABLE")));
            // The update rule is always set to NO ACTION and is not read from the catalog.
            foreignKeyMetaData.setUpdateRule(DatabaseMetaData.importedKeyNoAction);
        }
        return fks;
    }

    /**
     * Merges the per-event triggers that share a base name into one TriggerMetaData that carries
     * all their event codes. The result comes from a HashMap, so its order is unspecified.
     */
    @Override
    protected List<TriggerMetaData> fetchTriggers(Connection connection, String schemaName) throws SQLException {
        List<TriggerMetaData> triggers = new ArrayList<TriggerMetaData>();
        Map<String, TriggerMetaData> map = new HashMap<String, TriggerMetaData>();

        // The left outer join returns one row per trigger and event, so a trigger that fires on
        // several events appears in several rows.
        String sql = "SELECT tr.name as trigger_name, object_name(tr.parent_id) as table_name,"
                + " tr.is_disabled, CASE tr.is_instead_of_trigger WHEN 0"
                + " THEN 'AFTER STATEMENT' ELSE 'INSTEAD OF' END as trigger_type,"
                + " tr.parent_class, te.type_desc as triggering_event"
                + " from sys.triggers tr left outer join sys.trigger_events te"
                + " on tr.object_id = te.object_id";

        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql);
        for (Row row : rows) {
            // A new bean is built for every row, but only the first bean for each base name is
            // kept in the map. Later rows with that name add only their event.
            TriggerMetaData trigger = new TriggerMetaData();
            String name = row.getString("TRIGGER_NAME");
            // Strips a four-character _DEL, _INS or _UPD suffix. For example, X_INS and X_UPD both
            // become X and merge into one entry.
            if (name.endsWith("_DEL") || name.endsWith("_INS") || name.endsWith("_UPD")) {
                name = name.substring(0, name.length() - 4);
            }
            trigger.setName(name);
            trigger.setTable(row.getString("TABLE_NAME"));
            trigger.setAfterOperation(row.getString("TRIGGER_TYPE").startsWith("AFTER"));
            trigger.setValid(!row.getBoolean("IS_DISABLED"));
            trigger.setEvents(new int[0]);
            // Rows whose event cannot be mapped to a TriggerEventType, or whose name and event
            // match no TriggerType, are skipped entirely.
            String event = row.getString("TRIGGERING_EVENT").trim();
            TriggerEventType eventType = TriggerEventType.getTriggerEventType(event);
            if (eventType == null)
                continue;

            TriggerType triggerType = TriggerType.getTriggerType(name, eventType, DatabaseType.SQLSERVER);
            if (triggerType == null)
                continue;
            trigger.setTriggerType(triggerType.getTriggerTypeCode());

            // The trigger type and table stay as set by the first row seen for the name. For later
            // rows the local variable is pointed at the stored bean so the event goes onto that
            // bean.
            if (!map.containsKey(name)) {
                map.put(name, trigger);
            } else {
                trigger = map.get(name);
            }

            // Prepends the new event code by copying into an array one slot longer. After the rows
            // for X_INS and then X_UPD, the events are [UPD, INS].
            int events[] = trigger.getEvents();
            int newEvents[] = new int[events.length + 1];
            newEvents[0] = eventType.getValue();
            System.arraycopy(events, 0, newEvents, 1, events.length);
            trigger.setEvents(newEvents);
        }
        // Only the merged beans in the map are returned. The triggers list is filled just before
        // it is returned.
        triggers.addAll(map.values());
        return triggers;
    }

    /**
     * Returns the raw rows of getBareViewsSQL. fetchViews turns them into ViewMetaData.
     */
    @Override
    public List<Row> fetchBareViews(Connection connection, String schemaName) throws SQLException {
        Deala deala = new Deala(connection);
        return deala.query(null, getBareViewsSQL());
    }

    /**
     * Lists every view whose name does not start with "T$", with its definition text. isViewValid
     * appends an extra condition to this SQL, so it has to keep ending in a WHERE clause.
     */
    private String getBareViewsSQL() {
        StringBuilder builder = new StringBuilder(
                "select t.name as VIEW_NAME,'VIEW' as TABLE_TYPE,(select 'Y' from ");
        builder.append("INFORMATION_SCHEMA.TABLE_PRIVILEGES ");
        // Unlike the table query, these privilege subqueries count only grants to PROXY_ROLE or
        // rows with a NULL grantee.
        builder.append(" where t.name = TABLE_NAME and PRIVILEGE_TYPE = 'SELECT' and (GRANTEE = 'PROXY_ROLE' or ");
        builder.append("GRANTEE is null)) as SELECT_PRIV, (select 'A' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where ");
        builder.append(" t.name = TABLE_NAME and PRIVILEGE_TYPE = 'INSERT' and (GRANTEE = 'PROXY_ROLE' or GRANTEE is ");
        builder.append(" null)) as INSERT_PRIV, (select 'A' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.name = ");
        builder.append("TABLE_NAME and PRIVILEGE_TYPE = 'UPDATE' and (GRANTEE = 'PROXY_ROLE' or GRANTEE is null)) ");
        builder.append("as UPDATE_PRIV, (select 'Y' from INFORMATION_SCHEMA.TABLE_PRIVILEGES where t.name = ");
        builder.append("TABLE_NAME and PRIVILEGE_TYPE = 'DELETE' and (GRANTEE = 'PROXY_ROLE' or GRANTEE is null)) ");
        // The definition is cast to VARCHAR(max) and returned as TEXT, which holds the full CREATE
        // VIEW statement.
        builder.append("as DELETE_PRIV, CAST(v.definition as VARCHAR(max)) ");
        builder.append(" as TEXT from sys.views t left outer join sys.sql_modules ");
        builder.append(" v on t.object_id = v.object_id where t.name NOT LIKE 'T$%'");
        return builder.toString();
    }

    /**
     * Checks a view by compiling its stored definition with NOEXEC on, so the statement is parsed
     * and bound but not executed. Any exception, including one from looking the view up, makes the
     * result false.
     */
    private boolean isViewValid(Connection connection, String viewName) {
        boolean isViewValid = true;
        ResultSet bareViewResultSet = null;
        PreparedStatement bareViewStatement = null;
        Statement validStatement = null;
        try {
            // Reuses the bare-view SQL with the view name bound as a parameter, so only that
            // view's row is read.
            bareViewStatement = connection.prepareStatement(this.getBareViewsSQL() + " AND t.name = ?");
            bareViewStatement.setString(1, viewName);
            bareViewResultSet = bareViewStatement.executeQuery();
            // If no row matches, the loop body never runs and the view is reported as valid.
            while (bareViewResultSet.next()) {
                validStatement = connection.createStatement();
                try {
                    // NOEXEC must be switched on before the CREATE VIEW text runs. Otherwise the
                    // definition would actually be executed against the database.
                    validStatement.executeUpdate("SET NOEXEC ON");
                    validStatement.executeUpdate(bareViewResultSet.getString("TEXT"));
                } finally {
                    // Turns the session settings off again even when compiling fails, so the
                    // connection is left able to run later statements.
                    validStatement.executeUpdate("SET NOEXEC OFF");
                    validStatement.executeUpdate("SET PARSEONLY OFF");
                }
            }
        } catch (Exception exception) {
            // A failure is logged only at debug level, and the view is reported as invalid instead
            // of the error being passed on.
            LOG.debug("Exception while view validation", exception);
            isViewValid = false;
            return isViewValid;
        } finally {
            // The result set and statements are closed quietly whether the check passed or failed.
            DBUtil.closeQuietly(bareViewResultSet);
            DBUtil.closeQuietly(validStatement);
            DBUtil.closeQuietly(bareViewStatement);
        }
        return isViewValid;
    }

    /**
     * Builds ViewMetaData for each view that isSkipedViews does not filter out. Each view adds one
     * extra validation round trip through isViewValid.
     */
    @Override
    protected List<ViewMetaData> fetchViews(Connection connection, String schemaName) throws SQLException {
        List<ViewMetaData> views = new ArrayList<ViewMetaData>();

        // The schemaName argument is passed on but not used by the bare-view query.
        List<Row> rows = fetchBareViews(connection, schemaName);
        for (Row row : rows) {
            ViewMetaData view = new ViewMetaData();
            view.setName(row.getString("VIEW_NAME"));

            String viewSql = row.getString("TEXT");
            // The name check runs after the view text is read, so skipped views cost nothing
            // beyond this row.
            if (ViewMetaData.isSkipedViews(view.getName())) {
                continue;
            }
            // Special and special-localized views get type 1 and no SQL. Every other view gets
            // type 0 and its body text.
            if (ViewMetaData.isSpecialViews(view.getName()) || ViewMetaData.isSpecialLocalizedViews(view.getName())) {
                view.setType(1);
            } else {
                // Newlines are replaced with spaces first so that an AS at a line break is still
                // found by the " AS " search.
                viewSql = viewSql.replaceAll("[\n\r]", " ");
                String sqlTextUp = viewSql.toUpperCase();
                // Keeps only the text after the first " AS ", in any case. For example, "CREATE
                // VIEW V1 AS SELECT a FROM t" becomes "SELECT a FROM t". When no " AS " is found,
                // the whole definition is kept.
                int pos = sqlTextUp.indexOf(" AS ");
                if (pos != -1) {
                    viewSql = viewSql.substring(pos + " AS ".length());
                } else {
                    LOG.info("view " + view.getName() + " does not contain ' AS '");
                }
                view.setSql(viewSql);
                view.setType(0);
            }
            // Validity is checked for every view, special ones included.
            view.setValid(isViewValid(connection, view.getName()));
            // Same rule as for tables: any non-null value other than "N" means the privilege is
            // granted.
            view.setProxyUserSelectPriv(row.getString("SELECT_PRIV") != null
                    && !"N".equals(row.getString("SELECT_PRIV")));
            view.setProxyUserInsertPriv(row.getString("INSERT_PRIV") != null
                    && !"N".equals(row.getString("INSERT_PRIV")));
            view.setProxyUserUpdatePriv(row.getString("UPDATE_PRIV") != null
                    && !"N".equals(row.getString("UPDATE_PRIV")));
            view.setProxyUserDeletPriv(row.getString("DELETE_PRIV") != null
                    && !"N".equals(row.getString("DELETE_PRIV")));
            views.add(view);
        }

        return views;
    }

    /**
     * Returns an empty list for every call. Collections.emptyList cannot be added to, so callers
     * must not modify it.
     */
    @Override
    protected List<SequenceMetaData> fetchSequences(Connection connection, String schemaName) throws SQLException {
        return Collections.emptyList();
    }

    /**
     * Returns only the database role named PROXY_ROLE, matched in any letter case. The list is
     * empty when that role is missing.
     */
    @Override
    protected List<RoleMetaData> fetchRole(Connection connection, String schemaName) throws SQLException {
        List<RoleMetaData> roles = new ArrayList<RoleMetaData>();

        String sql = "SELECT NAME FROM sys.database_principals WHERE UPPER(NAME) IN ('PROXY_ROLE') AND TYPE = 'R'";

        Deala deala = new Deala(connection);
        List<Row> rows = deala.query(null, sql);
        for (Row row : rows) {
            roles.add(new RoleMetaData(row.getString("NAME")));

        }

        return roles;
    }

    /**
     * Uses the JDBC driver's metadata. schemaName is passed as the catalog argument and the schema
     * pattern is null.
     */
    @Override
    protected ResultSet getPKMetaData(Connection connection, String schemaName, String tableName) throws SQLException {
        return connection.getMetaData().getPrimaryKeys( schemaName, null,
                tableName);
    }

    /**
     * Creates a new SqlServerMtipParser on every call.
     */
    @Override
    public MtipParser getMtipParser() {
        return new SqlServerMtipParser();
    }

    /**
     * Short-cuts the two Unicode cases: NCHAR with MDM name CHAR gives CHAR, and NVARCHAR with MDM
     * name VARCHAR gives VARCHAR. The master column query produces exactly these pairs. All other
     * columns are resolved by the inherited mapping.
     */
    @Override
    public DataType getMdmType(DatabaseType databaseType, ColumnMetaData columnMetaData)
            throws DataTypeNotFoundException {
        // With no MDM name set, the type always goes to the inherited lookup, which may throw
        // DataTypeNotFoundException.
        if(columnMetaData.getMdmTypeName() != null) {
            if("NCHAR".equals(columnMetaData.getTypeName())
                    && "CHAR".equals(columnMetaData.getMdmTypeName())) {
                return DataType.CHAR;
            }
            if("NVARCHAR".equals(columnMetaData.getTypeName()) 
                    && "VARCHAR".equals(columnMetaData.getMdmTypeName())) {
                return DataType.VARCHAR;
            }
        }
        return super.getMdmType(databaseType, columnMetaData);
    }

    /**
     * Returns the primary-key columns of one table, with the constraint name and each column's
     * ordinal as KEY_SEQ, in key order. The schemaName argument is not used.
     */
    @Override
    protected List<Row> getPKQuery(Connection connection, String schemaName, String tableName) throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("select kc.name as PK_NAME, kcu.COLUMN_NAME, kcu.TABLE_NAME, kcu.ORDINAL_POSITION as KEY_SEQ ");
        sql.append("from INFORMATION_SCHEMA.CONSTRAINT_TABLE_USAGE c left outer ");
        sql.append("JOIN sys.key_constraints kc ON c.CONSTRAINT_NAME = kc.name ");
        sql.append("LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE kcu on  kcu.CONSTRAINT_NAME = kc.name ");
        // tableName is passed to deala.query for the single placeholder in this WHERE clause.
        sql.append("where kc.type = 'PK' AND kcu.TABLE_NAME = ? ");
        sql.append("order BY kcu.TABLE_NAME, kcu.ORDINAL_POSITION");
        Deala deala = new Deala(connection);
        return deala.query(null, sql.toString(), tableName);
    }
}
