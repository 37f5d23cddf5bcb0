/*
 * Static JDBC helpers for the staging batch code. They run update and DDL strings with logging and
 * wrap SQLException into DataAccessException, drop tables, read single values and row counts, and
 * build SQL fragments for SQL Server, DB2 and a default Oracle-style syntax. The create-table
 * paths take SQL from a CreateTableAsSelectBuilder, run each statement through executeUpdate, and
 * then decide whether the new table is empty. Callers supply the connections, except for
 * getDirectConnectionWithClientInfo, which opens one from BatchConnectionFactory and may tag it
 * with context info.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DdlBuilder;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class BatchStageUtils {

	private BatchStageUtils() {
	}

	private static Logger LOGGER = Logger.getLogger(DeltaMaintenanceImpl.class);
	
	/**
	 * Column names shared with the builder classes; CL_SEQ is matched there to emit a generated
	 * sequence column instead of a plain selected value.
	 */
	public static final String SRC_ROWID              = "SRC_ROWID";
	public static final String ROWID                  = "ROWID";
	public static final String ONLINE_IND             = "ONLINE_IND";
	public static final String VERSION_SEQ            = "VERSION_SEQ";
	public static final String LAST_UPDATE_DATE       = "LAST_UPDATE_DATE";
	public static final String PKEY_SRC_OBJECT        = "PKEY_SRC_OBJECT";
	public static final String CL_SEQ                 = "CL_SEQ";

	/**
	 * Never commits and logs the SQL at debug level.
	 */
	public static int executeUpdate(Connection conn, String sql) throws DataAccessException {
		return executeUpdate(conn, sql, false, false);
	}
	
	public static int executeUpdateInfo(Connection conn, String sql) throws DataAccessException {
		return executeUpdate(conn, sql, false, true);
	}

	public static String getIdentityDbType(DatabaseType databaseType) {
		return DataType.IDENTITY.getDataTypeNameForDatabase(databaseType);
	}

	/**
	 * Logs the SQL at info or debug level before running it. It commits only when autoCommit is
	 * true; otherwise the caller owns the transaction. Any SQLException is logged and rethrown as
	 * a DataAccessException that carries the SQL text, and the statement is closed in every case.
	 */
	public static int executeUpdate(Connection conn, String sql, boolean autoCommit, boolean levelInfo) throws DataAccessException {
		int result;
		Statement stmt = null;
		if (levelInfo) { LOGGER.info(sql); } else { LOGGER.debug(sql); }
		try {
			stmt = conn.createStatement();
			result = stmt.executeUpdate(sql);
			if (autoCommit) conn.commit();
		} catch (SQLException e) {
			LOGGER.error(e);
			throw new DataAccessException(e, "Unable to execute the SQL : " + sql);
		} finally {
			DBUtil.closeQuietly(stmt);
		}
		return result;
	}

	/**
	 * Runs every statement from the builder with no commits in between, then commits once at the
	 * end. The returned value is the update count of the last statement alone.
	 */
	public static int createAndFillTableFromBuilder(Connection conn, CreateTableAsSelectBuilder ddl, boolean levelInfo) throws DataAccessException {
		int result = 0;
		for (String stmt : ddl.getCreateAndFillSqls()) {
			result = executeUpdate(conn, stmt, false, levelInfo);
		}
		try {
			conn.commit();
		} catch (SQLException e) {
			LOGGER.error(e);
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
		return result;
	}

	public static int executeInsertAsSelect(Connection conn, CreateTableAsSelectBuilder ddl, boolean autoCommit, boolean levelInfo) throws DataAccessException {
		int result = 0;
		result = executeUpdate(conn, ddl.getInsertText(), autoCommit, levelInfo);
		return result;
	}

	/**
	 * Unlike createAndFillTableFromBuilder, this commits after each statement only when autoCommit
	 * is set, and never commits otherwise.
	 */
	public static int executeCreateTableAsSelect(Connection conn, CreateTableAsSelectBuilder ddl, boolean autoCommit, boolean levelInfo) throws DataAccessException {
		int result = 0;
		for (String stmt : ddl.getCreateAndFillSqls()) {
			result = executeUpdate(conn, stmt, autoCommit, levelInfo);
		}
		return result;
	}

	/**
	 * Creates and fills the table, then reports whether it is empty. A positive count is trusted
	 * as is. A negative count is treated as unknown: a one-row probe decides emptiness, and with
	 * debug enabled a full count(*) replaces the result. A zero count is reported as EMPTY without
	 * probing. For example, -1 on a table holding 250 rows with debug on returns 250 and logs NOT
	 * EMPTY with 250 records.
	 */
	static int executeCreateTableAsSelect(Connection conn, CreateTableAsSelectBuilder ddl, boolean autoCommit, boolean levelInfo, boolean isDebugEnabled, DatabaseType dbType) throws DataAccessException {
		boolean tableHasRecords = false;
		String withRecords = "";
		String tableName = ddl.getTargetTableName();
		int result = createAndFillTableFromBuilder(conn, ddl, levelInfo);
		if (result > 0) { tableHasRecords = true; withRecords = " with " + result + " records"; }
		if (result < 0) {
			tableHasRecords = tableHasData(conn, ddl.getTargetTableName(), dbType);
		}
		if ((isDebugEnabled) && (result < 0) && (tableHasRecords)) {
			LOGGER.info("The " + tableName +" table was created. Count number of records.");
			try {
				result = getRecordsCount(conn, tableName);
				withRecords = " with " + result + " records"; 
			} catch (SQLException e) {
				LOGGER.info("Impossible to count number of records! (Not critical error).");
				LOGGER.info(e);
			}
		}
		LOGGER.info("The table was created : " + tableName + ". The table is " + (tableHasRecords ? "NOT EMPTY" : "EMPTY") + withRecords);
		return result;
	}
	
	/**
	 * Returns 0 without touching the database when the builder cannot produce DDL for this
	 * database type or produces empty text; otherwise it returns what SqlHelper.executeDdl
	 * reports.
	 */
	static int executeDdl(Connection conn, DatabaseType dbType, DdlBuilder ddlBuilder) throws DataAccessException {
		String stmt = null;
		try {
			stmt = ddlBuilder.getDdlText(dbType);
		} catch (UnsupportedOperationException ex) {
			LOGGER.warn(ex.getMessage());
			return 0;
		}
		if (StringUtil.isEmpty(stmt)) return 0;
		LOGGER.info(stmt);
		try {
			return SqlHelper.executeDdl(conn, stmt);
		} catch (SQLException e) {
			LOGGER.error("Unable to execute the SQL : " + stmt, e);
			throw new DataAccessException(e, "Unable to execute the SQL : " + stmt);
		}
	}

	public static boolean dropTable(final Connection connection, String tableName) {
		return dropTable(connection, tableName, false);
	}

	/**
	 * Reports failure by returning false instead of throwing, so callers can attempt to drop
	 * tables that may not exist; a successful drop is committed at once.
	 */
	public static boolean dropTable(final Connection connection, String tableName, final boolean verbose) {
		Statement dropDdl = null;
		try {
			dropDdl = connection.createStatement();
			String sql = "DROP TABLE " + tableName;

			LOGGER.debug("Attempt to drop the table : " + tableName);
			LOGGER.debug(sql);
			dropDdl.execute(sql);
			connection.commit();
			LOGGER.debug("The table is successfully dropped : " + tableName);
		} catch (SQLException e) {
			LOGGER.debug("Failed to drop the table : " + tableName + " with system message : " + e.getMessage());
			return false;
		} finally {
			DBUtil.closeQuietly(dropDdl);
		}
		return true;
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no rows; any later
	 * rows are ignored.
	 */
	public static Object getSingleValue(Connection connection, String sql) throws SQLException {
		Object val = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			LOGGER.debug(sql);
			rs = stmt.executeQuery(sql);
			if (rs.next()) val = rs.getObject(1);
		} catch (SQLException e) {
			LOGGER.error(e);
			throw e;
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
		}
		return val;
	}

	public static int getRecordsCount(Connection connection, String tableName) throws SQLException {
		// Expects count(*) to return one row; parsing the value's string form turns whatever
		// numeric type the driver returns into an int.
		Object val = getSingleValue(connection, "SELECT count(*) CNT FROM " + tableName);
		return Integer.parseInt(val.toString());
	}

	public static int getDeltaDelayInSec(Connection connection) throws DataAccessException {
		Object val;
		try {
			// Reads the inter-system time delta, in seconds, from the repository release table;
			// only the first row is used.
			val = getSingleValue(connection, "SELECT INTER_SYSTEM_TIME_DELTA_SEC FROM C_REPOS_DB_RELEASE");
		} catch (SQLException e) {
			throw new DataAccessException(e, "Unable to get Delate delay settings!");
		}
		return Integer.parseInt(val.toString());
	}

	public static String getDbSpecificDateTimeCast(DatabaseType databaseType, Date dateTime) {
		// Formats to second precision in the JVM default time zone. SQL Server gets convert style
		// 20, which reads yyyy-mm-dd hh:mi:ss; every other database gets an Oracle-style to_date
		// with the matching mask. Both results are padded with spaces so they can be concatenated
		// into SQL.
		SimpleDateFormat fullDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTimeString = fullDateTime.format(dateTime);
		if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			return " convert(datetime,'" + dateTimeString + "',20) ";
		} else { return " to_date('" + dateTimeString + "', 'yyyy-mm-dd hh24:mi:ss') "; }
	}

	public static boolean tableHasData(Connection connection, String tableName, DatabaseType dbType) throws DataAccessException {
		boolean tableHasData = false;
		// Oracle's ROWNUM form is the default; DB2 and SQL Server replace it, so each database
		// fetches at most one row.
		String sql = "SELECT * FROM %s WHERE ROWNUM <= 1";
		if (dbType.isSameDatabase(DatabaseType.DB2)) {
			sql = "SELECT * FROM %s FETCH FIRST ROW ONLY";
		} else if (dbType.isSameDatabase(DatabaseType.SQLSERVER)) {
			sql = "SELECT TOP 1 * FROM %s";
		}
		sql = String.format(sql, tableName);
		tableHasData = ChangeUtil.queryHasData(connection, sql);
		return tableHasData;
	}

	public static Connection getDirectConnectionWithClientInfo(ConnectionData connectionData, int clientIndex) throws DataAccessException {
		Connection connection = null;
		try {
			connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId());
		} catch (Exception e) {
			throw new DataAccessException(e, "Failed to get a direct connection!");
		}
		// Tag the connection through SET CONTEXT_INFO (SQL Server only)
		if (clientIndex >= 0)
			setConnectionContext(connection, connectionData.getDatabaseType(), null, String.valueOf(10000000L + (long) 10 * clientIndex));
		return connection;
	}

	/**
	 * Only SQL Server connections get CONTEXT_INFO set; for any other database type this does
	 * nothing.
	 */
	private static void setConnectionContext(Connection connection, DatabaseType databaseType, String name, String value) throws DataAccessException {
		if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			executeUpdate(connection, "SET CONTEXT_INFO 0x" + value);
		}
	}

	/**
	 * Returns an empty string for databases other than SQL Server or when no context is set, so
	 * callers never receive null.
	 */
	public static String getConnectionContext(Connection connection, DatabaseType databaseType, String name) throws SQLException {
		Object value = null;
		if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			value = getSingleValue(connection, "SELECT CONTEXT_INFO()");
		}
		return (value == null) ? "" : value.toString();
	}

}
