/*
 * Adapts the shared database layer to DB2. It supplies DB2 error codes, the dialect and metadata
 * loader, FETCH FIRST paging, catalog lookups for schema, row counts and owners, and a JBoss XA
 * datasource definition built from a JDBC URL. Row locking runs in two steps: lockTableRows takes
 * locks with a no-op UPDATE under a temporary lock timeout, then getLockedResultSet selects with
 * the same filter and returns an open ResultSet. translateErrorCode and
 * checkConnectionRequirements query DB2 system routines and views, and fall back to empty text or
 * logging when those queries fail.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dba.deala.dialect.DB2Dialect;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;

public class DB2DatabaseAdapter extends  AbstractDatabaseAdapter implements DatabaseAdapter {

	private static final long serialVersionUID = 1L;

	static Logger LOGGER = Logger.getLogger(DB2DatabaseAdapter.class);
	
	public static final String DB2_XA_DATASOURCE_CLASS = "com.ibm.db2.jcc.DB2XADataSource";	
		
	/**
	 * One loader is kept per adapter and returned by getMetadataLoader.
	 */
	private final MetaDataLoader metadataLoader = new DB2MetadataLoader();

	/**
	 * Replaces the base lock check: WITH UR reads at uncommitted-read isolation, and FETCH FIRST
	 * stops at one row, which is all isLockOnTableExists needs.
	 */
	private static final String CHECK_LOCK_SQL = "SELECT 'Y' ROWID_LOCK " 
			+ "FROM C_REPOS_APPLIED_LOCK " 
			+ "WHERE ROWID_TABLE=? AND LOCK_GROUP_STR %s ? " 
			+ "FETCH FIRST ROW ONLY "
			+ "WITH UR";

	@Override
	public DatabaseType getDatabaseType() {
		return DatabaseType.DB2;
	}

	@Override
	public Dialect getDialect() {
		// A new dialect instance is created on every call.
		return new DB2Dialect();
	}

	public String getSchemaName(Connection connection) {
		try {
			// The schema name is trimmed. On SQLException the failure is logged and null is
			// returned.
			String sql = "select trim(current schema) from SYSIBM.SYSDUMMY1";
			String val = (String) SqlHelper.selectFirstValue(connection, sql);
			LOGGER.debug("Current Schema:" + val);
			return val;
		}
		catch (SQLException x) {
			LOGGER.error("failed to identify current schema", x);
			return null;
		}
	}

	private String parseUrlPortNumber(String connectUrl) {
		String portNumber = connectUrl.replace("jdbc:db2://", "");
		portNumber = portNumber.substring(portNumber.indexOf(':') + 1, portNumber.length());
		portNumber = portNumber.substring(0, portNumber.indexOf('/'));
		return portNumber;
	}

	/**
	 * Makes the same cuts as parseUrlPortNumber but keeps the text after the slash, so the example
	 * URL gives SAMPLE plus anything that follows it.
	 */
	private String parseUrlDbName(String connectUrl) {
		String dbName = connectUrl.replace("jdbc:db2://", "");
		System.out.println(dbName);
		dbName = dbName.substring(dbName.indexOf(':') + 1, dbName.length());
		System.out.println(dbName);
		dbName = dbName.substring(dbName.indexOf('/') + 1, dbName.length());
		System.out.println(dbName);
		return dbName;
	}

	@Override
	public String getJbossDatasourceXml(String datasourceName, String username, String password, String connectUrl, String schemaName, String serverName, int minConnections, int maxConnections) {

		// Database name and port come from connectUrl. Server name, credentials and pool sizes
		// come from the arguments and are appended as given, and the JNDI name is the datasource
		// name in lower case.
		String dbName = parseUrlDbName(connectUrl);
		String portNumber = parseUrlPortNumber(connectUrl);

		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<datasources>").append("<xa-datasource>").append("<jndi-name>").append(datasourceName.toLowerCase()).append("</jndi-name>").append("<track-connection-by-tx>true</track-connection-by-tx>").append("<isSameRM-override-value>false</isSameRM-override-value>").append("<xa-datasource-class>").append(DB2_XA_DATASOURCE_CLASS).append("</xa-datasource-class>").append("<xa-datasource-property name=\"DatabaseName\">").append(dbName).append("</xa-datasource-property>")
				.append("<xa-datasource-property name=\"DriverType\">4</xa-datasource-property>").append("<xa-datasource-property name=\"ServerName\">").append(serverName).append("</xa-datasource-property>").append("<xa-datasource-property name=\"PortNumber\">").append(portNumber).append("</xa-datasource-property>").append("<xa-datasource-property name=\"fullyMaterializeLobData\">true</xa-datasource-property>").append("<xa-datasource-property name=\"fullyMaterializeInputStreams\">true</xa-datasource-property>").append("<xa-datasource-property name=\"progressiveStreaming\">2</xa-datasource-property>")
				.append("<xa-datasource-property name=\"DeferPrepares\">false</xa-datasource-property>").append("<xa-datasource-property name=\"User\">").append(username).append("</xa-datasource-property>").append("<xa-datasource-property name=\"Password\">").append(password).append("</xa-datasource-property>").append("<min-pool-size>").append(minConnections).append("</min-pool-size>").append("<max-pool-size>").append(maxConnections).append("</max-pool-size>")
				.append("<metadata><type-mapping>DB2</type-mapping></metadata>").append("</xa-datasource>").append("</datasources>");
		return builder.toString();

	}

	@Override
	public void enableRBOForeignKeys(ExecutionContext context, boolean enable) throws DataAccessException {
		// nothing todo
	}

	/** {@inheritDoc} */
	@Override
	public MetaDataLoader getMetadataLoader() {
		return this.metadataLoader;
	}

	/** {@inheritDoc} */
	@Override
	public void checkConnectionRequirements(Connection connection) {
		LOGGER.debug("checking connection requirements");
		try {
			// check that the database configuration is applicable for MVCC
			// related restrictions
			String sql = "select VALUE from SYSIBMADM.DBCFG where name='cur_commit'";
			String val = (String) SqlHelper.selectFirstValue(connection, sql);
			LOGGER.debug("cur_commit:" + val);
			// Any value other than ON is only logged as an error. The method never throws, so
			// neither this check nor a failed lookup stops the caller.
			if (!UberUtil.safeEqual(val, "ON")) {
				LOGGER.error("cur_commit is not ON - MVCC is required");
			}
		}
		catch (SQLException x) {
			LOGGER.error("failed to detect cur_commit", x);
		}
	}

	/** {@inheritDoc} */
	@Override
	public SQLException translateErrorCode(Connection connection, SQLException x) {
		// Stays empty when there is no SQLSTATE or the lookup fails, in which case the reason is
		// just the original message.
		String message = "";
		String sqlstate = x.getSQLState();
		if (sqlstate != null) {
			// get details of sqlstate
			String sql = String.format(
					"VALUES (SYSPROC.SQLERRM('%s', 'SAMPLEUSR;UPDATE;" + "SYSCAT.TABLES', ';', 'en_US', 1))", sqlstate);
			try {
				message = (String)SqlHelper.selectFirstValue(connection, sql);
			}
			catch (Exception xx) {
				message = "";
			}
		}
		// The SYSPROC.SQLERRM text for the SQLSTATE goes before the original message. The new
		// exception carries only this reason and the SQLSTATE.
		String reason = message + x.getMessage();
		return new SQLException(reason, sqlstate);
	}

	/** {@inheritDoc} */
	@Override
	public void analyzeTable(Connection connection, String tableName,
			Integer percent, Set<String> skipIndexSet)	throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("analyzing table %s", tableName));
		}
		// RUNSTATS runs through SYSPROC.ADMIN_CMD, with the whole command passed as the single
		// parameter. The table is qualified by the current schema, so table T in schema S gives
		// "runstats on table S.T WITH DISTRIBUTION ...".
		String sql = "call sysproc.admin_cmd(?)";
		StringBuilder param = new StringBuilder("runstats on table ");
		param.append(getSchemaName(connection)).append('.');
		param.append(tableName)
			.append(" WITH DISTRIBUTION ON KEY COLUMNS")
			.append(" DEFAULT NUM_FREQVALUES 30 NUM_QUANTILES -1")
			.append(" AND INDEXES ALL")
			.append(" ALLOW READ ACCESS");
		// statistics are gathered from a 3 percent row sample
		param.append(" tablesample bernoulli (3)");
		param.toString();
		String parameters = param.toString();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(parameters);
		}
		CallableStatement statement = null;
		statement = connection.prepareCall(sql);
		statement.setString(1, parameters);
		statement.executeUpdate();
		// The commit also commits any other pending work on this connection.
		connection.commit();
		DBUtil.closeQuietly(statement);
	}

	/** {@inheritDoc} */
	@Override
	public long getRowCountFromDictionary(Connection connection, String tableName) throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("Select the count of %s table from catalog", tableName));
		}
		// CARD is the catalog row count for the table in the current schema.
		Long rowCount = SqlHelper.toLong(SqlHelper.selectFirstValue(connection,
				"SELECT CARD FROM SYSCAT.TABLES WHERE TABNAME = ? AND TABSCHEMA = CURRENT SCHEMA ", 
				tableName.toUpperCase())); // Catalog table is always in upper case
		// A negative CARD, as when statistics have not been collected, falls back to counting rows
		// directly. %S in the format upper-cases the table name.
		if (rowCount.compareTo(0L) < 0) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format("Record count info not available in catalog. Select the count on %s table directly", tableName));
			}
			rowCount =  SqlHelper.toLong(SqlHelper.selectFirstValue(connection,
					String.format("SELECT COUNT(*) FROM %S", tableName)));
		}
		return rowCount;
	}

	/** {@inheritDoc} */
	@Override
	public void lockTableRows(Connection connection, RowsLocker rowsLocker, Integer waitTime, boolean skipedLocked) throws SQLException {
		// A connection held by the RowsLocker takes precedence over the one passed in.
		Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("locking rows for table %s with wait timeout %d", rowsLocker.getTableName(), waitTime));
		}
		// The timeout applies only to the UPDATE. The finally block resets it with null even if
		// the update fails.
		setLockTimeout(conn, waitTime);
		try {
			// a no-op update takes row locks on the filtered rows
			String stmt = String.format("UPDATE %s SET create_date = create_date%s%s",
				rowsLocker.getTableName(),
				(rowsLocker.getFilter() == null) ? "" :	" WHERE " +
				rowsLocker.getFilter(),
				skipedLocked ? " " + getDialect().getSkipedLocked() : "");
			// Example: table T, filter ID = ? and skipedLocked false give UPDATE T SET create_date
			// = create_date WHERE ID = ?, bound with the locker's parameters. The table must have
			// a create_date column.
			SqlHelper.executeUpdate(conn, stmt, rowsLocker.getParameters());
		}
		finally {
			setLockTimeout(conn, null);
		}
	}

	@Override
	public int getSQLErrorCode(DatabaseExceptionType exception) {
		// Maps exception types to the DB2 codes that callers compare with
		// SQLException.getErrorCode. Four types share -204, and unmapped types fall back to the
		// base value.
		switch (exception) {
		case RESOURCE_BUSY_WITH_NOWAIT:
			return -911;
		case TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST:
			return -159;
		case TABLE_OR_VIEW_DOES_NOT_EXIST:
		case DROP_CONSTRAINT_DOES_NOT_EXIST:
		case ENABLE_CONSTRAINT_DOES_NOT_EXIST:
		case INDEX_DOES_NOT_EXIST:
			return -204;
		default:
			return super.getSQLErrorCode(exception);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ResultSet getLockedResultSet(Connection connection, String columnList, RowsLocker rowsLocker, Integer waitTime, boolean skipedLocked,	Integer fetchSize) throws SQLException {
		// Locks first, then selects with the same filter and parameters on the connection that
		// lockTableRows also picks. The open result set is released through closeLockedResultSet,
		// which leaves the connection open.
		Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("locking table rows");
		}
		lockTableRows(conn, rowsLocker, waitTime, skipedLocked);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("generating locked result set");
		}
		String stmt = String.format("SELECT %s FROM %s %s", columnList,
				rowsLocker.getTableName(), 
				(rowsLocker.getFilter() == null) ? "" :	"WHERE " +
				rowsLocker.getFilter());
		SqlHelper.logStatement(stmt, rowsLocker.getParameters());
		PreparedStatement statement = conn.prepareStatement(stmt);
		SqlHelper.setParameters(statement, rowsLocker.getParameters());
		// A null fetch size leaves the driver default.
		if (fetchSize != null) {
			statement.setFetchSize(fetchSize);
		}
		return statement.executeQuery();
	}

	@Override
	protected String getCheckLockSql() {
		return CHECK_LOCK_SQL;
	}

	@Override
	public void lockTable(String tableName, Connection connection) throws SQLException {
		// The exclusive lock is held until the transaction on this connection ends.
		SqlHelper.executeStatement(connection, String.format("LOCK TABLE %s IN EXCLUSIVE MODE", tableName));
	}
	

	/**
	 * Example: firstToGet 11 and count 10 number every row of the inner query, keep rows numbered
	 * 11 and above, and return at most 10 of them, which is rows 11 to 20. row_number() over() has
	 * no ORDER BY, so the numbering follows the inner query's order.
	 */
	@Override
	protected String createQueryString(String selectStatement, int firstToGet, int count) throws SQLException{
		// row_num starts at 1, so firstToGet is 1-based. FETCH FIRST limits the filtered rows to
		// count.
		return new StringBuilder("SELECT s.* ")
	               .append("FROM ( SELECT t.*, row_number() over() row_num ")
	               .append("FROM ( ").append(selectStatement).append(" ) t ")
				   .append(") s WHERE s.row_num >= ")
				   .append(firstToGet).append(" FETCH FIRST ").append(count).append(" ROWS ONLY").toString(); 
	}


	@Override
	public String getOwnerSQL() {
		// Needs two markers, the table name and then the schema. The DB2 getTableOwner binds both;
		// the inherited version binds only one.
		return "SELECT OWNER FROM SYSCAT.TABLES WHERE TABNAME=? AND TABSCHEMA=?";
	}


	/*
	 * DB2 specific implementation: looks the owner up in the catalog, using
	 * connectionData's database name as the table schema.
	 */
	@Override
	public String getTableOwner(ConnectionData connectionData, String tableName) throws DataAccessException {
		String owner = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = getOwnerSQL();

		try {
			// Uses its own connection, closed in finally together with the statement and result
			// set. Returns null when no catalog row matches; on SQLException it prints the stack
			// trace and returns the owner read so far.
			conn = connectionData.getDatabaseConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, tableName);
			ps.setString(2, connectionData.getDatabaseName());
			rs = ps.executeQuery();
			if (rs.next()) {
				owner = rs.getString(1);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return owner;
		} finally {
			DBUtil.closeQuietly(conn, ps, rs);
		}

		return owner;
	}

}
