/*
 * Supplies the SQL Server-specific pieces of a database adapter: the dialect, metadata loader,
 * vendor error codes, table and row locking statements, paged query rewriting, statistics refresh
 * and the XML for an XA datasource definition. Paging runs through createQueryString, which splits
 * off the trailing ORDER BY, rewrites its columns with getAliases and fixOrdering, and wraps the
 * query in a ROW_NUMBER window. The only mutable state is the version pair that analyzeTable fills
 * on first use and reuses to decide whether statistics may be inspected. Row locking builds UPDATE
 * or SELECT statements from a RowsLocker and prefers the locker's own connection over the one
 * passed in.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.dba.deala.dialect.SqlServerDialect;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class SqlServerDatabaseAdapter
    extends AbstractDatabaseAdapter
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER =
        Logger.getLogger(SqlServerDatabaseAdapter.class);

    /**
     * Class names written verbatim into the datasource XML as the XA datasource class and the
     * connection validation checker.
     */
    private static final String XA_DATASOURCE_CLASS =
        "com.microsoft.sqlserver.jdbc.SQLServerXADataSource";
    private static final String CONNECTION_CHECKER =
        "org.jboss.jca.adapters.jdbc.extensions.mssql.MSSQLValidConnectionChecker";

    /**
     * One loader per adapter instance; getMetadataLoader hands back this same object on every
     * call.
     */
    private final MetaDataLoader metadataLoader =
        new SqlServerMetadataLoader();

    /**
     * The %s slot sits between LOCK_GROUP_STR and a bound parameter, so whatever fills it must
     * make a valid comparison; getCheckLockSql returns the text with the slot still open.
     */
    private static final String CHECK_LOCK_SQL =
            "SELECT TOP 1 'Y' ROWID_LOCK FROM C_REPOS_APPLIED_LOCK WHERE ROWID_TABLE=? AND LOCK_GROUP_STR %s ?";

    /**
     * Cached server version parts read by analyzeTable; they stay empty until the version query
     * returns a row, so the query is retried on later calls until then.
     */
    private String version = "";
    private String minorVersion = "";

    /**
     * Threshold for analyzeTable: a statistic is refreshed only when modifications exceed this
     * share of the table's rows.
     */
    private static final Integer DEVIATION_PERCENT = 10;

    private static final String SQL_SERVER_2008_R2_VERSION = "10.5";
    private static final String SQL_SERVER_2008_R2_MINOR_VERSION = "2500";

    private static final String SQL_SERVER_2012_SP1_VERSION = "11.0";

    private static final String SQL_SERVER_2014_VERSION = "12.0";

    private static final String SQL_SERVER_2012_SP1_MINOR_VERSION = "3000";
    /**
     * For a product version such as 11.0.3000.0, SQLVERS takes the first four characters, "11.0",
     * and SQLMINORVERS takes the text between the dot found from position 4 onward and the next
     * dot, "3000".
     */
    private static final String VERSION_SQL =
            " SELECT LEFT(CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR), 4) as SQLVERS, "
                    + " SUBSTRING(CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR), "
                    + " CHARINDEX('.',CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR),4)+1, "
                    + "  CHARINDEX('.',CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR), "
                    + "  CHARINDEX('.',CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR),4)+1)- "
                    + "  CHARINDEX('.',CAST(SERVERPROPERTY('PRODUCTVERSION') AS VARCHAR),4)-1) "
                    + " as SQLMINORVERS  ";
    /**
     * Yields one row per statistic on the user table dbo.<name>; OUTER APPLY keeps statistics that
     * have no properties row, with their counts returned as NULL.
     */
    private static final String TABLE_STATISTICS_SQL =
            " SELECT  STATISTIC, ROWSINTABLE, ROWSSAMPLED, ROWMODIFICATIONS "
                    + " FROM (SELECT "
                    + " [SCH].[NAME] + '.'+ [SO].[NAME] AS [TABLENAME] , "
                    + " [SS].[NAME] AS [STATISTIC] , "
                    + " STUFF(( SELECT "
                    + " ', ' + [C].[NAME] "
                    + " FROM    [sys].[stats_columns] [SC] "
                    + " JOIN [sys].[columns] [C] "
                    + " ON [C].[COLUMN_ID] = [SC].[COLUMN_ID] "
                    + " AND [C].[OBJECT_ID] = [SC].[OBJECT_ID] "
                    + "    WHERE "
                    + "  [SC].[OBJECT_ID] = [SS].[OBJECT_ID] "
                    + "            AND [SC].[STATS_ID] = [SS].[STATS_ID] "
                    + "    ORDER BY [SC].[STATS_COLUMN_ID] "
                    + "  FOR "
                    + "    XML PATH('')   ), 1, 2, '') AS [COLUMNSINSTATISTIC] , "
                    + " [SP].[ROWS] AS [ROWSINTABLE], "
                    + "  [SP].[ROWS_SAMPLED] AS [ROWSSAMPLED], "
                    + "  [SP].[MODIFICATION_COUNTER] AS [ROWMODIFICATIONS] "
                    + " FROM [sys].[stats] [SS] "
                    + " JOIN [sys].[objects] [SO] ON [SS].[OBJECT_ID] = [SO].[OBJECT_ID] "
                    + " JOIN [sys].[schemas] [SCH] ON [SO].[SCHEMA_ID] = [SCH].[SCHEMA_ID] "
                    + " OUTER APPLY [sys].[dm_db_stats_properties] "
                    + "                      ([SO].[OBJECT_ID],[SS].[STATS_ID]) SP "
                    + " WHERE [SO].[TYPE] = 'U' "
                    + " AND [SCH].[NAME]  = 'DBO' "
                    + " AND [SO].[NAME] = ? ) T ";

    /**
     * Filled with the table name and then the statistic name; the table is always addressed in the
     * DBO schema.
     */
    private static final String UPDATE_STATISTICS_SQL =
            " UPDATE STATISTICS [DBO].[%s] %s ";

    @Override
    public DatabaseType getDatabaseType()
    {
        return DatabaseType.SQLSERVER;
    }

    @Override
    public Dialect getDialect()
    {
        // A new dialect object is built on every call, including each time the locking methods ask
        // for hints or timeouts.
        return new SqlServerDialect();
    }

    @Override
    public void lockTable(String tableName,
                          Connection connection) throws SQLException {
        // TABLOCKX takes an exclusive lock on the whole table; it lasts until the surrounding
        // transaction ends, so the caller's transaction decides how long others are blocked.
        SqlHelper.executeStatement(connection,
                                   String.format("SELECT 1 FROM %s WITH (TABLOCKX)", tableName));
    }

    @Override
    public String getJbossDatasourceXml(String datasourceName,
                                        String username,
                                        String password,
                                        String connectUrl,
                                        String schemaName,
                                        String serverName,
                                        int minConnections,
                                        int maxConnections)
    {
        // The JNDI name is the datasource name in lower case, and the database is passed as the
        // schemaName argument.
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        builder
            .append("<datasources>")
                .append("<xa-datasource>")
                    .append("<jndi-name>").append(datasourceName.toLowerCase()).append("</jndi-name>")
                    .append("<track-connection-by-tx>true</track-connection-by-tx>")
                    .append("<isSameRM-override-value>false</isSameRM-override-value>")
                    .append("<xa-datasource-class>").append(XA_DATASOURCE_CLASS).append("</xa-datasource-class>")
                    .append("<xa-datasource-property name=\"ServerName\">").append(serverName)
                        .append("</xa-datasource-property>")
                    .append("<xa-datasource-property name=\"DatabaseName\">").append(schemaName)
                        .append("</xa-datasource-property>")
                    .append("<xa-datasource-property name=\"SelectMethod\">cursor</xa-datasource-property>");

        // The process-wide authentication setting picks the credentials: integrated Windows
        // security omits User and Password entirely, otherwise both are written as plain
        // properties.
        if (JdbcAuthenticationProperties.INSTANCE.isWindowsAuthenticationEnabled()) {
            builder.append("<xa-datasource-property name=\"IntegratedSecurity\">true</xa-datasource-property>");
        } else {
            builder.append("<xa-datasource-property name=\"User\">").append(username).append("</xa-datasource-property>")
                    .append("<xa-datasource-property name=\"Password\">").append(password)
                    .append("</xa-datasource-property>");
        }

        builder.append("<min-pool-size>").append(minConnections).append("</min-pool-size>")
                .append("<max-pool-size>").append(maxConnections).append("</max-pool-size>")
                .append("<metadata><type-mapping>MS SQLSERVER2000</type-mapping></metadata>")
                .append("<no-tx-separate-pools/>")
                .append("<validation>")
                    .append("<valid-connection-checker class-name=\"").append(CONNECTION_CHECKER).append("\" />")
                .append("</validation>")
            .append("</xa-datasource>")
            .append("</datasources>");

        return builder.toString();
    }

    /**
     * Returns a MetadataLoader for SqlServer databases
     * @see com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader
     */
    @Override
    public MetaDataLoader getMetadataLoader()
    {
        return metadataLoader;
    }

    @Override
    public void enableRBOForeignKeys(ExecutionContext context, boolean enable) throws DataAccessException
    {
    }

    /**
     * The leading group is greedy, so with several ORDER BY clauses the match splits at the last
     * one; DOTALL lets queries span lines.
     */
    private static final Pattern SORTING_PATTERN = Pattern.compile("(.*)(ORDER\\s+BY\\s+)(.*)", Pattern.DOTALL);

    private final static int UNSORTED_QUERY = 1;

    private final static int SORTING_CRITERIA = 3;

    @Override
    protected String createQueryString(String queryString, int firstToGet, int count) throws SQLException {
        String query = queryString;
        Matcher matcher = SORTING_PATTERN.matcher(query);
        String orderBy;

        // If the text after the last ORDER BY contains " FROM ", that ORDER BY belongs to a nested
        // query rather than the outer one, so the query is treated as unsorted.
        if (matcher.find() && !matcher.group(SORTING_CRITERIA).toUpperCase().contains(" FROM ")) {
            orderBy = matcher.group(SORTING_CRITERIA);
            // The ORDER BY is cut off because SQL Server rejects ORDER BY inside a derived table
            // without TOP, and the query is about to become one.
            query = matcher.group(UNSORTED_QUERY);
            orderBy = "ORDER BY " + fixOrdering(orderBy, getAliases(query));
        } else {
            // ROW_NUMBER requires an ORDER BY; ordering by a constant subquery satisfies that but
            // leaves row order to the server, so pages may overlap or skip rows between calls.
            orderBy = "ORDER BY (SELECT NULL)";

            if (LOGGER.isDebugEnabled())  {
                LOGGER.debug("Pagination query [" + queryString + "] does not have ordering. Pagination may work not correctly.");
            }
        }

        // firstToGet is a 1-based row number: with firstToGet 11 and count 10 the filter keeps
        // ROW_NUM 11 through 20, and TOP 10 caps the result at the same size.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT TOP ");
        sb.append(count);
        sb.append(" S.* FROM ( SELECT T.*, ROW_NUMBER() OVER (");
        sb.append(orderBy);
        sb.append(") ROW_NUM FROM ( ");
        sb.append(query);
        sb.append(" ) T ) S WHERE S.ROW_NUM >= ");
        sb.append(firstToGet);
        sb.append(" AND S.ROW_NUM < ");
        sb.append(firstToGet + count);

        return sb.toString();
    }

    /**
     * Maps each "expr AS alias" in the query to its alias, matched case-insensitively; expr must
     * have at least two word characters, and a repeated expression keeps its last alias. An empty
     * result becomes the shared empty map, anything else a read-only view.
     */
    private static Map<String, String> getAliases(String query) {
        Map<String, String> result = new HashMap<String, String>();
        Pattern findColumnWithAlias = Pattern.compile("(\\w+\\.?\\w+)\\s+AS\\s+(\\w+)",  Pattern.CASE_INSENSITIVE);

        Matcher matcher = findColumnWithAlias.matcher(query);

        while (matcher.find()) {
            result.put(matcher.group(1), matcher.group(2));
        }
        return result.isEmpty() ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(result);
    }

    /**
     * Rewrites each ORDER BY column so it is valid in the outer ROW_NUMBER, where only the inner
     * query's output names are visible: an aliased expression becomes its alias, otherwise a
     * "table." prefix is dropped. With aliases {a.ID=X}, "a.ID DESC, T.NAME" becomes "X DESC, NAME
     * ".
     */
    private static String fixOrdering(String originalOrderBy, Map<String, String> aliases) {
        Pattern pattern = Pattern.compile("(\\w+\\.?\\w*)\\s*(ASC|DESC)*",  Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(originalOrderBy);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String columnName = matcher.group(1);
            String direction = matcher.group(2);

            // Any whitespace the pattern consumed is replaced by the single space appended below,
            // followed by the direction when one was matched; text between matches, such as
            // commas, is carried over by appendReplacement and appendTail.
            matcher.appendReplacement(sb,
                    aliases.containsKey(columnName)
                            ? aliases.get(columnName)
                            : columnName.replaceFirst("\\w+\\.", ""));
            sb.append(" ");
            if (direction != null) sb.append(direction);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    protected String getSwitchConstraintDdl(String tableName, String constraintName, boolean on) {
        // For example, ("T", "FK1", false) produces "ALTER TABLE T NOCHECK CONSTRAINT FK1";
        // passing true produces CHECK instead.
        return String.format("ALTER TABLE %s %s CONSTRAINT %s", tableName, on ? "CHECK" : "NOCHECK", constraintName);
    }

    @Override
    public int getSQLErrorCode(DatabaseExceptionType exception) {
        // INDEX_DOES_NOT_EXIST and TABLE_OR_VIEW_DOES_NOT_EXIST share one code, so callers cannot
        // tell those two apart by code alone; kinds not listed fall back to the parent class.
        switch (exception) {
            case ENABLE_CONSTRAINT_DOES_NOT_EXIST:
            case DROP_CONSTRAINT_DOES_NOT_EXIST:
                return 4917;
            case INDEX_DOES_NOT_EXIST:
                return 3701;
            case INDEX_ALREADY_EXISTS:
                return 1913;
            case CONSTRAINT_CANNOT_DISABLE:
                return 11415;
            case TABLE_OR_VIEW_DOES_NOT_EXIST:
                return 3701;
            case TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST:
                return 3705;
            case RESOURCE_BUSY_WITH_NOWAIT:
            case RESOURCE_BUSY_WITH_WAIT:
                return 1222;
        default:
            return super.getSQLErrorCode(exception);
        }
    }

    @Override
    public void analyzeTable(Connection connection, String tableName, Integer degree, Set<String> skipIndexSet)
            throws SQLException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("analyzing table %s", tableName));
        }

        // The version is read once per adapter instance and reused by the isIn2008, isIn2012 and
        // isOver2014 checks below; a failure here is only logged.
        if (version.isEmpty()) {
            try (PreparedStatement statementVer = connection.prepareStatement(VERSION_SQL);
                 ResultSet rsVer = statementVer.executeQuery();) {
                if (rsVer.next()) {
                    version = rsVer.getString("SQLVERS");
                    minorVersion = rsVer.getString("SQLMINORVERS");
                }
            } catch (SQLException sqlex) {
                LOGGER.error("Error executing sql. ", sqlex);
            }
        }
        // Statistics are inspected only on servers that pass one of the three version checks;
        // otherwise the method returns without touching the table.
        if (isIn2008() || isIn2012() || isOver2014())
        {
            SqlHelper.logStatement(TABLE_STATISTICS_SQL, tableName);
            // Any SQLException, including one from an UPDATE STATISTICS call inside the loop, ends
            // processing of the remaining statistics and is logged instead of thrown.
            try (PreparedStatement statement = connection.prepareStatement(TABLE_STATISTICS_SQL)) {
                statement.setString(1, tableName);
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        String statisticName = rs.getString("Statistic");
                        Integer rowsInTable = rs.getInt("RowsInTable");
                        Integer rowsSampled = rs.getInt("RowsSampled");
                        Integer rowModifications = rs.getInt("RowModifications");
                            String outstr = "tableName: "
                                    + tableName
                                    + "  statisticName: "
                                    + statisticName
                                    + "  rowsInTable: "
                                    + rowsInTable
                                    + "  rowsSampled: "
                                    + rowsSampled
                                    + "  rowModifications: "
                                    + rowModifications;
                        // getInt returns 0 for SQL NULL, so statistics without a properties row
                        // are skipped here along with empty tables, which also avoids dividing by
                        // zero.
                        if (rowsInTable != 0 ) {
                            // For example, 1000 rows with 150 modifications gives 15.0, above the
                            // threshold, so the statistic is rebuilt; 100 modifications gives
                            // exactly 10.0, which is not above it and is logged as relevant.
                            Float pcntOfModifications = (float)
                                    (100 * rowModifications) / rowsInTable;
                            if (pcntOfModifications > DEVIATION_PERCENT) {
                                LOGGER.info("Start statistic update: " + outstr);
                                SqlHelper.logStatement(UPDATE_STATISTICS_SQL, tableName, statisticName);
                                try (PreparedStatement statementUST = connection.prepareStatement(String.format(UPDATE_STATISTICS_SQL, tableName, statisticName));) {
                                    statementUST.executeUpdate();
                                }
                            } else {
                                LOGGER.info("Statistic's relevant: " + outstr);
                            }
                        }
                    }
                }
            } catch (SQLException sqlex) {
                LOGGER.error("Error executing sql. ", sqlex);
            }
        }
    }

    /**
     * Version parts are compared as strings, character by character: "10.5" must match exactly and
     * the minor part must sort at or after "2500".
     */
    private boolean isIn2008() {
        return version.compareTo(SQL_SERVER_2008_R2_VERSION) == 0
                && minorVersion.compareTo(SQL_SERVER_2008_R2_MINOR_VERSION) >= 0;
    }

    /**
     * Both parts must sort at or after the constants, so version "11.0" with minor "3000" passes.
     */
    private boolean isIn2012() {
        return version.compareTo(SQL_SERVER_2012_SP1_VERSION) >= 0
                && minorVersion.compareTo(SQL_SERVER_2012_SP1_MINOR_VERSION) >= 0;
    }

    /**
     * Any version sorting at or after "12.0" passes regardless of the minor part.
     */
    private boolean isOver2014() {
        return version.compareTo(SQL_SERVER_2014_VERSION) >= 0;
    }


    @Override
    public void lockTableRows(Connection connection, RowsLocker rowsLocker, Integer waitTime, boolean skipedLocked) throws SQLException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("locking rows for table %s with wait timeout %d", rowsLocker.getTableName(), waitTime));
        }

        // Setting CREATE_DATE to itself makes the server take row-level exclusive locks on every
        // matched row without changing data, so the table must have that column. Without skipping,
        // the dialect's lock timeout statement is prefixed; with skipping, the dialect's
        // skip-locked hint joins ROWLOCK and no timeout is set. For table T with filter "ID = ?"
        // the text ends "UPDATE T WITH (ROWLOCK) SET CREATE_DATE = CREATE_DATE WHERE ID = ?".
        String stmt = String.format("%s UPDATE %s WITH (ROWLOCK%s) SET CREATE_DATE = CREATE_DATE%s",
                                    skipedLocked ? "" : getDialect().getRowLevelLockTimeout(waitTime) + ";",
                                    rowsLocker.getTableName(),
                                    skipedLocked ? " , " + getDialect().getSkipedLocked() : "",
                                    rowsLocker.getFilter() == null ? "" : " WHERE " + rowsLocker.getFilter());

        // The locker's own connection wins when present, so the locks belong to that connection's
        // transaction rather than the one passed in.
        Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;
        SqlHelper.executeUpdate(conn, stmt, rowsLocker.getParameters());
    }

    @Override
    public ResultSet getLockedResultSet(Connection connection, String columnList, RowsLocker rowsLocker, Integer waitTime, boolean skipedLocked, Integer fetchSize)
            throws SQLException {

        Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("generating locked result set");
        }
        // UPDLOCK with ROWLOCK marks each selected row for update, so other update locks on those
        // rows wait until this transaction ends; with skipping, the dialect's hint text takes the
        // place of that clause.
        String stmt = String.format("SELECT %s FROM %s %s %s",
                                    columnList,
                                    rowsLocker.getTableName(),
                                    skipedLocked ? getDialect().getSkipedLocked() : "WITH (UPDLOCK, ROWLOCK)",
                                    rowsLocker.getFilter() == null ? "" : "WHERE " + rowsLocker.getFilter());

        SqlHelper.logStatement(stmt, rowsLocker.getParameters());

        // The statement is not closed here because the returned ResultSet depends on it; the
        // caller owns both and must close them.
        PreparedStatement statement = conn.prepareStatement(stmt);

        SqlHelper.setParameters(statement, rowsLocker.getParameters());

        // A null fetch size leaves the driver's default in place.
        if (fetchSize != null) {
            statement.setFetchSize(fetchSize);
        }

        return statement.executeQuery();
    }

    @Override
    public long getRowCountFromDictionary(Connection connection, String tableName) throws SQLException {
        // Rows of a heap (index 0) or clustered index (1) are each counted once, so summing those
        // partitions gives the table's row count from metadata without scanning it.
        String sql = "SELECT SUM (row_count) FROM sys.dm_db_partition_stats WHERE object_id=OBJECT_ID(?)"
                + "AND (index_id=0 or index_id=1)";
        Deala deala = new Deala(connection);
        return deala.queryLong(sql, tableName);
    }

    @Override
    protected String getCheckLockSql() {
        return CHECK_LOCK_SQL;
    }

    @Override
    public String getOwnerSQL() {
        // Looks a table up by name alone, so a name that exists in several schemas returns one row
        // per schema.
        return "SELECT TABLE_SCHEMA FROM INFORMATION_SCHEMA.Tables WHERE TABLE_NAME = ?";
    }
}
