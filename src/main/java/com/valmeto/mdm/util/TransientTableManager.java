/*
 * Creates per-job scratch tables in the database and records their names so that clean can drop
 * them later. create follows the given table up to its base object and names the table from it,
 * while the BE-based variants name it from the job rowid. Every path first drops any old table of
 * that name, builds the table from a select, and registers the name in g_tables under
 * databaseId/rowidJob. It then may turn off parallelism, creates the type's indexes and analyzes
 * the table. All statements pass through executeDdl, so each one is committed on its own.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.cs.steps.SqlWithBinds;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.Parameter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TransientTableManager {
    public static final String T$ = "T$";
    private static Logger g_log = LogManager.getLogger(TransientTableManager.class);

    /**
     * Registry of created table names keyed by getKey. It is shared by all threads and only
     * touched inside synchronized (g_tables); a name created twice for the same job is listed
     * twice.
     */
    static Map<String, List<String>> g_tables = new HashMap<>();

    /**
     * if true every created table will be drop in clean up
     */
    static boolean g_dropAtCleanUp = AppProperties.getInstance().getBooleanProperty("com.valmeto.mdm.util.TransientTableManager.drop_table_at_clean_up", true);


    public static String create(Connection conn, MrmRepository repos, String rowidJob, String owner, TransientTableType type, String select)
            throws SQLException {
        return create(conn, repos, rowidJob, owner, type, select, false);
    }

    public static String create(Connection conn, MrmRepository repos, String rowidJob, String owner,
                                TransientTableType type, String select, boolean noParallel) throws SQLException {
        MrmTable table = repos.findTableByName(owner);
        if (table == null) {
            throw new RuntimeException("table is not found");
        }
        // Follows parent ids up to an MrmBaseObject, so a child owner is named after its base
        // object. Running off the top of the chain leaves null, which throws below.
        while (table != null && !(table instanceof MrmBaseObject)) {
            table = repos.findTableById(table.getParentId());
        }
        if (table == null) {
            throw new RuntimeException("root must be a base object");
        }
        return create(conn, repos, rowidJob, type, select, noParallel, table, getTransientTableName(table, type));
    }

    public static String createBeBased(Connection conn, MrmRepository repos, String rowidJob,
                                       MrmTable template, TransientTableType type, String select, boolean noParallel)
            throws SQLException {
        // Dots in the job rowid become underscores before naming, so "SVR1.123" gives T$SVR1_123_
        // followed by the type's text.
        return create(conn, repos, rowidJob, type, select, noParallel, template,
                getTransientTableNameBeBased(rowidJob.replace('.', '_'), type));
    }

    public static String createTwoColumnDrivingTable(Connection conn, MrmRepository repos, String rowidJob,
                                       MrmTable template, TransientTableType type, SqlWithBinds sqlWithBinds, boolean noParallel)
            throws SQLException {
        return createTwoColumnTable(conn, repos, rowidJob, type, sqlWithBinds, noParallel, template,
                getTransientTableNameBeBased(rowidJob.replace('.', '_'), type));
    }


    private static String createTwoColumnTable(Connection conn, MrmRepository repos, String rowidJob,
                                       TransientTableType type, SqlWithBinds sqlWithBinds, boolean noParallel,
                                       MrmTable table, String tableName) throws SQLException {
        DatabaseType dbtype = DatabaseType.getDatabaseType(conn);

        // Drops any earlier table of this name with errors ignored, so a missing table is not a
        // failure.
        dropTable(conn, tableName);

        CreateTableBuilder createTableBuilder = new CreateTableBuilder(tableName);
        // The table has exactly these two columns, and the INSERT gives no column list, so the
        // select must return two columns in this order.
        createTableBuilder.addColumn(new ColumnDdl("ROWID_BE_ST",DataType.CHAR,14,0,0,false,false));
        createTableBuilder.addColumn(new ColumnDdl("BLOCK",DataType.INT,39,38,0,false,false));
        executeDdl(conn, createTableBuilder.getDdlText(dbtype));


        StringBuilder dml = new StringBuilder();

        dml.append("INSERT INTO ").append(tableName);

        if (DatabaseType.SQLSERVER.equals(dbtype)) {
            // SQL Server: the select is appended without parentheses
            dml.append (" ").append(sqlWithBinds.getSql());
        } else {
            dml.append(" ( ").append(sqlWithBinds.getSql()).append(" ) ");
        }

        // Registration, indexes and statistics are all handled while the table is still empty,
        // before the rows are inserted below.
        getTableNameAndCleanup(conn, repos, rowidJob, type, noParallel, table, tableName, dbtype);

        executeSqlWithBind(conn, new SqlWithBinds(dml.toString(), sqlWithBinds.getBinds()));

        return tableName;
    }

    private static String create(Connection conn, MrmRepository repos, String rowidJob,
                                TransientTableType type, String select, boolean noParallel,
                                MrmTable table, String tableName) throws SQLException {
        DatabaseType dbtype = DatabaseType.getDatabaseType(conn);

        dropTable(conn, tableName);

        // This statement runs without the '!' prefix, so a failure propagates and the table is
        // never registered.
        String ctas = BatchJobUtil.generateCtasSql(dbtype, tableName, select, table, noParallel);
        executeDdl(conn, ctas);
        getTableNameAndCleanup(conn, repos, rowidJob, type, noParallel, table, tableName, dbtype);


        // On DB2 the rows of the select are inserted in a separate statement, after the indexes
        // and statistics already exist.
        if (DatabaseType.DB2.equals(dbtype)) {
            StringBuilder dml = new StringBuilder();
            dml.append("INSERT INTO ").append(tableName);
            dml.append(" ( ").append(select).append(" ) ");
            executeDdl(conn, dml.toString());
        }

        return tableName;
    }

    private static void dropTable(Connection conn, String tableName) throws SQLException {
        String drop = "!DROP TABLE " + tableName;
        executeDdl(conn, drop);
    }

    private static String getTableNameAndCleanup(Connection conn, MrmRepository repos, String rowidJob, TransientTableType type, boolean noParallel, MrmTable table, String tableName, DatabaseType dbtype) throws SQLException {
        // Only the registry update is locked; the DDL below runs outside the lock.
        synchronized (g_tables) {
            String key = getKey(repos, rowidJob);
            List<String> tables = g_tables.get(key);
            if (tables == null) {
                tables = new ArrayList<>();
                g_tables.put(key, tables);
            }
            tables.add(tableName);
        }

        if (! noParallel) {
            String sql = BatchJobUtil.disableParallelismInTable(dbtype, tableName);
            if (! StringUtils.isEmpty(sql)) {
                executeDdl(conn, sql);
            }
        }

        // Oracle is analyzed before its indexes are built and every other database after them, so
        // each table is analyzed exactly once.
        if (DatabaseType.ORACLE.equals(dbtype)) {
            DataLayerUtil.getDatabaseAdapter(dbtype).analyzeTable(conn, tableName, null);
        }

        if (type.getIndexes().size() > 0) {
            for (int i = 0; i < type.getIndexes().size(); i++) {
            	String[] columns = type.getIndexes().get(i);
                // Each index is named after the table plus its list position, giving tableName +
                // "0", tableName + "1", and so on.
                String indexName = tableName + i;
                String sql = BatchJobUtil.generateCreateIndexSql(dbtype, indexName, tableName, columns, table, noParallel);
                executeDdl(conn, sql);
                if (! noParallel) {
                    String disableSql = BatchJobUtil.disableParallelismInIndex(dbtype, indexName);
                    if (! StringUtils.isEmpty(disableSql)) {
                        executeDdl(conn, disableSql);
                    }
                }
            }
        }

        if (! DatabaseType.ORACLE.equals(dbtype)) {
            DataLayerUtil.getDatabaseAdapter(dbtype).analyzeTable(conn, tableName, null);
        }

        return tableName;
    }

    public static String getTransientTableName(MrmTable table, TransientTableType type) {
        return getTransientTableName(table.getName(), type);
    }

    public static String getTransientTableName(String boTableName, TransientTableType type) {
        // Drops the first two characters of the table name, so "C_PARTY" becomes T$PARTY_ plus the
        // type's text. A name shorter than two characters throws StringIndexOutOfBoundsException.
        return T$+boTableName.substring(2) + "_" + type;
    }

    /**
     * uses be instead of bo
     */
    public static String getTransientTableNameBeBased(String name, TransientTableType type) {
        String tableName = T$ + name + "_" + type;
        // Shortens to exactly 30 characters. With L the length of the type's text, the name keeps
        // 27 - L characters from its second one. Example: with L = 4, substring(1, 24) keeps 23
        // characters, and 2 + 23 + 1 + 4 = 30.
        if (tableName.length() > 30) {
            tableName = T$ + name.substring(1, 30 - (T$ + type).length()) + "_" + type;
        }
        return tableName;
    }

    public static void clean(Connection conn, String databaseId, String rowidJob) {
        List<String> tables = null;
        // The list is removed under the lock, so when two cleans run for the same key, only one of
        // them gets the names and drops them.
        synchronized(g_tables) {
            String key = getKey(databaseId, rowidJob);
            tables = g_tables.remove(key);
        }
        if (tables == null) {
            return;
        }

        // With dropping turned off, the names are still removed from the registry, so the tables
        // remain in the database untracked.
        if (!g_dropAtCleanUp) {
            return;
        }

        for (String t: tables) {
            String sql = "!DROP TABLE " + t;
            try {
                executeDdl(conn, sql);
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    /**
     * create registers under the repository's database id, so clean must be given that same id and
     * job rowid to find the list.
     */
    static String getKey(MrmRepository repos, String rowidJob) {
        return getKey(repos.getReposSettings().getDatabaseId(), rowidJob);
    }

    static String getKey(String databaseId, String rowidJob) {
        return databaseId + "/" + rowidJob;
    }


    /**
     * a leading '!' marks a statement whose SQL errors are ignored
     */
    static void executeDdl(Connection conn, String ddl) throws SQLException {
        g_log.info(ddl);
        // The logged text still carries the '!'. Only an SQLException from the stripped statement
        // is swallowed; other exceptions still propagate.
        if (ddl.startsWith("!")) {
            try {
                ddl = ddl.substring(1);
                SqlHelper.executeDdl(conn, ddl);
            } catch (SQLException e) {
                // ignore
            }
        } else {
            SqlHelper.executeDdl(conn, ddl);
        }
    }

    static void executeSqlWithBind(Connection conn, SqlWithBinds sqlWithBinds) throws SQLException {
            String sql = sqlWithBinds.getSql();
        g_log.info(sql);
        List<Parameter> binds = sqlWithBinds.getBinds();
        // java.util.Date bind values are rebuilt as Timestamp from their milliseconds so the time
        // of day is bound too; other values pass through unchanged, in bind order.
        Object[] params = binds.stream()
                .map(v-> {
                    Object value = v.getValue();
                    if (value instanceof Date) {
                        return new Timestamp(((Date)value).getTime());
                    }
                    return value;
                })
                .toArray();
            // Goes through the parameterized executeDdl, so the insert is committed before and
            // after it runs.
            SqlHelper.executeDdl(conn, sql, params);
    }
}
