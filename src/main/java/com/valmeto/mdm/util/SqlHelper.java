/*
 * Runs JDBC statements with positional bind values, and converts values going into and coming out
 * of them. Each execute method binds its arguments by position through setParameters and
 * setParameter, and closes its statement before returning. The DDL variants commit before and
 * after they run. executeCall copies OUT values back into the CallParameter objects.
 * getStatementForLog and getSqlWithBinds inline the values for display only, and the toX and build
 * methods help prepare and read statements.
 */
package com.valmeto.mdm.util;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.db.DBUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SqlHelper {

	private static final Logger LOGGER = Logger.getLogger(SqlHelper.class);

	public static final String CURRENT_TIMESTAMP_FUNC = "CURRENT_TIMESTAMP";

	public static final int DB2_WARN_DUPLICATED_INDEX = 605;

	public static int executeUpdate(final Connection connection, final String stmt, final Object... args)
			throws SQLException {
		return executeUpdate(connection, stmt, LOGGER, args);
	}

	public static int executeUpdate(final Connection connection, final String stmt, final Logger logger,
			final Object... args) throws SQLException {
		Logger log = logger == null ? LOGGER : logger;

		// execute statement
		logStatement(stmt, log, args);
		try (PreparedStatement statement = connection.prepareStatement(stmt)) {
			setParameters(statement, args);
			return statement.executeUpdate();
		}
	}

	/**
	 * Returns column 1 of the first row only, or null when there are no rows, so an empty result
	 * and a SQL NULL look the same to the caller; any further rows are ignored.
	 */
	public static Object selectFirstValue(Connection connection, String stmt, Object... args) throws SQLException {
		logStatement(stmt, args);

		Object val = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(stmt);
			setParameters(statement, args);
			rs = statement.executeQuery();

			if (rs.next()) {
				val = rs.getObject(1);
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(statement);
		}
		return val;
	}

	/**
	 * Returns the JDBC execute() flag, which is true when the first result is a result set; that
	 * result set is never read.
	 */
	public static boolean executeStatement(Connection connection, String stmt, Object... args) throws SQLException {
		logStatement(stmt, args);

		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(stmt);
			setParameters(statement, args);
			return statement.execute();
		} finally {
			DBUtil.closeQuietly(statement);
		}
	}

	/**
	 * like executeStatement, but works also for ddls in db2
	 */
	public static int executeDdl(Connection connection, String stmt) throws SQLException {
		LOGGER.debug("execute Statement " + stmt);

		Statement statement = null;
		// Commits any pending work on the connection first, and the finally block commits again
		// even when the statement or the warning check throws.
		connection.commit();
		try {
			statement = connection.createStatement();
			int rc = statement.executeUpdate(stmt);

			SQLWarning wrn = statement.getWarnings();
			// Only the first warning in the chain is checked, and only code
			// DB2_WARN_DUPLICATED_INDEX on a DB2 connection becomes an exception; any other
			// warning is ignored and the update count is returned.
			if (wrn != null && wrn.getErrorCode() == DB2_WARN_DUPLICATED_INDEX
					&& DatabaseType.DB2.equals(DatabaseType.getDatabaseType(connection))) {
				throw new SQLException(wrn);
			}
			return rc;
		} finally {
			connection.commit();
			DBUtil.closeQuietly(statement);
		}
	}

	/**
	 * Follows the same commit, run, commit order and warning check as the plain overload, but
	 * binds the params on a prepared statement.
	 */
	public static int executeDdl(Connection connection, String stmt, Object... params) throws SQLException {
		LOGGER.debug("execute Statement " + stmt);
		connection.commit();
		try {
			try (PreparedStatement statement = connection.prepareStatement(stmt)) {
				setParameters(statement, params);
				int rc = statement.executeUpdate();
				SQLWarning wrn = statement.getWarnings();
				if (wrn != null && wrn.getErrorCode() == DB2_WARN_DUPLICATED_INDEX
						&& DatabaseType.DB2.equals(DatabaseType.getDatabaseType(connection))) {
					throw new SQLException(wrn);
				}
				return rc;
			}
		} finally {
			connection.commit();
		}
	}

	/**
	 * Parameters are numbered by array position from 1, so args must cover every placeholder of
	 * the call in order, including the OUT ones.
	 */
	public static int executeCall(Connection connection, String stmt, CallParameter... args) throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			logStatement(stmt, (Object[]) args);
		}

		// execute statement
		int rows = 0;
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(stmt);
			for (int i = 0; i < args.length; i++) {
				if ((args[i].getDirection() == CallParameter.Direction.IN)
						|| (args[i].getDirection() == CallParameter.Direction.INOUT)) {
					setParameter(statement, i + 1, args[i].getValue());
				}
				if ((args[i].getDirection() == CallParameter.Direction.OUT)
						|| (args[i].getDirection() == CallParameter.Direction.INOUT)) {
					statement.registerOutParameter(i + 1, args[i].getType());
				}
			}
			rows = statement.executeUpdate();

			// get outputs
			for (int i = 0; i < args.length; i++) {
				if ((args[i].getDirection() == CallParameter.Direction.OUT)
						|| (args[i].getDirection() == CallParameter.Direction.INOUT)) {
					// Outputs are read after execution and stored back into the same CallParameter
					// objects, which is how callers receive them; a null output is stored as null.
					Object obj = statement.getObject(i + 1);
					if (obj != null) {
						// Normalizes by declared type: an INTEGER output that arrives as
						// BigDecimal 42 becomes Integer 42 through toInteger, which throws
						// ArithmeticException on a fraction. VARCHAR outputs go through
						// String.valueOf, and other types are kept as the driver returned them.
						if (args[i].getType() == Types.INTEGER) {
							if (!(obj instanceof Integer)) {
								// e.g. bigdecimal
								obj = SqlHelper.toInteger(obj);
							}
						} else if (args[i].getType() == Types.VARCHAR) {
							if (!(obj instanceof String)) {
								obj = String.valueOf(obj);
							}
						}
					}
					args[i].setValue(obj);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(String.format("output :%d: %s", i + 1, getParameterValue(obj)));
					}
				}
			}
		} finally {
			DBUtil.closeQuietly(statement);
		}
		return rows;
	}

	/**
	 * Sets values in prepared statements. The null values are converted to Types.VARCHAR values.
	 */
	public static void setParameters(PreparedStatement stmt, Object[] args) throws SQLException {
		if (args == null) {
			return;
		}

		for (int i = 0; i < args.length; i++) {
			setParameter(stmt, i + 1, args[i]);
		}
	}

	public static void setParameter(PreparedStatement stmt, int n, Object value) throws SQLException {
		if (value == null) {
			stmt.setNull(n, Types.VARCHAR);
		} else {
			setNotNullParameter(stmt, n, value);
		}
	}

	public static void setNotNullParameter(PreparedStatement stmt, int n, Object value) throws SQLException {
		if (value instanceof BigInteger) {
			BigInteger bn = ((BigInteger) value);
			// bitLength excludes the sign, so values from -2^31 to 2^31-1 have at most 31 bits and
			// are bound as int. A value of 2^31 has 32 bits and is bound as a BigDecimal.
			if (bn.bitLength() <= 31) {
				value = bn.intValue();
			}
			else {
				value = new BigDecimal((BigInteger) value);
			}
		}

		// InputStream values are streamed with setBinaryStream. Everything else, including a
		// converted BigInteger, goes through setObject and the driver's type mapping.
		if (value instanceof InputStream) {
			stmt.setBinaryStream(n, (InputStream) value);
		} else {
			stmt.setObject(n, value);
		}
	}

	/**
	 * logs on debug sql statement and binds on debug
	 */
	public static void logStatement(String stmt, Object... args) {
		logStatement(stmt, LOGGER, args);
	}

	/**
	 * logs on debug sql statement and binds on debug
	 */
	public static void logStatement(String stmt, Logger logger, Object... args) {
		Logger log = logger == null ? LOGGER : logger;
		if (log.isDebugEnabled()) {
			if (args != null) {
				log.debug("binded stmt: " + getStatementForLog(stmt, args));
			}
		} else {
			log.debug("stmt: " + stmt);
		}
	}

	/**
	 * returns the stmt with binds only for nominal usages like logging.
	 * don't use the result as stmt in jdbc!
	 */
	public static String getStatementForLog(String stmt, Object... args) {
		// Each single quote toggles inText, so a '?' inside a string literal is copied unchanged,
		// and a doubled quote toggles twice. Example: "SELECT ? FROM T WHERE C='?' AND D=?" with
		// args (5) gives "SELECT 5 FROM T WHERE C='?' AND D=?", because the last '?' finds no
		// value left.
		if (args != null && args.length > 0) {
			StringBuilder buf = new StringBuilder();
			boolean inText = false;
			int bindNr = 0;
			for (int i = 0; i < stmt.length(); i++) {
				char ch = stmt.charAt(i);
				if (ch == '\'') {
					if (inText) {
						inText = false;
					} else {
						inText = true;
					}
				}
				if (ch == '?' && !inText && bindNr < args.length) {
					buf.append(getParameterValue(args[bindNr++]));
				} else {
					buf.append(ch);
				}
			}
			return buf.toString();
		} else {
			return stmt;
		}
	}

	/**
	 * Gets a statement with binds inline instead of '?'.
	 *
	 * Unlike getStatementForLog it does not keep a '?' found after the last bind value,
	 * but tries to replace it as well.
	 */
	public static String getSqlWithBinds(String stmt, Object... args) {
		if (args != null && args.length > 0) {
			StringBuilder buf = new StringBuilder();
			boolean inText = false;
			int bindNr = 0;
			for (int i = 0; i < stmt.length(); i++) {
				char ch = stmt.charAt(i);
				if (ch == '\'') {
					if (inText) {
						inText = false;
					} else {
						inText = true;
					}
				}
				// With more unquoted '?' than values, args[bindNr] throws
				// ArrayIndexOutOfBoundsException; surplus values are simply not used.
				if (ch == '?' && !inText) {
					buf.append(getParameterValue(args[bindNr++]));
				} else {
					buf.append(ch);
				}
			}
			return buf.toString();
		} else {
			return stmt;
		}
	}

	/**
	 * Renders null as NULL, java.sql.Date and Timestamp in JDBC escape syntax, and strings in
	 * single quotes. A CallParameter shows as :OUT for the OUT direction, or else as its own value
	 * rendered the same way.
	 */
	private static String getParameterValue(Object value) {
		if (value == null) {
			value = "NULL";
		} else if (value instanceof Date) {
			value = "{d '" + value + "'}";
		} else if (value instanceof Timestamp) {
			value = "{ts '" + value + "'}";
		} else if (value instanceof String) {
			value = "'" + value + "'";
		} else if (value instanceof CallParameter) {
			CallParameter p = ((CallParameter) value);
			value = p.getDirection() == CallParameter.Direction.OUT ? ":OUT" : getParameterValue(p.getValue());
		}
		return value.toString();
	}

	/**
	 * A Long is narrowed with intValue, which keeps only its low 32 bits. A BigDecimal uses
	 * intValueExact, which throws ArithmeticException on a fraction or an out-of-range value.
	 * Strings are trimmed before parsing.
	 */
	public static Integer toInteger(final Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof Integer) {
			return (Integer) obj;
		} else if (obj instanceof BigDecimal) {
			return ((BigDecimal) obj).intValueExact();
		} else if (obj instanceof Long) {
			return ((Long) obj).intValue();
		} else if (obj instanceof String) {
			return Integer.valueOf(((String) obj).trim());
		} else {
			throw new ArithmeticException();
		}
	}

	public static BigDecimal toBigDecimal(final Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		} else if (obj instanceof BigInteger) {
			return new BigDecimal((BigInteger) obj);
		} else if (obj instanceof Integer) {
			return new BigDecimal(((Integer) obj).intValue());
		} else if (obj instanceof Long) {
			return new BigDecimal(((Long) obj).longValue());
		} else if (obj instanceof String) {
			return new BigDecimal(((String) obj).trim());
		} else {
			throw new ArithmeticException();
		}
	}

	/**
	 * The exact branches come before the generic Number branch. BigDecimal throws when inexact,
	 * Double truncates toward zero (2.9 becomes 2), and BigInteger keeps its low 64 bits. Strings
	 * are not trimmed, unlike in toInteger.
	 */
	public static Long toLong(final Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof Integer) {
			return ((Integer) obj).longValue();
		} else if (obj instanceof BigDecimal) {
			return ((BigDecimal) obj).longValueExact();
		} else if (obj instanceof Long) {
			return (Long) obj;
		} else if (obj instanceof Double) {
			return ((Double) obj).longValue();
		} else if (obj instanceof BigInteger) {
			return ((BigInteger) obj).longValue();
		} else if (obj instanceof Number) {
			return ((Number) obj).longValue();
		} else if (obj instanceof String) {
			return Long.parseLong((String) obj);
		} else {
			throw new ArithmeticException("Not supported class - " + obj.getClass().getCanonicalName());
		}
	}

	/**
	 * A String must use the Timestamp.valueOf layout yyyy-[m]m-[d]d hh:mm:ss[.f...], or
	 * IllegalArgumentException is thrown.
	 */
	public static Timestamp toTimestamp(final Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof String) {
			return Timestamp.valueOf((String) obj);
		} else if (obj instanceof Timestamp) {
			return (Timestamp) obj;
		} else if (obj instanceof Date) {
			Date date = (Date) obj;
			return new Timestamp(date.getTime());
		} else {
			throw new ArithmeticException();
		}
	}

	/**
	 * The column list and the placeholders come from the same set, so values must be bound in that
	 * set's iteration order. Example: table T with columns A, B, C gives INSERT INTO T (A,B,C)
	 * VALUES (?,?,?).
	 */
	public static String buildInsert(String tableName, Set<String> columns) {
		return String.format("INSERT INTO %s (%s) VALUES (%s)", tableName,
				StringUtils.join(columns.iterator(), ','), StringUtils.chop(StringUtils.repeat("?,", columns.size())));
	}

	public static String buildInsert(Row row) {
		return buildInsert(row.getTableName(), row.getFieldNames());
	}

	/**
	 * Repeats "?," count times and chops the trailing comma, so 3 gives "?,?,?" and 0 gives an
	 * empty string.
	 */
	public static String generateParams(int count) {
		return StringUtils.chop(StringUtils.repeat("?,", count));
	}

	public static String getColumnsForSql(Collection<String> columns) {
		return StringUtils.join(columns.iterator(), ',');
	}
}
