/*
 * Base for match and merge batch jobs that run against a hub schema on Oracle, DB2 or SQL Server.
 * Setup either opens its own connection or adopts a given one, then derives dialect flags,
 * procedure prefixes and the proxy user from the connection data. Protected helpers build
 * dialect-specific SQL to create, count, analyze, index, grant on and drop work tables, and
 * register job status and metrics through JobControl. The javaOnly flag is read on every call and
 * picks between an in-Java path and a stored-procedure path. loginfo also records per-connection
 * log context in a static map guarded by a per-connection lock, and close() clears that context
 * before closing statements and any connection opened here.
 */
package com.quanotro.mrm.match.cmxma.support;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Subclasses share the connection, the single Statement and the dialect flags set up here, so
 * every helper runs inside the same session and transaction unless it opens its own connection.
 */
public abstract class CmxmaBase {

	/**
	 * Static logger used by the static helpers, which have no instance and so cannot use the
	 * per-subclass logger.
	 */
	protected static final Logger slog = Logger.getLogger(CmxmaBase.class);

	/**
	 * Read once when the class loads. On DB2 it picks "grant control" over "grant all" in
	 * createGrantToProxy.
	 */
	public static final boolean GRANT_CONTROL = AppProperties.getInstance()
			.getBooleanProperty("cmx.server.grant.control", false);
	/**
	 * Defaults to true, so DB2 proxy grants are skipped unless the property is explicitly set to
	 * false.
	 */
	public static final boolean GRANT_IGNORE = AppProperties.getInstance()
			.getBooleanProperty("cmx.server.grant.ignore", true);
	/**
	 * Set in setupLocal from getClass(), so messages are logged under the concrete subclass name.
	 */
	protected Logger log;
	/**
	 * When true, helpers take their in-Java branch instead of calling stored procedures, and
	 * loginfo stops touching the shared per-connection log map.
	 */
	private boolean javaOnly = false;

	class already_run_mfd extends Exception {
	}

	class error_handler extends Exception {
	}

	class invalid_queued_table extends Exception {
	}

	class debug_abort extends Exception {
	}

	/**
	 * Integer codes kept per instance. The public static ones can be read by other classes without
	 * an instance.
	 */
	protected int cmxld_SUCCESS = 0;
	private int cmxld_TOTAL_RECORDS = 1;
	private int cmxld_INSERTED_RECORDS = 2;
	private int cmxld_UPDATED_RECORDS = 3;
	private int cmxld_NO_ACTION_RECORDS = 4;
	public static int cmxld_MATCHED_RECORDS = 5;
	private int cmxld_AVERAGE_MATCHES = 6;
	private int cmxld_UPDATED_XREF_RECORDS = 7;
	public static int cmxld_RECORDS_STRIPPED = 8;
	private int cmxld_RECORDS_FLAGGED_FOR_MATCH = 9;
	private int cmxld_AUTOMERGED_RECORDS = 10;
	private int cmxld_REJECTED_RECORDS = 11;
	private int cmxld_UNMERGED_SOURCE_RECORDS = 12;
	public static int cmxld_AUTO_MATCHES = 14;
	public static int cmxld_MANUAL_MATCHES = 15;
	private int cmxld_MISSING_LOOKUP_RECORDS = 17;
	protected int cmxld_MOVED_TO_HOLD = 18;
	protected int cmxld_RECORDS_TO_MATCH = 19;
	protected int cmxld_NUMBER_OF_MATCH_COMPARISONS = 20;

	/**
	 * One- or two-letter codes. cmxld_LINK_MANAGMENT is the only two-letter one.
	 */
	protected String cmxld_STAGE = "C";
	protected String cmxld_LOAD = "L";
	protected String cmxld_KEY_MATCH = "K";
	protected String cmxld_MATCH = "M";
	protected String cmxld_MATCH_ANALYZE = "Z";

	protected String cmxld_AUTOMERGE = "G";

	protected String cmxld_MATCH_AND_MERGE = "B";

	protected String cmxld_PREMERGE = "A";

	protected String cmxld_LINK_MANAGMENT = "LM";

	/**
	 * Strip modes numbered 0 to 3.
	 */
	protected int cmxma_STRIP_UPDATE = 0;
	protected int cmxma_STRIP_INSERT_APPEND = 1;
	protected int cmxma_STRIP_INSERT_SMALL = 2;
	protected int cmxma_STRIP_TRUNCATE_INSERT = 3;

	private String cmxma_MATCH_FOR_DUPLICATES = "D";

	private String cmxma_MATCH_TOKENIZATION = "N";

	// Temp table name prefixes.
	// Full Match Table
	public static String TEMP_FULL_MATCH_TABLE_PREFIX = "T$MFL_";
	// Bmg table name
	public static String TEMP_BMG_TABLE_PREFIX = "T$BMG_";

	// Manual match table
	public static String TEMP_MANUAL_MATCH_TABLE_PREFIX = "T$MMA_";
	// fuzzy match table
	public static String TEMP_FUZZY_MATCH_TABLE_PREFIX = "T$MFZ_";
	/**
	 * This shorter prefix is also the start of T$MFZ_, T$MFL_ and T$MF_, so any name test on it
	 * alone matches those tables too.
	 */
	public static String TEMP_FUZZY_MATCH_TABLE_N_PREFIX = "T$MF";
	// Left Join
	public static String TEMP_LEFT_MATCH_TABLE_PREFIX = "T$MLE_";
	// Exact Match.
	public static String TEMP_EXACT_MATCH_TABLE_PREFIX = "T$MA_";
	// Pending Match.
	public static String TEMP_PENDING_MATCH_TABLE_PREFIX = "T$PM_";

	/**
	 * Name prefixes for work tables. Helpers append a table-specific suffix to them.
	 */
	public static String TEMP_NON_PENDING_MATCH_TABLE_PREFIX = "T$NMP_";
	// Match For Dups
	public static String TEMP_MATCH_FOR_DUPS_TABLE_PREFIX = "T$MF_";

	// Strip
	public static String TEMP_NEW_STRIP_TABLE_PREFIX = "T$STN_";
	/**
	 * Strip work table prefixes.
	 */
	public static String TEMP_OLD_STRIP_TABLE_PREFIX = "T$STO_";
	public static String TEMP_LOAD_STRIP_TABLE = "T$STL_";
	public static String TEMP_STRIP_ACTION_TABLE_PREFIX = "T$STA_";
	public static String TEMP_CHANGE_ACTION_TABLE_PREFIX = "T$STC_";
	public static String TEMP_UNCHANGE_ACTION_TABLE_PREFIX = "T$STU_";

	// Link Management
	public static String TEMP_ROWID_TABLE_PREFIX = "T$LMR_";
	/**
	 * Link-management work table prefixes.
	 */
	public static String TEMP_GROUP_TABLE_PREFIX = "T$LMG_";
	public static String TEMP_UNLINK_TABLE_PREFIX = "T$LMU_";
	public static String TEMP_LINK_TABLE_PREFIX = "T$LML_";

	// other call
	public static String TEMP_ACTION_TABLE_PREFIX = "T$ACT_";
	/**
	 * removeDistinctSystemViolatorsJava appends the base object name minus its first two
	 * characters, so C_PARTY becomes T$GVI_PARTY.
	 */
	public static String TEMP_REMOVE_DSV_TABLE_PREFIX = "T$GVI_";

	/**
	 * Prefix for the match queue work table.
	 */
	public static String TEMP_MATCH_QUEUE_TABLE_PREFIX = "T$MAQ_";

	// Misc
	public static String TEMP_EXACT_MATCH_TEMP_PREFIX = "T$MT_";

	/**
	 * Index scope markers. recreateStripTableIndexes passes the same literal "NI" to
	 * generate_constraints.
	 */
	public static String UNIQUE_INDEX_INDICATOR = "UI";
	public static String NONUNIQUE_INDEX_INDICATOR = "NI";

	/**
	 * Connection metadata. It must be an AbstractConnectionData, and on one setup path a
	 * ConnectionDataDetails, because setupLocal and internalCloseConn cast it.
	 */
	protected ConnectionData dbConnect;
	/**
	 * Either opened in setupLocal or supplied by the caller. connGiven records which, and that
	 * decides whether closeConn closes it.
	 */
	protected Connection conn = null;
	/**
	 * Single shared Statement used by many helpers. Under JDBC, running a new query or update on
	 * it closes any ResultSet it produced before, so helpers read their results fully before
	 * issuing the next statement.
	 */
	protected Statement stmt;
	protected File tempBaseFile;
	/**
	 * True when the connection came from the caller. closeConn then leaves it open for its owner.
	 */
	private boolean connGiven = false;
	/**
	 * Set by setDBType from the database type. At most one of the three flags is true. For any
	 * other type all stay false, and most dialect helpers return null or -1.
	 */
	public boolean isOracle;
	public boolean isDb2;
	public boolean isMSSQL;
	/**
	 * Scratch holder reused by changeDateFormat and checkDistinctSystem. It holds only the last
	 * statement built.
	 */
	private String sql_statement;
	/**
	 * Equals the connection schema. analyzeTable uses it to qualify DB2 table names.
	 */
	private String schemaName;
	protected String truncate_table;

	// Various sql statements
	private CallableStatement execute_sql = null;
	private CallableStatement analyze_table = null;
	private CallableStatement drop_table = null;
	private CallableStatement register_batch = null;
	private CallableStatement start_batch = null;
	private CallableStatement get_error = null;
	private CallableStatement dbLogDebugStmt = null;

	/**
	 * setDBType sets every procedure prefix to the connection schema, so calls are issued as
	 * "{call SCHEMA.proc(...)}".
	 */
	protected String procName;
	protected String cleanseProcName;
	protected static final String DB_UE_PKG_NAME = "cmxue";
	protected String generateProcName;
	protected String mergeProcName;
	protected String procNameLb;
	/**
	 * Character column type keyword: VARCHAR2 on Oracle, VARCHAR otherwise.
	 */
	protected String varchar;

	protected String connectionPassword;
	protected String connectionUserName;
	protected String connectionSchema;
	/**
	 * The effective hub user. setupLocal fills it with the connecting user or the schema name, and
	 * leaves it null on DB2.
	 */
	protected String whoAmI = null;
	protected boolean useProxy;
	protected String connectionDatabaseServerName;
	protected String serverURL = null;
	/**
	 * Defaults to 1 when the constructor used takes no thread count.
	 */
	protected int serverThreadCount = 1;
	/**
	 * One generator shared by all instances, used only by getRandomString.
	 */
	private static Random randomNumber = new Random();
	/**
	 * Module name and info for the db log. They are pushed into logInfoMap on each loginfo, and
	 * resetDbLog sets them to null.
	 */
	private String dbLogModuleName = "";
	private String dbLogInfo = "";
	private char callerType = 'B';

	/**
	 * Keyed by connection.toString(). Each entry holds the lock that serializes db-log updates for
	 * that connection and the last module info stored for it.
	 */
	private static ConcurrentHashMap<String, LogInfo> logInfoMap = new ConcurrentHashMap<String, LogInfo>();

	/**
	 * Chooses whether loginfo writes at info level (true) or debug level. It defaults to true from
	 * the property.
	 */
	protected boolean perfInfo;
	protected Deala deala;
	/**
	 * Job control rowid stored by register_start_batch. Most SQL helpers use it as the "[id]"
	 * prefix in their log lines.
	 */
	protected String rowidJobCtrl;

	/**
	 * Cursor over Oracle's user_indexes for the indexes of one table whose status is not VALID.
	 * The table name is embedded as a quoted literal, so it must match the dictionary spelling
	 * exactly. rebuild_invalid_indexes opens it with open().
	 */
	class invalid_ora_index extends CursorWrapper {
		public invalid_ora_index(Connection conn, String cv_table_name) {
			this.cur_conn = conn;
			cur_str = "select index_name from user_indexes  where table_name= '"
					+ cv_table_name + "' and status != 'VALID'";
		}
	}

	/**
	 * Every constructor delegates to setupLocal. The variants differ only in whether a connection
	 * is supplied and whether serverURL and serverThreadCount are set afterwards.
	 */
	public CmxmaBase(ConnectionData dc, File baseFile, String serverURL)
			throws SipException {
		setupLocal(dc, null, baseFile);
		this.serverURL = serverURL;
	}

	public CmxmaBase(ConnectionData dc, File baseFile, String serverURL,
			int serverThreadCount) throws SipException {
		setupLocal(dc, null, baseFile);
		this.serverURL = serverURL;
		this.serverThreadCount = serverThreadCount;
	}

	public CmxmaBase(ConnectionData dc, File baseFile) throws SipException {
		setupLocal(dc, null, baseFile);
	}

	public CmxmaBase(ConnectionData dc, Connection connect, File baseFile)
			throws SipException {
		setupLocal(dc, connect, baseFile);
	}

	public CmxmaBase(ConnectionData dc, Connection connect, File baseFile,
			String serverURL, int serverThreadCount) throws SipException {
		setupLocal(dc, connect, baseFile);
		this.serverURL = serverURL;
		this.serverThreadCount = serverThreadCount;
	}

	/**
	 * Opens a new connection, with no temp base file, URL or thread count.
	 */
	public CmxmaBase(ConnectionData dc) throws SipException {
		setupLocal(dc, (Connection) null, null);
	}

	/**
	 * Commit failures are logged and swallowed, so callers carry on as if the commit succeeded.
	 * The call also goes through loginfo, and so through the per-connection lock.
	 */
	private void connectionCommit() {
		loginfo("Try to Commit.");
		try {
			this.conn.commit();
			loginfo("Commit.");
		} catch (SQLException e) {
			log.error("Could Not Perform Commit :" + e);
		}

	}

	/**
	 * Order matters here. The logger must exist before the catch blocks use it. The connection,
	 * Statement and Deala are created before the credentials are read. connectionSchema must be
	 * set before setDBType, because every procedure prefix is copied from it.
	 */
	private void setupLocal(ConnectionData dc, Connection connect, File baseFile)
			throws SipException {
		this.log = Logger.getLogger(getClass());
		this.dbConnect = dc;
		this.tempBaseFile = baseFile;
		this.perfInfo = AppProperties.getInstance().getBooleanProperty(
				"cmx.server.match.performance.info", true);
		try {
			// A null connection means open a new one and own it. Otherwise the caller keeps
			// ownership and closeConn will not close it.
			if (connect == null) {
				log.debug("XXX === Creating a new connection == XXX");
				this.conn = BatchConnectionFactory.createConnection(dc.getDatabaseId(),
						true);
				connGiven = false;
			} else {
				connGiven = true;
				this.conn = connect;
			}
			this.stmt = conn.createStatement();
			this.deala = new Deala(conn);
		} catch (SQLException e) {
			log.error("Could not open connection to DB:", e);
			// On failure, closeConn releases whatever was opened before the exception is wrapped
			// in SIP-16025.
			closeConn();
			throw new SipException("SIP-16025", e.getMessage(), null, e);
		} catch (Exception e) {
			log.error("Could not create connection to DB:", e);
			closeConn();
			throw new SipException("SIP-16025", e.getMessage(), null, e);
		}

		// Where the password comes from depends on the property. If the master database type is
		// configured, the password stored in the connection data is decrypted. Otherwise the
		// password held for the current batch thread is used.
		if (AppProperties.getInstance().getProperty("cmx.server.masterdatabase.type") != null) {
			this.connectionPassword = StringUtil
					.decryptWithHubPrivateKey(((ConnectionDataDetails) this.dbConnect)
							.getConnectingPassword());

		} else {
			this.connectionPassword = ServerUtil
					.decryptCleansePassword(ThreadDataHolder.getInstance()
							.getEncryptedPassword());
		}
		this.connectionUserName = ((AbstractConnectionData) this.dbConnect)
				.getConnectingUserName();

		this.connectionSchema = this.dbConnect.getDatabaseName();
		this.connectionDatabaseServerName = this.dbConnect.getDatabaseServerName();

		setDBType(dc);

		// whoAmI starts out null, so this block always runs during construction.
		if (this.whoAmI == null) {
			if (this.isDb2) {

				this.useProxy = false;

			} else {
				// User and schema are compared ignoring case. For example, user HUB with schema
				// hub means a direct login (whoAmI HUB, no proxy). User PROXY1 with schema HUB
				// means a proxy login (whoAmI HUB).
				if (this.connectionUserName.equalsIgnoreCase(this.connectionSchema)) {
					log.debug("We are not runing via a proxy");
					this.whoAmI = this.connectionUserName;
					this.useProxy = false;
				} else {
					log.debug("We are runing via a proxy, real user is "
							+ this.connectionSchema);
					this.whoAmI = this.connectionSchema;
					this.useProxy = true;
				}
			}

		}
	}

	/**
	 * resetDbLog runs first because it needs the still-open connection to call the logging
	 * procedure. Close failures are logged, not thrown.
	 */
	public void close() {
		try {
			resetDbLog();
			this.closeConn();
		} catch (SipException e) {
			log.error("Error could not close connection", e);
		}
	}

	/**
	 * Drops the connection's log map entry and rolls back unless commitflag is set, then hands the
	 * connection back through the connection data object.
	 */
	private void internalCloseConn(Connection conToClose, boolean commitflag)
			throws SipException {
		try {
			if (conToClose != null) {
				logInfoMap.remove(conToClose.toString());
				if (!commitflag) {
					conToClose.rollback();
				}
				((AbstractConnectionData) dbConnect).endDatabaseConnection(conToClose);
				conToClose = null;
			}
		} catch (SQLException e) {
			log.error("Could not close connection to DB:", e);
			throw new SipException("SIP-16028", e.getMessage(), null, e);
		}
	}

	/**
	 * Closes the cached statements first and the connection last, and only if it was opened here.
	 * A SQLException from any close stops the remaining closes and is wrapped in SIP-16028.
	 */
	private void closeConn() throws SipException {
		try {
			if (this.stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (start_batch != null) {
				start_batch.close();
				start_batch = null;
			}
			if (register_batch != null) {
				register_batch.close();
				register_batch = null;
			}
			if (execute_sql != null) {
				execute_sql.close();
				execute_sql = null;
			}
			if (analyze_table != null) {
				analyze_table.close();
				analyze_table = null;
			}
			if (drop_table != null) {
				drop_table.close();
				drop_table = null;
			}
			if (get_error != null) {
				get_error.close();
			}
			if (dbLogDebugStmt != null) {
				dbLogDebugStmt.close();
				dbLogDebugStmt = null;
			}
			if (!connGiven) {
				if (conn != null) {
					log.debug("Closing Connection");
					// Passing true skips the rollback. Uncommitted work is left to however
					// endDatabaseConnection ends the connection.
					internalCloseConn(conn, true);
				}
			}
		} catch (SQLException e) {
			log.error("Could not close connection to DB:", e);
			throw new SipException("SIP-16028", e.getMessage(), null, e);
		}
	}

	/**
	 * Derives the dialect flags and makes every procedure prefix the connection schema. Oracle
	 * gets VARCHAR2 as its character type.
	 */
	private void setDBType(ConnectionData cd) {
		this.isOracle = cd.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
		this.isDb2 = cd.getDatabaseType().isSameDatabase(DatabaseType.DB2);
		this.isMSSQL = cd.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER);
		this.varchar = "VARCHAR";
		this.procName = this.connectionSchema;
		this.schemaName = this.procName;
		this.cleanseProcName = this.procName;
		this.generateProcName = this.procName;
		this.mergeProcName = this.procName;
		this.procNameLb = this.procName;

		if (this.isOracle) {
			this.varchar = "VARCHAR2";
		}
	}

	/**
	 * Procedure prefix for the static metric call, which has no instance: the database name on
	 * DB2, the cmxut package on every other type.
	 */
	private static String getProcName(ConnectionData cond) {
		if (cond.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			return cond.getDatabaseName();
		} else {
			return "cmxut";
		}
	}

	/**
	 * Same Oracle session date format as changeDateFormat, but it logs only to the Java logger, so
	 * the per-connection db-log map and lock are not touched.
	 */
	protected void changeDateFormatNoDBLog() {
		if (isOracle) {
			sql_statement = "alter session set nls_date_format = 'YYYY/MM/DD HH24:MI:SS'";
			log.debug(sql_statement);
			sqlExecutor(sql_statement);
		}
	}

	/**
	 * Oracle only: fixes the session date format so that date text produced and parsed in SQL uses
	 * YYYY/MM/DD HH24:MI:SS. Other databases are left unchanged.
	 */
	protected void changeDateFormat() {
		if (isOracle) {
			sql_statement = "alter session set nls_date_format = 'YYYY/MM/DD HH24:MI:SS'";
			loginfo(sql_statement);
			sqlExecutor(sql_statement);
		}
	}

	// Throws SipRuntimeException on error
	private int sqlExecutor(String sqlstat) {
		// Returns the update count. It is -1 only in the unreachable case where the statement did
		// not run. Unlike execute_sql, failures become the unchecked SipRuntimeException
		// SIP-16107, with the SQL text appended to the message.
		int result = -1;
		try {
			result = stmt.executeUpdate(sqlstat);
		} catch (SQLException e) {
			log.error("Could not execute sql: " + sqlstat + " Error: " + e.getMessage());
			throw new SipRuntimeException("SIP-16107", e.getMessage() + " " + sqlstat,
					null, e);
		}
		return result;
	}

	/**
	 * Uses the JVM clock, not the database server's clock.
	 */
	protected Timestamp sysdate() {
		long now = System.currentTimeMillis();
		return new Timestamp(now);
	}

	/**
	 * String-position function name for the current dialect. Every non-DB2 type gets instr.
	 */
	protected String instr() {
		if (isDb2) {
			return "LOCATE";
		}
		return "instr";
	}

	/**
	 * One-row dummy table for the dialect. Every non-DB2 type gets dual.
	 */
	protected String dual() {
		if (isDb2) {
			return "sysibm.sysdummy1";
		}
		return "dual";
	}

	/**
	 * Null-replacement function: coalesce on DB2, nvl on Oracle, and ISNULL for SQL Server or any
	 * other type.
	 */
	protected String nvl() {
		if (isDb2) {
			return "coalesce";
		}
		if (isOracle) {
			return "nvl";
		}
		return "ISNULL";
	}

	/**
	 * Builds an Oracle TO_DATE literal. A new SimpleDateFormat is created on each call because
	 * instances are not thread-safe, and it formats in the JVM default time zone.
	 */
	protected String to_Date(Date date) {
		String pattern = "yyyy-MM-dd H:mm:ss";

		SimpleDateFormat formatter = new SimpleDateFormat(pattern);

		return "TO_DATE('" + formatter.format(date)
				+ "', 'YYYY-MM-DD HH24:MI:SS')";
	}

	/**
	 * Delegates to the SQL builder for the current database type to get its expression for today's
	 * date.
	 */
	protected String getDBDate() {
		SqlStatementBuilderHelper helper = SqlBuilderFactory
				.getSqlStatementBuilderHelper(dbConnect.getDatabaseType());
		return helper.getTodayRepresentation(DataType.DATE);
	}

	/**
	 * Convenience form with no where clause for the DB2 and SQL Server subquery.
	 */
	protected String rownumLessThan(int rows, String table) {
		return rownumLessThan(rows, table, "");
	}

	/**
	 * Builds a predicate that keeps fewer than rows rows. Oracle uses rownum. DB2 and SQL Server
	 * filter rowid_object through a subquery that fetches rows-1 rows, so rows=11 gives "fetch
	 * first 10 rows only" or "top(10)". whereClause is inserted verbatim and must carry its own
	 * WHERE keyword. The table must have a ROWID_OBJECT column. Returns null for other types.
	 */
	protected String rownumLessThan(int rows, String table, String whereClause) {

		if (isOracle) {
			return "rownum < " + rows;
		}
		if (isDb2) {
			return "rowid_object in (select rowid_object from " + table + " "
					+ whereClause + " fetch first " + (rows - 1) + " rows only)";
		}
		if (isMSSQL) {
			return "ROWID_OBJECT in (select top(" + (rows - 1)
					+ ") ROWID_OBJECT from " + table + " " + whereClause + ")";
		}
		return null;
	}

	/**
	 * The two dialects return different clause kinds: on Oracle a whole where clause, on DB2 a
	 * trailing fetch clause, so callers must place the result accordingly. Returns null on SQL
	 * Server.
	 */
	protected String fetchfirst() {
		if (isOracle) {
			return "where rownum <  2";
		}
		if (isDb2) {
			return "fetch first 1 row only ";
		}
		return null;
	}

	/**
	 * Oracle appends to an existing where clause, so num=5 gives " and rownum <=  5". DB2 gives "
	 * fetch first 5 row only ". Returns null on other types.
	 */
	protected String fetchfirst(int num) {
		if (isOracle) {
			return " and rownum <=  " + num;
		}
		if (isDb2) {
			return " fetch first " + num + " row only ";
		}
		return null;
	}

	/**
	 * The javaOnly path uses the adapter on a separate connection that is closed afterwards, and
	 * ignores percentage. Otherwise Oracle calls cmxlb.analyze_table with the sample percentage,
	 * DB2 runs runstats and commits, and SQL Server only logs. Elapsed minutes are milliseconds /
	 * 60000, so 90000 ms logs 1.5 mins.
	 */
	protected void analyzeTable(String tableName, int percentage)
			throws SQLException, SipException {
		if (javaOnly) {
			Connection conn = this.dbConnect.getDatabaseConnection();
			try {
				dbConnect.getDatabaseAdapter().analyzeTable(conn, tableName, null);
			} finally {
				conn.close();
			}
			return;
		}

		long start = System.currentTimeMillis();
		if (this.isOracle) {
			loginfo("Before Analyze table: " + tableName + " " + percentage + " percent ");
			try {
				// The prepared call is cached and reused by later Oracle analyzes on the same
				// connection.
				if (analyze_table == null) {
					analyze_table = conn
							.prepareCall("{call cmxlb.analyze_table (?, ?)}");
				}
				analyze_table.setString(1, tableName);
				analyze_table.setInt(2, percentage);
				analyze_table.executeUpdate();
			} catch (SQLException e) {

				String[] errs = new String[] { tableName, e.getLocalizedMessage() };
				throw new SipException("SIP-16174", errs, null, null);
			}
		}
		if (this.isDb2) {
			loginfo("Runstats on table: " + tableName);
			// Names starting with SESSION are left unqualified. All other names are prefixed with
			// the schema.
			if (tableName.trim().toUpperCase().startsWith("SESSION")) {
				// When executing against temp table
				db2analyze(tableName);
			} else {
				db2analyze(schemaName + "." + tableName);
			}
			this.conn.commit();
		}
		loginfo("After Analyze table: " + tableName + " Elapse time is "
				+ (System.currentTimeMillis() - start) / 60000.0f + " mins");
	}

	/**
	 * Counts at most one row, so the result is 0 or 1 regardless of table size. Only the Oracle
	 * (rownum < 2) and DB2 (fetch first row) branches build a row source. Uses the shared
	 * Statement.
	 */
	protected boolean isTableEmpty(String tableName) throws SQLException {

		int rowsInTable = 0;
		String finalCommand = null;

		if (this.isOracle) {
			finalCommand = tableName + " where rownum < 2";
		}
		if (this.isDb2) {
			finalCommand = "(select 1 from " + tableName + " fetch first row only) as tname";
		}

		String sqlStatement = "select count (0) from " + finalCommand;
		loginfo(sqlStatement);
		ResultSet rs = this.stmt.executeQuery(sqlStatement);
		// The manual close keeps the original error primary: a failure while closing the ResultSet
		// is attached as a suppressed exception instead of replacing it.
		Throwable primary = null;
		try {
			rs.next();
			rowsInTable = rs.getInt(1);
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (rs != null) {
				if (primary != null) {
					try {
						rs.close();
					} catch (Throwable closeFailure) {
						primary.addSuppressed(closeFailure);
					}
				} else {
					rs.close();
				}
			}
		}
		loginfo("Rows in Table: " + rowsInTable);
		if (rowsInTable == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs runstats through the ADMIN_CMD procedure with distribution on key columns, all indexes
	 * and a 3 percent Bernoulli sample, while allowing reads. It reuses the analyze_table field,
	 * which closeConn later closes.
	 */
	private void db2analyze(String fullName) throws SipException {
		try {
			String sql = "call sysproc.admin_cmd(?)";
			analyze_table = this.conn.prepareCall(sql);
			String param = "runstats on table "
					+ fullName
					+ " WITH DISTRIBUTION ON KEY COLUMNS DEFAULT NUM_FREQVALUES 30 NUM_QUANTILES -1 AND INDEXES ALL ALLOW READ ACCESS tablesample bernoulli (3)";
			analyze_table.setString(1, param);
			analyze_table.execute();
		} catch (SQLException e) {
			String[] errs = new String[] { fullName, e.getLocalizedMessage() };
			throw new SipException("SIP-16174", errs, null, null);
		}

	}

	/**
	 * Commits only on DB2. On other databases it does nothing.
	 */
	protected void db2commit() throws SQLException {
		if (this.isDb2) {
			loginfo("Before call to DB2 commit");
			this.conn.commit();
			loginfo("After call to DB2 commit");
		}
	}

	/**
	 * Same as the five-argument form with no separate index tablespace.
	 */
	protected String createTableExtras(boolean logging, String tempTableSpaceName,
			String dataTableSpaceName, int parallelDegree) {
		return createTableExtras(logging, tempTableSpaceName, dataTableSpaceName,
				parallelDegree, null);
	}

	/**
	 * Builds the clause appended after CREATE TABLE. On Oracle, logging=false, tablespace TS_TMP
	 * and degree 4 give " NOLOGGING  TABLESPACE TS_TMP PARALLEL (DEGREE 4)", and the data
	 * tablespace is ignored. On DB2 the data tablespace is used, the index tablespace falls back
	 * to it when null, and the temp tablespace and degree are ignored. SQL Server gets an empty
	 * string.
	 */
	protected String createTableExtras(boolean logging, String tempTableSpaceName,
			String dataTableSpaceName, int parallelDegree, String indexTableSpaceName) {
		StringBuilder createbuf = new StringBuilder();
		if (isOracle) {
			if (!logging) {
				createbuf.append(" NOLOGGING ");
			}
			createbuf.append(" TABLESPACE " + tempTableSpaceName);
			createbuf.append(" PARALLEL (DEGREE " + parallelDegree + ")");
		}

		if (isDb2) {
			if (!logging) {
				createbuf.append(" NOT LOGGED INITIALLY ");
			}
			createbuf.append(" IN ").append(dataTableSpaceName);
			createbuf.append(" INDEX IN ").append(
					indexTableSpaceName == null ? dataTableSpaceName : indexTableSpaceName);
		}
		return createbuf.toString();
	}

	/**
	 * Grant select, insert, update ,delete on table to proxy
	 * 
	 * @param tableName
	 *            to be granted
	 * @throws SipException
	 */
	protected void createGrantToProxy(String tableName) throws SipException {
		// Oracle and SQL Server always grant DML to PROXY_ROLE. DB2 grants only when GRANT_IGNORE
		// is false, and then grants either control or all depending on GRANT_CONTROL. A failed
		// grant surfaces as SIP-16165 from execute_sql.
		String sqlGrant = new String("");
		if (isOracle || isMSSQL) {
			sqlGrant = "grant select, insert, update ,delete on " + tableName
					+ " to PROXY_ROLE";
			this.execute_sql(sqlGrant);
		} else if (isDb2 && !GRANT_IGNORE) {
			if (GRANT_CONTROL) {
				sqlGrant = "grant control on " + tableName + " to PROXY_ROLE";
			} else {
				sqlGrant = "grant all on " + tableName + " to PROXY_ROLE";
			}
			this.execute_sql(sqlGrant);
		}

	}

	/**
	 * Unique Index
	 * 
	 * @param tableName
	 * @param indexName
	 * @param indexFields
	 *            field of index
	 * @param indexSpace
	 *            index table space
	 * @param parallelDegree
	 * @throws SipException
	 */
	protected void createIndex(String tableName, String indexName, String indexFields,
			String indexSpace, int parallelDegree) throws SipException {

		// Always requests a unique index.
		createIndex(tableName, indexName, indexFields, indexSpace, parallelDegree, true);
	}

	/**
	 * SQL Server gets maxdop and a bracketed filegroup, DB2 ignores the index space and degree,
	 * and every other type gets Oracle's nologging parallel tablespace form. When unique is false
	 * the text reads "create  index", which is valid SQL.
	 */
	protected void createIndex(String tableName, String indexName, String indexFields,
			String indexSpace, int parallelDegree, boolean unique) throws SipException {
		String sqlStmt;
		if (this.isMSSQL) {
			sqlStmt = "create " + (unique ? "unique" : "") + " index " + indexName
					+ " on " + tableName + " ( " + indexFields + " ) with (" + "maxdop = "
					+ parallelDegree + ") on [" + indexSpace + "]";
		} else if (this.isDb2) {
			sqlStmt = "create " + (unique ? "unique" : "") + " index " + indexName
					+ " on " + tableName + " ( " + indexFields + " )";
		}

		else {
			sqlStmt = "create " + (unique ? "unique" : "") + " index " + indexName
					+ " on " + tableName + " ( " + indexFields
					+ " ) nologging parallel (degree " + parallelDegree + ") tablespace  "
					+ indexSpace;
		}
		this.execute_sql(sqlStmt);
		// SQL Server and DB2 need an explicit commit after the DDL. Oracle commits DDL implicitly.
		if (this.isMSSQL || this.isDb2) {
			this.connectionCommit();
		}
	}

	/**
	 * Non-Unique Index
	 * 
	 * @param tableName
	 * @param indexName
	 * @param indexFields
	 *            field of index
	 * @param indexSpace
	 *            index table space
	 * @param parallelDegree
	 * @throws SipException
	 */
	protected void createNUIndex(String tableName, String indexName,
			String indexFields, String indexSpace, int parallelDegree)
			throws SipException {
		// Builds the same statements as createIndex with unique=false, but also logs the text
		// before running it.
		String sqlStmt;
		if (this.isMSSQL) {
			sqlStmt = "create " + "index " + indexName + " on " + tableName + " ( "
					+ indexFields + " ) with (" + "maxdop = " + parallelDegree
					+ ") on [" + indexSpace + "]";
		} else if (this.isDb2) {
			sqlStmt = "create " + "index " + indexName + " on " + tableName + " ( "
					+ indexFields + " )";
		}

		else {
			sqlStmt = "create " + "index " + indexName + " on " + tableName + " ( "
					+ indexFields + " ) nologging parallel (degree " + parallelDegree
					+ ") tablespace  " + indexSpace;
		}
		this.loginfo(sqlStmt);
		this.execute_sql(sqlStmt);
		if (this.isMSSQL || this.isDb2) {
			this.connectionCommit();
		}
	}

	/**
	 * create Table as
	 * 
	 * @param tableName
	 * @param tableExtra
	 *            table spaces
	 * @param selectStmt
	 *            sql select statement
	 * @return
	 * @throws SipException
	 */

	protected int createTableAs(String tableName, String tableExtra, String selectStmt)
			throws SipException {
		// Oracle runs CREATE TABLE AS and then grants to the proxy role. DB2 creates the structure
		// with DEFINITION ONLY, inserts the rows, commits and returns the inserted count. SQL
		// Server turns the select into SELECT INTO. Other types return -1.
		String realUser = null;

		if (this.isOracle) {

			String sqlStmt = "create table " + tableName + tableExtra + " AS "
					+ selectStmt;
			loginfo(sqlStmt);
			int retVal = this.execute_sql(sqlStmt);
			createGrantToProxy(tableName);
			return retVal;

		}

		else if (this.isDb2) {
			String sqlStmt = "create table " + tableName + " AS (" + selectStmt
					+ ") definition only " + tableExtra;
			loginfo(sqlStmt);
			sqlExecutor(sqlStmt);

			sqlStmt = "Insert into " + tableName + "(" + selectStmt + ")";
			loginfo(sqlStmt);
			int rc = sqlExecutor(sqlStmt);
			connectionCommit();
			return rc;
		}
		else if (this.isMSSQL) {
			String sql = selectStmt;

			// SQL Server splices "into T" before the first " from" (lowercase first, then
			// uppercase). "select a from X" becomes "select a into T  from X". If neither is found
			// the select runs unchanged, and a " from" inside the select list would be the split
			// point.
			if (tableName != null) {
				int pos = selectStmt.indexOf(" from");
				if (pos == -1) {
					pos = selectStmt.indexOf(" FROM");
				}
				if (pos > 0) {
					sql = selectStmt.substring(0, pos) + " into " + tableName + " "
							+ selectStmt.substring(pos);
				}
			}

			loginfo(sql);
			int retVal = this.execute_sql(sql);
			connectionCommit();
			return retVal;
		} else {
			return -1;
		}

	}

	/**
	 * 
	 * @param baseObject
	 * @return temp table space
	 * @throws SQLException
	 */
	protected String getTempTableSpace(String baseObject) throws SQLException {

		// Reads the temp tablespace configured for the named table from C_REPOS_TABLE. Returns
		// null when no row matches.
		String temporaryTableSpace = null;
		String sqlStmt = "select " + "USER_TEMP_SPACE_NAME" + " from C_REPOS_TABLE  "
				+ "where  TABLE_NAME = '" + baseObject + "'";
		ResultSet rs = this.stmt.executeQuery(sqlStmt);
		Throwable primary = null;
		try {
			if (rs.next()) {
				temporaryTableSpace = rs.getString(1);
			}
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (rs != null) {
				if (primary != null) {
					try {
						rs.close();
					} catch (Throwable closeFailure) {
						primary.addSuppressed(closeFailure);
					}
				} else {
					rs.close();
				}
			}
		}

		return temporaryTableSpace;
	}

	// Creates a table from the select statement, using the given temp table space where
	// the database supports it
	protected int createTemporaryTable(String tableName, String tempTableSpace,
			String tableExtra, String selectStmt) throws SipException {

		// Oracle uses CREATE TABLE AS, ignores tempTableSpace and grants to the proxy role. SQL
		// Server uses SELECT INTO and then counts separately. DB2 creates the structure and
		// inserts the rows. Other types return -1. The return value is the row count, or -1 when
		// the SQL Server count fails.
		String tableExtraLocal = tableExtra;

		if (this.isOracle) {
			if (tableExtraLocal == null) {
				tableExtraLocal = "";
			}

			String sqlStmt = "CREATE TABLE " + tableName + tableExtraLocal + " AS "
					+ selectStmt;
			int retVal = this.execute_sql(sqlStmt);
			log.debug("temp table created: " + tableName + " number of rows: " + retVal);
			createGrantToProxy(tableName);
			return retVal;
		} else if (this.isMSSQL) {
			String sql = new String("");
			// Names starting T$MLE (the left-join prefix) are wrapped whole as a derived table.
			// Other names get INTO spliced before the first " FROM" or " from". If neither is
			// found, sql stays empty. Names shorter than five characters make substring throw.
			if (tableName.substring(0, 5).equals("T$MLE")) {
				sql = "SELECT * INTO " + tableName + " FROM (" + selectStmt + ") CMP";
			} else {
				int pos = selectStmt.indexOf(" FROM");
				if (pos == -1) {
					pos = selectStmt.indexOf(" from");
				}
				if (pos > 0) {
					sql = selectStmt.substring(0, pos) + " INTO " + tableName + " "
							+ selectStmt.substring(pos);
				}
			}

			this.execute_sql(sql);
			this.connectionCommit();

			// SELECT INTO's update count is not used. The rows are counted with a separate
			// COUNT(*), and a failed count is logged and reported as -1 instead of thrown.
			int retVal = 0;
			loginfo("Rec count...");
			String countSql = "SELECT COUNT(*) FROM " + tableName;
			try {
				ResultSet rs = this.stmt.executeQuery(countSql);
				Throwable primary = null;
				try {
					rs.next();
					retVal = rs.getInt(1);
					loginfo("rec count: " + retVal);
				} catch (Throwable t) {
					primary = t;
					throw t;
				} finally {
					if (rs != null) {
						if (primary != null) {
							try {
								rs.close();
							} catch (Throwable closeFailure) {
								primary.addSuppressed(closeFailure);
							}
						} else {
							rs.close();
						}
					}
				}
			} catch (SQLException e) {
				log.warn("Failed to execute sql: " + countSql, e);
				retVal = -1;
			}

			log.debug("temp table created: " + tableName + " number of rows: " + retVal);
			return retVal;

		} else if (this.isDb2) {
			if (tableExtraLocal == null) {
				tableExtraLocal = "";
			}
			String tabName = tableName;

			// With a temp tablespace, the table is created NOT LOGGED INITIALLY with both data and
			// index in that space. Otherwise tableExtra, or an empty string when null, supplies
			// the storage clause.
			String sqlStmt = "CREATE TABLE " + tabName + " AS ( " + selectStmt
					+ " ) DEFINITION ONLY  "
					+ (tempTableSpace != null ? " NOT LOGGED INITIALLY " + "IN "
							+ tempTableSpace + " " + "INDEX IN " + tempTableSpace
							: tableExtraLocal);
			log.debug("sql statement is " + sqlStmt + ". TempTableSpace:"
					+ tempTableSpace + ". tableExtra:" + tableExtraLocal);
			loginfo(sqlStmt + ". TempTableSpace:" + tempTableSpace + ". tableExtra:"
					+ tableExtraLocal);
			int retVal = sqlExecutor(sqlStmt);
			sqlStmt = "INSERT INTO " + tabName + "(" + selectStmt + ")";
			log.debug("sql statement is " + sqlStmt);
			loginfo(sqlStmt);
			// The DB2 result is the number of rows inserted, which overwrites the CREATE's count.
			retVal = sqlExecutor(sqlStmt);
			connectionCommit();
			return retVal;
		} else {
			return -1;
		}
	}

	/**
	 * 
	 * @param tableName
	 * @param parallel_degree
	 * @return
	 */
	protected int rebuild_invalid_indexes(String tableName, int parallel_degree)
			throws SipException {

		// Oracle only: each index the cursor reports as not VALID is first altered to noparallel
		// (only when the degree is above 1) and then rebuilt nologging with the given degree.
		// Returns 0 on success or on DB2, and -1 on other types or on any SQLException, which is
		// logged without rethrowing.
		if (this.isOracle) {

			ResultSet badi_rs = null;
			try {
				loginfo("Checking to see if any indexes need to be rebuilt after direct load...");
				invalid_ora_index badi = new invalid_ora_index(this.conn, tableName);

				badi_rs = badi.open();
				int badi_rowCount = 0;
				while (badi_rs.next()) {
					badi_rowCount++;
					String indexName = badi_rs.getString("index_name");
					String sqlStmt = "ALTER INDEX " + indexName
							+ " REBUILD NOLOGGING PARALLEL (DEGREE " + parallel_degree
							+ " ) ";
					this.alterIndexToNoparallel(indexName, parallel_degree);
					loginfo(sqlStmt);
					this.stmt.executeUpdate(sqlStmt);
				}
				loginfo("Rebuilt " + badi_rowCount + " indexes on table " + tableName);
			} catch (SQLException sqle) {
				loginfo("Error when rebuilding index");
				return -1;
			} finally {
				// Closes both the ResultSet and the statement behind it, and ignores errors, so
				// cleanup never hides the method's own result.
				if (badi_rs != null) {
					Statement st = null;
					try {
						st = badi_rs.getStatement();
					} catch (Exception e) {
					}
					try {
						badi_rs.close();
					} catch (Exception e) {
					}
					if (st != null) {
						try {
							st.close();
						} catch (Exception e) {
						}
					}
				}
			}
		} else if (this.isDb2) {
			loginfo("No need to rebuild indexes in DB2!");
			return 0;
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * Each character is a decimal digit 0-9, so length 6 gives one of 10^6 digit strings. Leading
	 * zeros are kept.
	 */
	protected String getRandomString(int length) {

		StringBuffer tempbuf = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			int randInt = randomNumber.nextInt(10);
			tempbuf.append(randInt);
		}
		return tempbuf.toString();
	}

	/**
	 * 
	 * Description: Stores the current db log module name and info for this connection
	 * while holding the connection lock.
	 * 
	 */
	private void dbLogDebug() {
		// Runs under the per-connection lock so that concurrent threads on the same connection
		// store their module info one at a time.
		if (conn != null) {
			try {
				aquireLock(conn);
				setDebugLogModuleName();
			} finally {
				releaseLock(conn);
			}
		}
	}

	/**
	 * 
	 * @param moduleName
	 * @param info
	 */
	protected void setDebugLogModuleName(String moduleName, String info) {
		// Only stores the values. They reach logInfoMap on the next loginfo call.
		dbLogModuleName = moduleName;
		dbLogInfo = info;
	}

	/**
	 * Defaults to 'B'. It is stored with the module info on each db-log update.
	 */
	public char getCallerType() {
		return callerType;
	}

	public void setCallerType(char callerType) {
		this.callerType = callerType;
	}

	/**
	 * Recreates the non-unique indexes on the given strip table.
	 * 
	 * @param stripTableName
	 * @throws SQLException
	 */
	public final int recreateStripTableIndexes(String stripTableName)
			throws SQLException, SipException {

		// The javaOnly path asks DatabaseConstraintUtils for the non-unique index scope. Otherwise
		// generate_constraints is called with the table, "NI" and zero flags. It returns counts of
		// created and failed indexes, a message and a return code. A negative code throws
		// SIP-16097. Failed creations are only logged, and the created count is returned.
		long start = 0;
		long end = 0;
		start = System.currentTimeMillis();

		if (javaOnly) {

			MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
			DatabaseConstraintUtils.GenerateConstraintsInput input = new DatabaseConstraintUtils.GenerateConstraintsInput(
					stripTableName, DatabaseConstraintUtils.ConstraintScope.NI, false);
			DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils
					.generateConstraints(dbConnect, repos, input);
			if (result.getCode() < 0) {
				throw new SipException("SIP-16097", result.getMessage(), null, null);
			}

			end = System.currentTimeMillis();
			int numIndexesCreated = result.getProcessedCount();

			loginfo(String
					.format("recreateStripTableIndexes on : "
							+ numIndexesCreated + " index(es) elapsed time (ms): %s",
							end - start));

			return numIndexesCreated;
		}

		// Procedure parameters: 1 table, 2 scope, 3, 8 and 9 zero inputs, 4 created count, 5
		// failed count, 6 message, 7 return code.
		CallableStatement pstmt;
		int localCreateIndexCount;
		int localFailedCount;
		String errorMsg;
		int returnCode;

		loginfo("About to re-create all Non-Unique Indexes on STRP table :"
				+ stripTableName);
		pstmt = conn
				.prepareCall("{call " + procName + ".generate_constraints (?,?,?,?,?,?,?,?,?)}");
		pstmt.setString(1, stripTableName);
		pstmt.setString(2, "NI");
		pstmt.setInt(3, 0);

		pstmt.registerOutParameter(4, Types.INTEGER);
		pstmt.registerOutParameter(5, Types.INTEGER);
		pstmt.registerOutParameter(6, Types.VARCHAR);
		pstmt.registerOutParameter(7, Types.INTEGER);

		pstmt.setInt(8, 0);
		pstmt.setInt(9, 0);

		pstmt.executeUpdate();
		localCreateIndexCount = pstmt.getInt(4);
		localFailedCount = pstmt.getInt(5);
		errorMsg = pstmt.getString(6);
		returnCode = pstmt.getInt(7);
		pstmt.close();

		if (returnCode < 0) {
			throw new SipException("SIP-16097", errorMsg, null, null);
		}
		loginfo("Recreated " + localCreateIndexCount + " strip table indexes");
		loginfo(localFailedCount + " strip table index creations failed ");
		// log elapsed time to create strip table indexes
		end = System.currentTimeMillis();
		// The count is concatenated into the pattern before formatting, so only the elapsed
		// milliseconds go through %s.
		loginfo(String.format("recreateStripTableIndexes on : " + localCreateIndexCount
				+ " index(es) elapsed time (ms): %s", end - start));

		return localCreateIndexCount;
	}

	/**
	 * Pushes this instance's current module name, info and caller type into the map entry for
	 * conn.
	 */
	private void setDebugLogModuleName() {
		setDebugLogModuleName(dbConnect, conn, dbLogModuleName, dbLogInfo, callerType);
	}

	/**
	 * 
	 * Description: Stores the module name, info and caller type for the connection.
	 * 
	 * @param cd
	 * @param connection
	 * @param moduleName
	 * @param info
	 * @param callerType
	 */

	public static void setDebugLogModuleName(ConnectionData cd,
			Connection connection, String moduleName, String info, char callerType) {
		// A null module name leaves the map untouched. This is how loginfo becomes a no-op for db
		// logging after resetDbLog has set the name to null. An existing entry is reused so its
		// lock object is kept.
		if (moduleName != null) {
			LogInfo logInfo = logInfoMap.get(connection.toString());
			if (logInfo == null) {
				logInfo = new LogInfo();
			}
			logInfo.setParams(moduleName, info, callerType);
			logInfoMap.put(connection.toString(), logInfo);
		}

	}

	/**
	 * Skipped in javaOnly mode. Clearing the fields first stops later loginfo calls from re-adding
	 * an entry.
	 */
	private void resetDbLog() {
		if (!isJavaOnly()) {
			dbLogModuleName = null;
			dbLogInfo = null;
			resetDbLog(dbConnect, conn);
		}
	}

	/**
	 * Acts only when the connection has a map entry. Under the lock it calls cmxlog.set_java_entry
	 * with three nulls. Both dialect branches issue the same call. SQL errors are logged, and the
	 * statement and lock are always released.
	 */
	public static void resetDbLog(ConnectionData cd, Connection connection) {

		if (logInfoMap.containsKey(connection.toString())) {
			aquireLock(connection);
			CallableStatement dbLogSetModuleStmt = null;
			try {
				String sql = null;
				if (cd.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
					sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
				} else
				{
					sql = "{call cmxlog.set_java_entry (?, ?, ?)}";
				}

				if (sql != null) {
					dbLogSetModuleStmt = connection.prepareCall(sql);
				}

				if (dbLogSetModuleStmt != null) {
					slog.debug("Reset db log");
					dbLogSetModuleStmt.setNull(1, Types.VARCHAR);
					dbLogSetModuleStmt.setNull(2, Types.VARCHAR);
					dbLogSetModuleStmt.setNull(3, Types.VARCHAR);
					dbLogSetModuleStmt.execute();
				}
			} catch (SQLException e) {
				slog.error("Error when trying to reset debug module'", e);
			} finally {
				DBUtil.closeQuietly(dbLogSetModuleStmt);
				releaseLock(connection);
			}
		}
	}

	/**
	 * 
	 * Description: acquires a lock to connection. Used to serialize the thread, one that
	 * acquires connection, can be the performing any task.
	 * 
	 * @param connection
	 */
	private static void aquireLock(Connection connection) {
		// Creates the map entry on first use, then blocks until this thread holds the entry's
		// lock. Because the lock is reentrant, a thread that already holds it can take it again.
		LogInfo logInfo = logInfoMap.get(connection.toString());
		if (logInfo == null) {
			logInfo = new LogInfo();
			logInfoMap.put(connection.toString(), logInfo);
		}
		logInfo.lock.lock();
	}

	/**
	 * 
	 * Description: releases a lock from connection
	 * 
	 * @param connection
	 */
	private static void releaseLock(Connection connection) {
		// Unlocks until the calling thread holds no count at all, so nested acquisitions are all
		// released at once. If no thread then holds the lock, the entry and its stored module info
		// are removed. An entry written during dbLogDebug is therefore dropped as soon as that
		// call finishes, unless another thread holds the lock.
		LogInfo logInfo = logInfoMap.get(connection.toString());
		if (logInfo != null) {
			ReentrantLock lock = logInfo.lock;
			while (lock.getHoldCount() > 0) {
				lock.unlock();
			}
			if (!lock.isLocked()) {
				logInfoMap.remove(connection.toString());
			}
		}
	}

	/**
	 * Prefixes the message with the job id, so "J1" and "start" give "[J1] start". A null id
	 * prints as "[null]".
	 */
	protected void logDebug(String Data, String jobId) {
		log.debug("[" + jobId + "] " + Data);
	}

	/**
	 * Routes through loginfo, so unlike the other job-id helpers it also updates the db-log entry
	 * when javaOnly is false.
	 */
	protected void logInfo(String Data, String jobId) {
		loginfo("[" + jobId + "] " + Data);
	}

	protected void logError(String Data, Exception e, String jobId) {
		log.error("[" + jobId + "] " + Data, e);
	}

	protected void logError(String Data, String jobId) {
		log.error("[" + jobId + "] " + Data);
	}

	protected void logTrace(String Data, String jobId) {
		log.trace("[" + jobId + "] " + Data);
	}

	/**
	 * The level follows perfInfo. Each call also refreshes the db-log entry for conn unless
	 * javaOnly is set.
	 */
	protected void loginfo(String Data) {
		if (perfInfo) {
			log.info(Data);
		} else {
			log.debug(Data);
		}

		if (!javaOnly) {
			dbLogDebug();
		}
	}

	/**
	 * Same as loginfo(String) but also logs the exception's stack trace.
	 */
	protected void loginfo(String Data, Exception e) {
		if (perfInfo) {
			log.info(Data, e);
		} else {
			log.debug(Data, e);
		}

		if (!javaOnly) {
			dbLogDebug();
		}

	}

	/**
	 * Variant for Error, used where register_start_batch-style failures are raised as Error.
	 */
	protected void loginfo(String Data, Error e) {
		if (perfInfo) {
			log.info(Data, e);
		} else {
			log.debug(Data, e);
		}

		if (!javaOnly) {
			dbLogDebug();
		}
	}

	public void build_it_child_sql(String in_rowid_table, String in_rowid_match_column,
			String out_src_col_list, String out_src_tbl_list, String out_join_list,
			String[] out_error_msg, int[] rc) {

	}

	/**
	 * Records the metric through JobControl on this instance's connection and flushes it, without
	 * committing. Both arrays must be non-null with at least one element, because the debug line
	 * reads them before the try. Failures are only logged, so the out values keep whatever the
	 * caller put in them.
	 */
	public void set_metric_value(String rowid_job_ctl, int metricTypeCode,
			long manual_count, int[] err_ret_code, String[] error_message)
			throws SQLException {

		log.debug("set_metric_value :" + rowid_job_ctl + " metric type code:"
				+ metricTypeCode + " metric value:" + manual_count + err_ret_code[0] + error_message[0]);
		rowid_job_ctl = rowid_job_ctl.trim();

		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);

			Deala localDeala = new Deala(conn, repos);
			JobControl jobControl = new JobControl(localDeala, rowid_job_ctl);
			jobControl.setJobMetric(localDeala, metricTypeCode, manual_count);
			localDeala.flush();

			err_ret_code[0] = 0;
			error_message[0] = "Success";
		} catch (Exception e) {
			log.error("Error when trying to register_batch", e);
		}
	}

	/**
	 * Runs on its own connection from cond, calling set_metric_value under the prefix chosen by
	 * getProcName. A non-zero procedure code throws SIP-16171 after the statement and connection
	 * are closed. A SQLException becomes SIP-16172.
	 */
	public static void set_metric_value(ConnectionData cond, String rowid_job_ctl,
			int metricTypeCode, long manual_count) throws SipException {

		try {
			Connection connection = cond.getDatabaseConnection();
			Throwable primary = null;
			try {
				CallableStatement pstmt = connection.prepareCall("{call "
						+ getProcName(cond) + ".set_metric_value(?,?,?,?,?)}");
				Throwable stmtFailure = null;
				try {
					pstmt.setString(1, rowid_job_ctl);
					pstmt.setInt(2, metricTypeCode);
					pstmt.setLong(3, manual_count);
					pstmt.registerOutParameter(4, Types.INTEGER);
					pstmt.registerOutParameter(5, Types.VARCHAR);
					pstmt.executeUpdate();

					int err_ret_code = pstmt.getInt(4);
					String error_message = pstmt.getString(5);

					if (err_ret_code != 0) {
						throw new SipException("SIP-16171", error_message, null, null);
					}
				} catch (Throwable t) {
					stmtFailure = t;
					throw t;
				} finally {
					if (pstmt != null) {
						if (stmtFailure != null) {
							try {
								pstmt.close();
							} catch (Throwable closeFailure) {
								stmtFailure.addSuppressed(closeFailure);
							}
						} else {
							pstmt.close();
						}
					}
				}
			} catch (Throwable t) {
				primary = t;
				throw t;
			} finally {
				if (connection != null) {
					if (primary != null) {
						try {
							connection.close();
						} catch (Throwable closeFailure) {
							primary.addSuppressed(closeFailure);
						}
					} else {
						connection.close();
					}
				}
			}
		} catch (SQLException e) {
			throw new SipException("SIP-16172", e.getLocalizedMessage(), null, null);
		}
	}

	/**
	 * Sets the job status on this connection and flushes it, without committing. Messages longer
	 * than 1024 characters are cut to their first 1023, so 2000 characters become 1023 and exactly
	 * 1024 are kept whole. A null or blank message is replaced by the status text. Errors are only
	 * logged.
	 */
	protected void register_batch_status(String rowid_job_ctl, int runStatus, int inRc,
			String in_error_msg, int[] err_ret_code, String[] error_message) {
		loginfo("Before register_batch_status " + rowid_job_ctl + runStatus + inRc
				+ in_error_msg + err_ret_code[0] + error_message[0]);
		rowid_job_ctl = rowid_job_ctl.trim();
		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
			Deala localDeala = new Deala(conn, repos);
			JobControl jobControl = new JobControl(localDeala, rowid_job_ctl);

			JobRunStatus status = JobRunStatus.mapFromStatusId(runStatus);
			if (in_error_msg != null && in_error_msg.length() > 1024) {
				in_error_msg = in_error_msg.substring(0, 1023);
			}
			// A blank error message is replaced by the status text

			jobControl
					.setJobStatus(
							localDeala,
							status,
							(in_error_msg == null || in_error_msg.trim().length() <= 0) ? status
									.toString() : in_error_msg);
			localDeala.flush();
			err_ret_code[0] = 0;
			error_message[0] = "Success";
		} catch (Exception e) {
			log.error("Error when trying to register_batch", e);
		}

	}

	/**
	 * Looks up the table by rowid, then registers a job under the connected user's name (or
	 * "Undefined"), flushes and commits. The trimmed job rowid goes to rowid_job_ctl[0] and also
	 * to rowidJobCtrl for later log prefixes.
	 */
	protected void register_start_batch(String in_rowid_table, String cmxld_CODE,
			Date indate, String in_job_grp_ctrl, String in_job_grp_item,
			String[] rowid_job_ctl, int[] err_ret_code, String[] error_message) {

		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);

			Deala localDeala = new Deala(conn, repos);

			MrmTable table = repos.findTableById(in_rowid_table);

			// Error is not an Exception, so this escapes the catch clauses below and reaches the
			// caller unchanged.
			if (table == null) {
				throw new Error("Failed to find table by rowid: " + in_rowid_table);
			}

			JobControl jobControl = new JobControl(localDeala, repos,
					(dbConnect.getConnectedUser() != null ? dbConnect.getConnectedUser()
							.getName().toString() : "Undefined"), table.getName(),
					cmxld_CODE, in_job_grp_ctrl, in_job_grp_item);
			jobControl.registerJob(localDeala);
			if (log.isDebugEnabled()) {
				log.debug("Register Strart Job returned " + jobControl.getRowidJob());
			}
			localDeala.flush();
			this.conn.commit();

			rowid_job_ctl[0] = jobControl.getRowidJob().trim();
			this.rowidJobCtrl = rowid_job_ctl[0];
			err_ret_code[0] = 0;
			error_message[0] = "Success";
		} catch (SQLException e) {
			log.error("Failed to register batch:" + in_rowid_table, e);
			err_ret_code[0] = -1;
			error_message[0] = "Error when trying to register_batch: " + e.getMessage();
			rowid_job_ctl[0] = "-1";
		} catch (CmxLock.CmxLockLogicException e) {
			// After a lock conflict the transaction is committed before -1 is reported, so flushed
			// work is not left pending on the shared connection.
			try {
				this.conn.commit();
			} catch (SQLException e1) {
				log.error("Failed to commit transaction.", e1);
			}
			log.error("Failed to register batch:" + in_rowid_table, e);
			err_ret_code[0] = -1;
			error_message[0] = "Lock exception: " + e.getMainMessage();
			rowid_job_ctl[0] = "-1";
		} catch (Exception e) {
			throw new Error(e);
		}

	}

	/**
	 * Calls drop_table with 1 table name, 2 out message, 3 out return code and 4 err_flag, and
	 * returns the procedure's code. The statement is cached, so get_drop_table_ErrMsg must be read
	 * before the next drop.
	 */
	protected int drop_table_internal(String left_match_table, int err_flag)
			throws SQLException {

		if (drop_table == null) {
			drop_table = this.conn.prepareCall("{call " + procNameLb
					+ ".drop_table (?,?,?,?)}");
		}
		// If registering the out parameter fails with ClassCastException, the statement is
		// re-prepared once and registration retried.
		try {
			drop_table.registerOutParameter(2, Types.VARCHAR);
		} catch (ClassCastException e) {
			log.debug("drop_table is in invalid state and will be recreated");
			drop_table = this.conn.prepareCall("{call " + procNameLb
					+ ".drop_table (?,?,?,?)}");
			drop_table.registerOutParameter(2, Types.VARCHAR);
		}
		drop_table.registerOutParameter(3, Types.INTEGER);
		drop_table.setString(1, left_match_table);
		drop_table.setInt(4, err_flag);
		drop_table.executeUpdate();
		// return the error code
		return drop_table.getInt(3);
	}

	/**
	 * Returns 0 or the procedure's code on success, and 1 when a SQLException occurs (for example
	 * when the table does not exist). The javaOnly path issues DROP TABLE on a new Statement and
	 * commits on DB2 and SQL Server.
	 */
	protected int drop_table(String left_match_table) {

		if (javaOnly) {
			String tableName = left_match_table;
			try {
				Statement st = conn.createStatement();
				Throwable primary = null;
				try {
					st.executeUpdate("drop table " + tableName);
					if (this.isDb2 || this.isMSSQL) {
						connectionCommit();
					}
				} catch (Throwable t) {
					primary = t;
					throw t;
				} finally {
					if (st != null) {
						if (primary != null) {
							try {
								st.close();
							} catch (Throwable closeFailure) {
								primary.addSuppressed(closeFailure);
							}
						} else {
							st.close();
						}
					}
				}
				return 0;
			} catch (SQLException exec) {
				log.debug("Table " + tableName + " was not dropped");
				return 1;
			}
		}

		try {

			return drop_table_internal(left_match_table, 0);
		} catch (SQLException exec) {
			log.debug("Table " + left_match_table + " was not dropped");
			return 1;
		}
	}

	/**
	 * Reads the message from the last drop_table_internal call. drop_table is only prepared there,
	 * so that call must have happened first.
	 */
	protected String get_drop_table_ErrMsg() throws SQLException {
		return this.drop_table.getString(2);
	}

	/*
	 * Drops all temporary tables on the stack; failures are only logged.
	 */
	protected void drop_temp_tables(Stack table_stack) {
		// Pops until empty, so tables are dropped in the reverse of the order they were pushed and
		// the stack is left empty. The procedure path passes err_flag 1. Failures are logged and
		// the next table is still tried.
		if (table_stack == null) {
			return;
		}

		String temp_table;
		while (!table_stack.isEmpty()) {
			temp_table = (String) table_stack.pop();
			if (javaOnly) {
				drop_table(temp_table);
			} else {
				try {
					this.drop_table_internal(temp_table, 1);
				} catch (java.sql.SQLException e) {
					log.warn("drop_temp_tables error: (" + e.getErrorCode() + ")", e);
				}
			}
		}
	}

	/**
	 * Calls get_error_info and returns its code from out parameter 4, or -99 on SQLException.
	 * error_replace_param must be non-null and is cut to 200 characters. The message is read
	 * afterwards with get_error_info_error_msg from the same cached statement.
	 */
	protected int get_error_info(String module_name, String in_exception_name,
			String error_replace_param) {
		try {
			if (this.get_error == null) {
				this.get_error = this.conn.prepareCall("{call " + procName
						+ ".get_error_info (?,?,?,?,?)}");
			}

			this.get_error.registerOutParameter(4, java.sql.Types.INTEGER);
			this.get_error.registerOutParameter(5, java.sql.Types.VARCHAR);

			this.get_error.setString(1, module_name);
			this.get_error.setString(2, in_exception_name);
			if (error_replace_param.length() > 200) {
				error_replace_param = error_replace_param.substring(0, 200);
			}
			this.get_error.setString(3, error_replace_param);

			this.get_error.executeUpdate();
			return this.get_error.getInt(4);
		} catch (SQLException e) {
			log.error("Error when trying to get_error_info", e);
			return -99;
		}
	}

	/**
	 * Returns the trimmed message from the last get_error_info call, null when the procedure gave
	 * none, or "-99" when reading fails.
	 */
	protected String get_error_info_error_msg() {
		try {
			String str = this.get_error.getString(5);
			if (str == null) {
				return null;
			}
			return str.trim();
		} catch (SQLException e) {
			log.error("Error when trying to get_error_info_error_msg: ", e);
			return "-99";
		}
	}

	/**
	 * Logs the SQL and then its update count, both tagged with the job id. A SQLException becomes
	 * SIP-16165 carrying the SQL text and the database message.
	 */
	protected int execute_sql(String sqlString) throws SipException {

		try {
			logInfo(sqlString, this.rowidJobCtrl);
			int result = this.stmt.executeUpdate(sqlString);
			logInfo(result + " - Result of : " + sqlString, this.rowidJobCtrl);
			return result;
		} catch (SQLException e) {
			String[] errs = new String[] { sqlString, e.getLocalizedMessage() };
			throw new SipException("SIP-16165", errs, null, null);
		}
	}

	/**
	 * Looks the table up by rowid and casts it to a base object. A missing table throws SIP-16065
	 * with the rowid.
	 */
	protected ReposBaseObject getBaseObject(String rowid_table) throws ReposException,
			SQLException, SipException {
		ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByRowId(
				this.dbConnect, rowid_table);
		if (baseObject == null) {
			throw new SipException("SIP-16065", rowid_table, null, null);
		}
		return baseObject;
	}

	/**
	 * Same not-found rule as getBaseObject, but looked up by table name.
	 */
	protected ReposTable getTableByName(String tableName) throws SQLException,
			SipException {
		ReposTable table = ReposTable.getTableByName(this.dbConnect, tableName);
		if (table == null) {
			throw new SipException("SIP-16065", tableName, null, null);
		}

		return table;
	}

	// Returns up to the first five frames of the given stack trace.
	protected final String getRecentStack(StackTraceElement[] sTrace) {
		// Three frames give three lines, twelve frames give five. Each line ends with a newline,
		// and an empty array gives "".
		StringBuffer out = new StringBuffer(500);
		int count = 0;

		if (sTrace.length < 5) {
			count = sTrace.length;
		} else {
			count = 5;
		}

		for (int i = 0; i < count; i++) {
			out.append(sTrace[i].toString() + "\n");
		}

		return out.toString();
	}

	/**
	 * Degree 1 or less returns 0 without running any SQL.
	 */
	protected int alterTableToNoparallel(String tableName, int parallel_degree)
			throws SipException {
		if (parallel_degree > 1) {
			return alterTableToNoparallel(tableName);
		}
		return 0;
	}

	/**
	 * Oracle only. Returns the statement's update count there and -1 on other databases.
	 */
	protected int alterTableToNoparallel(String tableName) throws SipException {
		if (this.isOracle) {
			String sqlStmt = "ALTER TABLE " + tableName + "  NOPARALLEL";
			logInfo(sqlStmt, this.rowidJobCtrl);
			return execute_sql(sqlStmt);
		}
		return -1;
	}

	/**
	 * Same degree guard as for tables: degree 1 or less returns 0 without SQL.
	 */
	protected int alterIndexToNoparallel(String indeName, int parallel_degree)
			throws SipException {
		if (parallel_degree > 1) {
			return alterIndexToNoparallel(indeName);
		}
		return 0;
	}

	/**
	 * Oracle only. Returns -1 on other databases without running anything.
	 */
	protected int alterIndexToNoparallel(String indeName) throws SipException {
		if (this.isOracle) {
			String sqlStmt = "ALTER INDEX " + indeName + "  NOPARALLEL";
			logInfo(sqlStmt, this.rowidJobCtrl);
			return execute_sql(sqlStmt);
		}
		return -1;
	}

	/**
	 * Returns true when at least one system is flagged distinct for the table. rowid_table goes
	 * into the literal unchanged, and the query uses the shared Statement.
	 */
	protected boolean checkDistinctSystem(String rowid_table) throws SQLException {
		int distinct_system_count = -1;
		sql_statement = "SELECT  COUNT(*)  FROM C_REPOS_DISTINCT_SYSTEM D  WHERE D.ROWID_TABLE = '"
				+ rowid_table + "' AND D.DISTINCT_SYSTEM_IND = 1 ";
		logInfo(sql_statement, this.rowidJobCtrl);
		ResultSet rs = this.stmt.executeQuery(sql_statement);
		Throwable primary = null;
		try {
			rs.next();
			distinct_system_count = rs.getInt(1);
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (rs != null) {
				if (primary != null) {
					try {
						rs.close();
					} catch (Throwable closeFailure) {
						primary.addSuppressed(closeFailure);
					}
				} else {
					rs.close();
				}
			}
		}
		logInfo("Distinct system count: " + distinct_system_count, this.rowidJobCtrl);
		if (distinct_system_count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Convenience form that passes callFromAutomerge as false.
	 */
	protected long removeDistinctSystemViolators(String rowid_table, String bo_table_name,
			String my_match_table, int DirectOnlyInd, String tempTableSettings,
			String[] errorMsg, int[] rc, String rowidJobCtrl) throws SipException,
			SQLException {
		return removeDistinctSystemViolators(rowid_table, bo_table_name, my_match_table,
				DirectOnlyInd, tempTableSettings, errorMsg, rc, false, rowidJobCtrl);
	}

	/**
	 * Removes match pairs whose records come from the same distinct system. Unless
	 * DirectOnlyInd is set, indirect violators matched through a common record are
	 * removed as well.
	 * 
	 * @return number of removed match pairs
	 */
	protected long removeDistinctSystemViolatorsJava(String rowid_table, String bo_table_name,
			String in_match_table, int DirectOnlyInd, String tempTableSettings,
			String rowidJobCtrl) throws SipException, SQLException {
		// Step one collects match pairs whose two objects have xrefs in the same system flagged
		// distinct for this table, keeps them in a work table and deletes them from the match
		// table. If AUTO_RULES_ONLY_IND is 1, only pairs with AUTOMERGE_IND 1 qualify. Otherwise
		// the CASE compares AUTOMERGE_IND with itself and lets any non-null value through.
		logInfo("About to remove direct distinct system violators... ", rowidJobCtrl);
		long finalCount = 0;
		String tempTableName = TEMP_REMOVE_DSV_TABLE_PREFIX + bo_table_name.substring(2);
		String xref_table_name = bo_table_name + "_XREF";
		StringBuilder select = null;
		String sql = null;
		int cnt = 0;
		try {
			// The rowid is padded to 14 characters before being compared with
			// C_REPOS_DISTINCT_SYSTEM.ROWID_TABLE.
			String rowidPadded = StringUtil.pad(rowid_table, 14);
			select = new StringBuilder();
			select.append("SELECT DISTINCT m.ROWID_OBJECT, m.ROWID_OBJECT_MATCHED ");
			select.append("FROM ").append(in_match_table).append(" m, ");
			select.append(xref_table_name).append(" x1, ");
			select.append(xref_table_name).append(" x2, ");
			select.append("C_REPOS_DISTINCT_SYSTEM d ");
			select.append("WHERE x1.ROWID_OBJECT = m.ROWID_OBJECT ");
			select.append("AND x2.ROWID_OBJECT = m.ROWID_OBJECT_MATCHED ");
			select.append("AND x1.ROWID_SYSTEM = x2.ROWID_SYSTEM ");
			select.append("AND d.ROWID_TABLE = '").append(rowidPadded).append("' ");
			select.append("AND d.DISTINCT_SYSTEM_IND = 1 ");
			select.append("AND x1.ROWID_SYSTEM = d.ROWID_SYSTEM ");
			select.append("AND x2.ROWID_SYSTEM = d.ROWID_SYSTEM ");
			select.append("AND CASE WHEN d.AUTO_RULES_ONLY_IND = 1 THEN 1 ELSE m.AUTOMERGE_IND END = m.AUTOMERGE_IND ");
			sql = select.toString();
			cnt = createTemporaryTable(tempTableName, null, null, sql);
			logInfo("Created GVI table with " + cnt + " rows.", rowidJobCtrl);

			// The delete matches on the ROWID_OBJECT and ROWID_OBJECT_MATCHED pair, written in
			// each dialect's form. The same text is run again in step two because the work table
			// name does not change.
			StringBuilder delete = new StringBuilder();
			if (this.isOracle) {
				delete.append("DELETE FROM ").append(in_match_table).append(" ");
				delete.append("WHERE ( ROWID_OBJECT, ROWID_OBJECT_MATCHED ) IN ( ");
				delete.append("SELECT ROWID_OBJECT, ROWID_OBJECT_MATCHED ");
				delete.append("FROM ").append(tempTableName).append(" ) ");
			} else if (this.isMSSQL) {
				delete.append("DELETE m1 FROM ").append(in_match_table).append(" m1, ");
				delete.append(tempTableName).append(" t ");
				delete.append("WHERE m1.ROWID_OBJECT = t.ROWID_OBJECT ");
				delete.append("AND m1.ROWID_OBJECT_MATCHED = t.ROWID_OBJECT_MATCHED ");
			} else if (this.isDb2) {
				delete.append("DELETE FROM ").append(in_match_table).append(" t ");
				delete.append("WHERE EXISTS ( SELECT NULL FROM ").append(tempTableName).append(" ");
				delete.append("WHERE ROWID_OBJECT = t.ROWID_OBJECT ");
				delete.append("AND ROWID_OBJECT_MATCHED = t.ROWID_OBJECT_MATCHED )");
			}
			sql = delete.toString();
			logInfo(sql, rowidJobCtrl);
			cnt = execute_sql(sql);
			logInfo("Deleted " + cnt + " direct distinct system violators", rowidJobCtrl);
			finalCount += cnt;

			// Step two runs only when DirectOnlyInd is 0. The step-one work table is dropped first
			// so its name can be reused.
			if (0 == DirectOnlyInd) {
				drop_table(tempTableName);
				select = new StringBuilder();
				// Finds objects matched to the same target whose xrefs share a distinct system.
				// Rows are numbered within each target and system by rule number, then object. If
				// A (rule 1) and B (rule 2) both match C in system S, A gets 1 and B gets 2.
				select.append("SELECT ROW_NUMBER( ) OVER (PARTITION BY x.ROWID_OBJECT_MATCHED, x.ROWID_SYSTEM ORDER BY x.RULE_NO, x.ROWID_OBJECT) gvi_no, ");
				select.append("x.RULE_NO, x.ROWID_OBJECT, x.ROWID_OBJECT_MATCHED, x.ROWID_MATCH_RULE, x.ROWID_SYSTEM ");
				select.append("FROM ( ");
				select.append("SELECT m1.ROWID_OBJECT, m1.ROWID_OBJECT_MATCHED, m1.ROWID_MATCH_RULE, r1.RULE_NO, d.ROWID_SYSTEM ");
				select.append("FROM ").append(in_match_table).append(" m1, ");
				select.append("C_REPOS_MATCH_RULE r1, ");
				select.append(in_match_table).append(" m2, ");
				select.append(xref_table_name).append(" x1, ");
				select.append(xref_table_name).append(" x2, ");
				select.append("C_REPOS_DISTINCT_SYSTEM d ");
				select.append("WHERE x1.ROWID_OBJECT = m1.ROWID_OBJECT ");
				select.append("AND x2.ROWID_OBJECT = m2.ROWID_OBJECT ");
				select.append("AND x1.ROWID_SYSTEM = x2.ROWID_SYSTEM ");
				select.append("AND d.ROWID_TABLE = '").append(rowidPadded).append("' ");
				select.append("AND d.DISTINCT_SYSTEM_IND = 1 ");
				select.append("AND x1.ROWID_SYSTEM = d.ROWID_SYSTEM ");
				select.append("AND x2.ROWID_SYSTEM = d.ROWID_SYSTEM ");
				select.append("AND m1.ROWID_OBJECT_MATCHED = m2.ROWID_OBJECT_MATCHED ");
				select.append("AND r1.ROWID_MATCH_RULE = m1.ROWID_MATCH_RULE ");
				select.append("AND m2.ROWID_OBJECT != m1.ROWID_OBJECT ");
				select.append("AND CASE WHEN d.AUTO_RULES_ONLY_IND = 1 THEN 1 ELSE m1.AUTOMERGE_IND END = m1.AUTOMERGE_IND ");
				select.append("AND CASE WHEN d.AUTO_RULES_ONLY_IND = 1 THEN 1 ELSE m2.AUTOMERGE_IND END = m2.AUTOMERGE_IND ");
				select.append(" ) x ");
				sql = select.toString();
				cnt = createTemporaryTable(tempTableName, null, null, sql);
				logInfo("Created GVI table for indirect system violators with " + cnt
						+ " rows.", rowidJobCtrl);

				// Keep the first match of each group; only the rest are violators
				StringBuilder deleteFirst = new StringBuilder();
				// Deleting every pair that was numbered 1 leaves only the later matches in the
				// work table. In the example, B to C is deleted from the match table and A to C
				// survives.
				if (this.isOracle) {
					deleteFirst.append("DELETE FROM ").append(tempTableName).append(" ");
					deleteFirst.append("WHERE ( ROWID_OBJECT, ROWID_OBJECT_MATCHED ) IN ( ");
					deleteFirst.append("SELECT ROWID_OBJECT, ROWID_OBJECT_MATCHED ");
					deleteFirst.append("FROM ").append(tempTableName).append(" ");
					deleteFirst.append("WHERE GVI_NO = 1 ) ");
				} else if (this.isMSSQL) {
					deleteFirst.append("DELETE t1 FROM ").append(tempTableName).append(" t1, ");
					deleteFirst.append(tempTableName).append(" t2 ");
					deleteFirst.append("WHERE t1.ROWID_OBJECT = t2.ROWID_OBJECT ");
					deleteFirst.append("AND t1.ROWID_OBJECT_MATCHED = t2.ROWID_OBJECT_MATCHED ");
					deleteFirst.append("AND t2.GVI_NO = 1 ");
				} else if (this.isDb2) {
					deleteFirst.append("DELETE FROM ").append(tempTableName).append(" t ");
					deleteFirst.append("WHERE EXISTS ( SELECT NULL FROM ").append(tempTableName).append(" ");
					deleteFirst.append("WHERE GVI_NO = 1 AND ROWID_OBJECT = t.ROWID_OBJECT ");
					deleteFirst.append("AND ROWID_OBJECT_MATCHED = t.ROWID_OBJECT_MATCHED )");
				}
				sql = deleteFirst.toString();
				logInfo(sql, rowidJobCtrl);
				cnt = execute_sql(sql);
				logInfo("Deleted " + cnt + " first distinct system ", rowidJobCtrl);

				// Reuses the step-one delete text, which already names this work table, to remove
				// the remaining pairs.
				sql = delete.toString();
				logInfo(sql, rowidJobCtrl);
				cnt = execute_sql(sql);
				logInfo("Deleted " + cnt + " indirect distinct system violators ", rowidJobCtrl);
				finalCount += cnt;

				// Oracle only: for match rows whose original matched object is a removed violator
				// with the same target, orig_rowid_object_matched is reset to the current matched
				// rowid. On other databases the text is empty and nothing runs.
				StringBuilder updateOrig = new StringBuilder();
				if (this.isOracle) {
					updateOrig.append("UPDATE  ").append(in_match_table).append(" drv ");
					updateOrig.append("SET  drv.orig_rowid_object_matched=drv.rowid_object_matched ");
					updateOrig.append("WHERE EXISTS ( SELECT NULL FROM ").append(tempTableName).append(" gvi ");
					updateOrig.append("WHERE ");
					updateOrig.append("gvi.rowid_object = drv.orig_rowid_object_matched AND ");
					updateOrig.append(" gvi.rowid_object_matched=drv.rowid_object_matched)");
				}
				sql = updateOrig.toString();
				if (sql.length() > 0) {
					logInfo(sql, rowidJobCtrl);
					cnt = execute_sql(sql);
					logInfo("Updated orig_rowid_object " + cnt
							+ " indirect distinct system violators ", rowidJobCtrl);
				}
			}
		} finally {
			// The work table is always dropped, even when a step fails. drop_table reports
			// failures only through its return code, which is ignored here.
			drop_table(tempTableName);
		}
		return finalCount;
	}

	/**
	 * The javaOnly path uses the in-Java version. Otherwise remove_dsv is called with parameter 6
	 * as an in/out count starting at 0, and 7 and 8 as message and return code, which are also
	 * written to the caller's arrays. A negative return code throws SIP-16180.
	 */
	protected long removeDistinctSystemViolators(String rowid_table, String bo_table_name,
			String my_match_table, int DirectOnlyInd, String tempTableSettings,
			String[] errorMsg, int[] rc, boolean callFromAutomerge, String rowidJobCtrl)
			throws SipException, SQLException {
		logInfo("Checking distinct system violators for " + my_match_table, rowidJobCtrl);
		if (javaOnly) {
			return removeDistinctSystemViolatorsJava(rowid_table, bo_table_name,
					my_match_table, DirectOnlyInd, tempTableSettings, rowidJobCtrl);
		}

		int dsvCount = 0;
		logInfo("About to call cmxmm.remove_dsv ", rowidJobCtrl);
		CallableStatement pstmt = conn.prepareCall("{call " + mergeProcName
				+ ".remove_dsv (?,?,?,?,?,?,?,?)}");
		pstmt.setString(1, rowid_table);
		pstmt.setString(2, bo_table_name);
		pstmt.setString(3, my_match_table);
		pstmt.setInt(4, DirectOnlyInd);
		pstmt.setString(5, tempTableSettings);
		pstmt.setInt(6, dsvCount);
		pstmt.registerOutParameter(6, Types.INTEGER);
		pstmt.registerOutParameter(7, Types.VARCHAR);
		pstmt.registerOutParameter(8, Types.INTEGER);
		pstmt.executeUpdate();
		dsvCount = pstmt.getInt(6);
		errorMsg[0] = pstmt.getString(7);
		rc[0] = pstmt.getInt(8);
		pstmt.close();

		if (rc[0] < 0) {
			logInfo("Remove_dsv failed  with RC " + rc[0] + ". Aborting", rowidJobCtrl);
			String[] errs = new String[] { String.valueOf(rc[0]), errorMsg[0] };
			throw new SipException("SIP-16180", errs, null, null);
		}
		// The logged figure is the count negated, so -12 prints as "Deleted 12". The raw count is
		// what gets returned.
		logInfo("Deleted " + dsvCount * -1 + " distinct system violations from "
				+ my_match_table, rowidJobCtrl);
		return dsvCount;
	}

	/**
	 * One entry per connection in logInfoMap. It holds the last module name, info and caller type
	 * stored for that connection, plus the lock that serializes db-log updates.
	 */
	private static class LogInfo {
		protected String dbLogModuleName = "";
		protected String dbLogInfo = "";
		protected Character callerType = 'B';
		protected ReentrantLock lock = new ReentrantLock();

		protected void setParams(String dbLogModuleName, String dbLogInfo,
				Character callerType) {
			this.dbLogModuleName = dbLogModuleName;
			this.dbLogInfo = dbLogInfo;
			this.callerType = callerType;
		}

	}

	/**
	 * Collects the unique and non-unique index constraints on the base object that include a
	 * CONSOLIDATION_IND column, matched ignoring case. The break adds each constraint once. Any
	 * exception is logged, and whatever was collected so far is returned, possibly an empty list.
	 */
	protected ArrayList<ReposKeyConstraint> getIndexesWithConsolidationInd(
			String tableRowid) {
		loginfo("---->START of getIndexesWithConsolidationInd !");
		ArrayList<ReposKeyConstraint> connstraintsToEnableDisable = new ArrayList<ReposKeyConstraint>(
				20);
		try {
			ReposBaseObject reposBaseObject = null;
			loginfo("---->disableConstraints method: retrieving Base Object:" + tableRowid);
			reposBaseObject = ReposBaseObject.getBaseObject(this.dbConnect, tableRowid);
			loginfo("---->disableConstraints method: retrieving constraint for Base Object");
			List<ReposKeyConstraint> constraints = ReposKeyConstraint
					.getConstraintsOnTable(this.dbConnect, reposBaseObject);

			for (ReposKeyConstraint constraint : constraints) {

				if (ConstraintType.NON_UNIQUE_INDEX.equals(constraint.getConstraintType())
						|| ConstraintType.UNIQUE_INDEX.equals(constraint
								.getConstraintType())) {
					List<ReposColumn> columns = constraint.getConstraintColumns();
					constraint.getMetaData();

					for (ReposColumn column : columns) {
						if ("CONSOLIDATION_IND".equalsIgnoreCase(column.getPhysicalName())) {
							connstraintsToEnableDisable.add(constraint);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			loginfo("Cannot get indexes with Consolidation indicator:" + e.getMessage());
		}

		return connstraintsToEnableDisable;
	}

	/**
	 * SQL Server needs the table.index form in DROP INDEX, while the others take the index name
	 * alone. Each failure is logged and the loop moves on to the next constraint.
	 */
	protected void dropIndexes(ArrayList<ReposKeyConstraint> connstraintsToEnableDisable) {
		String dropIndexSql;
		String sql = "DROP INDEX ";
		for (ReposKeyConstraint constraint : connstraintsToEnableDisable) {
			try {
				if (this.isMSSQL) {
					dropIndexSql = sql + constraint.getConstraintTable().getPhysicalName()
							+ "." + constraint.getName();
				} else {
					dropIndexSql = sql + constraint.getName();
				}
				this.stmt.executeUpdate(dropIndexSql);
				if (this.isMSSQL || this.isDb2) {
					this.connectionCommit();
				}

			} catch (SQLException e) {
				loginfo("For better performance tryed to not drop index "
						+ constraint.getName() + "." + e.getMessage());
			}
		}
	}

	/**
	 * Recreates the given constraints on tableName from their repository definitions, using the
	 * base object's index space and parallel degree. An empty list returns before any repository
	 * lookup. If the base object cannot be read, nothing is recreated and the failure is only
	 * logged.
	 */
	protected void createIndexes(String tableRowId, String tableName,
			ArrayList<ReposKeyConstraint> connstraintsToEnableDisable) {
		if (connstraintsToEnableDisable.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder(100);
		try {
			ReposBaseObject baseObject = getBaseObject(tableRowId);
			String indexSpaceName = baseObject.getIndexSpaceName();
			int parallelDegree = baseObject.getParallelDegree();

			for (int i = 0; i < connstraintsToEnableDisable.size(); i++) {
				ReposKeyConstraint constraint = connstraintsToEnableDisable.get(i);
				List<ReposColumn> columns = constraint.getConstraintColumns();
				
				
				
				ReposColumn []columnsArr =   columns.toArray(new ReposColumn[columns.size()]);

				// Columns are ordered by their sequence in the constraint and joined with commas,
				// so B (seq 2) and A (seq 1) give "A,B". A constraint with no columns makes
				// deleteCharAt throw.
				Arrays.sort(columnsArr, new ReposColumnComparator(constraint));
				
				for (int j=0;j<columnsArr.length; j++) {
					sb.append(columnsArr[j].getPhysicalName()).append(',');
				}
				sb.deleteCharAt(sb.length() - 1);
				try {
					if (ConstraintType.UNIQUE_INDEX.equals(constraint.getConstraintType())) {
						createIndex(tableName, constraint.getName(), sb.toString(),
								indexSpaceName, parallelDegree);

					} else {
						createNUIndex(tableName, constraint.getName(), sb.toString(),
								indexSpaceName, parallelDegree);
					}

					// After creation the index is set back to noparallel when the degree is above
					// 1. A failure on one index is logged and the rest still run.
					this.alterIndexToNoparallel(constraint.getName(), parallelDegree);
				} catch (SipException e) {
					loginfo("Cannot recreate index " + constraint.getName()
							+ " for table " + tableName + "." + e.getMessage());
				} finally {
					// Clearing the buffer in finally keeps the next constraint's column list from
					// starting with this one's.
					sb.setLength(0);
				}
			}
		} catch (SQLException e) {
			loginfo("Cannot retrieve table properties for table " + tableName
					+ ". No indexes will be recreated!" + e.getMessage());
		} catch (ReposException e) {
			loginfo("Cannot retrieve table properties for table " + tableName
					+ ". No indexes will be recreated!" + e.getMessage());
		} catch (SipException e) {
			loginfo("Cannot retrieve table properties for table " + tableName
					+ ". No indexes will be recreated!" + e.getMessage());
		}
	}

	
	
	/**
	 * Sorts columns in ascending order of their sequence within the given constraint, by
	 * subtracting the two sequence numbers.
	 */
	private final class ReposColumnComparator implements Comparator<ReposColumn> {
		private ReposKeyConstraint constr;
		public ReposColumnComparator(ReposKeyConstraint constr) {
			this.constr = constr;
		}
		@Override
		public int compare(ReposColumn c1, ReposColumn c2) {
			int left = constr.getColumnSequenceByColRowId(c1.getPrimaryKey());
			int right = constr.getColumnSequenceByColRowId(c2.getPrimaryKey());

			return left - right;
		}

	}

	/**
	 * The javaOnly path generates every constraint scope through DatabaseConstraintUtils, ignores
	 * options, leaves out_error_msg untouched and sets rc[0] to 0. Otherwise generate_constraints
	 * is called with eight parameters, one fewer than in recreateStripTableIndexes. A negative
	 * return code throws SIP-16060, and failed constraints are only logged.
	 */
	protected void generateContraints(String tableName, String options,
			String[] out_error_msg, int[] rc) throws SQLException, SipException {
		if (javaOnly) {
			MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
			DatabaseConstraintUtils.GenerateConstraintsInput input = new DatabaseConstraintUtils.GenerateConstraintsInput(
					tableName, DatabaseConstraintUtils.ConstraintScope.ALL, false);
			DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils
					.generateConstraints(dbConnect, repos, input);

			if (result.getCode() < 0) {
				throw new SipException("SIP-16060", result.getMessage(), null, null);
			}
			logInfo("Generated  " + result.getProcessedCount() + " contraints for "
					+ tableName, this.rowidJobCtrl);

			if (result.getFailedCount() > 0) {
				logInfo(
						"Failed to generate " + result.getFailedCount()
								+ " contraints on table " + tableName, this.rowidJobCtrl);
			}

			rc[0] = 0;
			return;
		}

		CallableStatement pstmt;
		int createIndexCount = 0;
		int failedCount = 0;

		logInfo("About to generate_constraints for table " + tableName + "options:"
				+ options, this.rowidJobCtrl);
		pstmt = conn
				.prepareCall("{call " + procName + ".generate_constraints (?,?,?,?,?,?,?,?)}");
		pstmt.setString(1, tableName);
		pstmt.setString(2, options);
		pstmt.setInt(3, 0);

		pstmt.registerOutParameter(4, Types.INTEGER);
		pstmt.registerOutParameter(5, Types.INTEGER);
		pstmt.registerOutParameter(6, Types.VARCHAR);
		pstmt.registerOutParameter(7, Types.INTEGER);

		pstmt.setInt(8, 0);

		pstmt.executeUpdate();
		createIndexCount = pstmt.getInt(4);
		failedCount = pstmt.getInt(5);
		out_error_msg[0] = pstmt.getString(6);
		rc[0] = pstmt.getInt(7);
		pstmt.close();

		if (rc[0] < 0) {
			String[] errs = new String[] { String.valueOf(rc[0]), out_error_msg[0] };
			throw new SipException("SIP-16060", errs, null, null);
		}

		logInfo("Generated  " + createIndexCount + " contraints for " + tableName,
				this.rowidJobCtrl);
		if (failedCount > 0) {
			logInfo("Failed to generate " + failedCount + " contraints on table "
					+ tableName, this.rowidJobCtrl);
		}
	}

	/**
	 * Oracle only. On other databases the call does nothing.
	 */
	public void renameColumn(String tableName, String name, String rename)
			throws SipException {
		if (this.isOracle) {
			String sqlStmt = "ALTER TABLE " + tableName + " RENAME COLUMN " + name
					+ " TO " + rename;
			loginfo(sqlStmt);
			execute_sql(sqlStmt);
		}

	}

	public boolean isJavaOnly() {
		return javaOnly;
	}

	/**
	 * The flag is read on each call, so changing it mid-run switches which path later calls take,
	 * including how temp tables are dropped.
	 */
	public void setJavaOnly(boolean javaOnly) {
		this.javaOnly = javaOnly;
	}

	/**
	 * DB2 only. A failure is logged and not thrown, and no commit is issued here.
	 */
	public void alterTableNotLoggedForDB2(String tableName) {
		if (this.isDb2) {
			try {
				String alterSql = new String("ALTER TABLE " + tableName
						+ " ACTIVATE NOT LOGGED INITIALLY");
				this.stmt.executeUpdate(alterSql);
				this.logInfo("Altered table to use no logging :" + alterSql,
						this.rowidJobCtrl);
			} catch (SQLException e) {
				this.logInfo("Failed to set not logged initially for table :" + tableName
						+ e.getMessage(), this.rowidJobCtrl);
			}
		}

	}

	/**
	 * Column type for integer keys: INT on Oracle, BIGINT on DB2 and SQL Server. Any other
	 * database throws IllegalStateException.
	 */
	protected final String getIntKeyword() {
		String intDataType;
		if (this.isOracle) {
			intDataType = "INT";
		} else if (this.isDb2 || this.isMSSQL) {
			intDataType = "BIGINT";
		} else {
			throw new IllegalStateException("DB not supported");
		}
		return intDataType;
	}

	/**
	 * Exact row count by full COUNT(1) on the shared Statement. Returns -1 only if the read never
	 * sets it.
	 */
	public final int getRecordCount(String tableName) throws SQLException {
		String sql_statement = "SELECT COUNT(1) FROM "+ tableName;
		logInfo(sql_statement, this.rowidJobCtrl);
		int count = -1;
		ResultSet rs = this.stmt.executeQuery(sql_statement);
		Throwable primary = null;
		try {
			rs.next();
			count = rs.getInt(1);
			
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (rs != null) {
				if (primary != null) {
					try {
						rs.close();
					} catch (Throwable closeFailure) {
						primary.addSuppressed(closeFailure);
					}
				} else {
					rs.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * Reads an estimated row count from the dialect's catalog, with the table name upper-cased
	 * into the literal. Other databases fall back to COUNT(*). If the catalog value is null (for
	 * example when statistics were never gathered) or negative, the exact getRecordCount result is
	 * returned instead. If the catalog has no row at all, reading column 1 throws SQLException.
	 */
	public final int getRecordCountFromCatalog(String tableName) throws SQLException {
		String select;
		
		if (this.isOracle) {
			select = "SELECT NUM_ROWS FROM USER_TABLES WHERE TABLE_NAME = '%s'";
		}		
		else if (this.isDb2) {
			select = "SELECT CARD FROM SYSIBM.SYSTABLES WHERE NAME = '%s'";
		} 
		else if (this.isMSSQL) {
			select = "SELECT SUM (ROW_COUNT) FROM SYS.DM_DB_PARTITION_STATS "
					+ "WHERE OBJECT_ID = OBJECT_ID('%s') AND (INDEX_ID = 0 OR INDEX_ID = 1)";
		}
		else {
			select = "SELECT COUNT(*) FROM %s";
		}
		
		select = String.format(select, tableName.toUpperCase());
		logInfo(select, this.rowidJobCtrl);
		Object result = null;
		ResultSet rs = this.stmt.executeQuery(select);
		Throwable primary = null;
		try {
			rs.next();
			result = rs.getObject(1);
			
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (rs != null) {
				if (primary != null) {
					try {
						rs.close();
					} catch (Throwable closeFailure) {
						primary.addSuppressed(closeFailure);
					}
				} else {
					rs.close();
				}
			}
		}
		int count = -1;
		if (result != null) {
			count = SqlHelper.toInteger(result);
		}
		if (count < 0 ) {
			return getRecordCount(tableName);
		}
		return count;		
	}

}
