/*
 * Supplies the shared JDBC behaviour for database-specific adapters. Subclasses provide the paging
 * SQL, the owner lookup SQL and a dialect, and the methods here turn these into prepared
 * statements and executed calls. A paginated query passes through createQueryString and then
 * doQuery. dropTable and the lock check call the overridable hooks getSQLErrorCode and
 * getCheckLockSql, so a subclass can change error codes or SQL without rewriting the flow. Several
 * methods return open ResultSets that the caller must close.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.DBUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractDatabaseAdapter implements DatabaseAdapter, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger
			.getLogger(AbstractDatabaseAdapter.class);

	/**
	 * The %s slot is filled by prepareCheckLockSql with = or <>, so the query looks for a lock in
	 * the given group or in any other group. The two ? markers take the table rowid and then the
	 * lock group.
	 */
	private static final String CHECK_LOCK_SQL = "SELECT 'Y' ROWID_LOCK FROM C_REPOS_APPLIED_LOCK WHERE ROWID_TABLE=? AND LOCK_GROUP_STR %s ?";

	@Override
	public ResultSet executePaginatedQuery(ConnectionData connectionData,
			Connection connection, String queryString,
			QueryCriteriaBoundParameters params, int firstToGet, int count,
			int queryTimeout) throws SQLException, DataAccessException {
		// The subclass rewrites the caller's query into its paging form. The ResultSet that comes
		// back is open and belongs to the caller.
		String paginatedQuery = createQueryString(queryString, firstToGet,
				count);
		return doQuery(connection, paginatedQuery, params,
				queryTimeout);
	}

	private ResultSet doQuery(Connection connection, String paginatedQuery,
			QueryCriteriaBoundParameters params, int queryTimeout)
			throws SQLException {
		LOGGER.debug("Paginated query is [" + paginatedQuery + "]");
		PreparedStatement statement = connection
				.prepareStatement(paginatedQuery);
		// A timeout of zero or less leaves the driver default in place.
		if (queryTimeout > 0) {
			statement.setQueryTimeout(queryTimeout);
		}
		// Null params means the query has no markers to bind.
		if (params != null) {
			params.bindParameters(statement);
		}
		return statement.executeQuery();
	}

	protected abstract String createQueryString(String queryString,
			int firstToGet, int count) throws SQLException;

	@Override
	public int getSQLErrorCode(DatabaseExceptionType exception) {
		LOGGER.debug("Unsupported SQL exception: " + exception);
		// Fallback for exception types that a subclass does not map: the type is logged and 99999
		// is returned, so error-code comparisons such as the one in dropTable normally do not
		// match.
		return 99999;
	}

	@Override
	public void dropTable(Connection connection, String tableName)
			throws SQLException {
		try {
			SqlHelper.executeStatement(connection, "drop table " + tableName);
		} catch (SQLException e) {
			// If the table drop fails with the code mapped for a possible view, the name is
			// retried as a view. With the DB2 mapping, for example, error code -159 leads to "drop
			// view T". Any other error is rethrown.
			if (e.getErrorCode() == getSQLErrorCode(DatabaseExceptionType.TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST)) {
				SqlHelper.executeStatement(connection, "drop view " + tableName);
			} else {
				throw e;
			}
		}
	}

	@Override
	public void checkConnectionRequirements(Connection conn) {
		// by default nothing to do
	}

	@Override
	public SQLException translateErrorCode(Connection connection, SQLException x) {
		// by default there is nothing do for the errors
		// (derived implementations may provide some specific)
		return x;
	}

	@Override
	public List<String> getTableSpaces(Connection connection) throws SQLException {
		LOGGER.debug("selecting the list of tablespaces");
		List<String> tablespaces = new ArrayList<String>();
		// The dialect supplies the tablespace query, and column 1 of each row is read. An empty
		// list comes back when there are no rows. Only the result set and statement are closed;
		// the connection stays with the caller.
		String stmt = getDialect().getTableSpacesQuery();
		SqlHelper.logStatement(stmt);
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(stmt);
			rs = statement.executeQuery();
			while (rs.next()) {
				tablespaces.add(rs.getString(1));
			}
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(statement);
		}
		return tablespaces;
	}

	/**
	 * Runs the dialect's row-lock timeout statement. Callers pass null to restore the default once
	 * the locking step is done.
	 */
	protected void setLockTimeout(Connection connection, Integer waitTime) throws SQLException {
		SqlHelper.executeStatement(connection, getDialect().getRowLevelLockTimeout(waitTime));
	}

	@Override
	public void closeLockedResultSet(ResultSet rs) throws SQLException {
		// Closes only the result set and passes no connection, so the connection used for locking
		// stays open.
		DBUtil.closeQuietly(null, rs);
	}

	/**
	 * Example: ("T", "FK1", false) gives "ALTER TABLE T DISABLE CONSTRAINT FK1".
	 */
	protected String getSwitchConstraintDdl(String tableName, String constraintName, boolean on) {
		return String.format(
				"ALTER TABLE %s %s CONSTRAINT %s",
				tableName, on ? "ENABLE" : "DISABLE", constraintName);
	}

	@Override
	public void switchConstraint(Connection connection, String tableName, String constraintName, boolean on) throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("set state of constraint %s.%s to %b", tableName, constraintName, on));
		}
		String ddl = getSwitchConstraintDdl(tableName, constraintName, on);
		SqlHelper.executeDdl(connection, ddl);
	}

	@Override
	public void analyzeTable(Connection connection, String tableName, Integer percent) throws SQLException {
		// Delegates to the four-argument form with no set of indexes to skip.
		analyzeTable(connection, tableName, percent, null);
	}

	protected String getCheckLockSql() {
		return CHECK_LOCK_SQL;
	}

	protected String prepareCheckLockSql(boolean lockGroupEquval) {
		return String.format(getCheckLockSql(), (lockGroupEquval ? "=" : "<>"));
	}

	@Override
	public boolean isLockOnTableExists(Connection connection,
			String rowidTable, String lockGroup, boolean lockGroupEquval) throws SQLException {
		// Any non-null first value, meaning a matching lock row, counts as an existing lock.
		Object lockExists = SqlHelper.selectFirstValue(connection, prepareCheckLockSql(lockGroupEquval), rowidTable, lockGroup);
		return lockExists != null;
	}
	

	protected abstract String getOwnerSQL();
	/**
	 * Opens its own connection from connectionData and closes it with the statement and result
	 * set. Only the table name is bound, so getOwnerSQL must have a single marker for this
	 * version. The owner is column 1 of the first row, or null when no row matches. On
	 * SQLException the stack trace is printed and the owner read so far is returned.
	 */
	@Override
	public String getTableOwner(ConnectionData connectionData, String tableName) throws DataAccessException {
		String owner = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = getOwnerSQL();

		try {
			conn = connectionData.getDatabaseConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, tableName);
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
