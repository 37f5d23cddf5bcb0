package com.torsanor.cmx.server.admin.physical;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableViaDisplayName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the query tool: reads the query groups and queries of an ORS with the tables they read,
 * changes them under the write lock, and checks query SQL against the database.
 * Runs outside a container transaction: a query's packages are views whose DDL the repository
 * objects commit themselves.
 */
@Stateless(name = "AdminQueryBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminQueryBean extends AbstractSipSessionBean implements AdminQuery {
	private static final Logger LOG = Logger.getLogger(AdminQueryBean.class);

	/**
	 * Checks the caller of a change: access to the ORS and the write lock.
	 */
	private void checkChange(ConnectionData connData) throws AccessException, ReposException {
		// ORS access is checked before the write lock, so a caller without access to the ORS is
		// refused before the lock is consulted.
		checkOrsAccess(connData);
		checkWriteLock(connData);
	}

	/**
	 * The query groups with their queries and the tables these read.
	 */
	@Override
	public Result getQueryData(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			List groups = ReposQueryGroup.getQueryGroups(connData);
			// Copied into an ArrayList so the Result holds a list of that class, whatever list the
			// repository returns.
			return new Result(connData, new ArrayList(ReposQuery.loadQueriesIntoGroups(connData, groups, true)));
		} catch (Throwable t) {
			// Any failure, checked or not, is turned by handleAccessRepos into what this method
			// throws, so callers see only that.
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether a query group has the name.
	 */
	@Override
	public Result doesQueryGroupWithNameExist(ConnectionData connData, String groupName)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, Boolean.valueOf(ReposQueryGroup.doesQueryGroupWithNameExist(connData, groupName)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether a query has the name.
	 */
	@Override
	public Result doesQueryWithNameExist(ConnectionData connData, String queryName)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, Boolean.valueOf(ReposQuery.doesQueryWithNameExist(connData, queryName)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a query group; the Result holds the group as committed.
	 */
	@Override
	public Result commitGroup(ConnectionData connData, ReposQueryGroup groupToSave)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			groupToSave.commit(connData);
			return new Result(connData, groupToSave);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a query (and the packages based on it); the Result holds the query as
	 * committed.
	 */
	@Override
	public Result commitQuery(ConnectionData connData, ReposQuery queryToSave) throws AccessException, ReposException {
		try {
			checkChange(connData);
			queryToSave.commit(connData);
			return new Result(connData, queryToSave);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a query.
	 */
	@Override
	public ConnectionData deleteQuery(ConnectionData connData, ReposQuery queryToDelete)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			queryToDelete.delete(connData);
			return connData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a query group.
	 */
	@Override
	public ConnectionData deleteGroup(ConnectionData connData, ReposQueryGroup queryToDelete)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			queryToDelete.delete(connData);
			return connData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Commits the query group; the Result holds all query groups, without their queries.
	 */
	@Override
	public Result commitQueryGroup(ConnectionData connData, ReposQueryGroup groupToCheck)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			groupToCheck.commit(connData);
			// The groups are read after the commit, so the list already holds a newly created
			// group.
			return new Result(connData, new ArrayList(ReposQueryGroup.getQueryGroups(connData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The tables a query may read, with their columns.
	 */
	@Override
	public Result getQueriableTables(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList(ReposQuery.getQueriableTables(connData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A list holding the table of the display name with its columns.
	 */
	@Override
	public Result getTable(ConnectionData connData, String logicalTableName) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList<ReposTable>(
					ReposTable.getTables(connData, new QueryCriteriaTableViaDisplayName(logicalTableName))));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The query of the rowid, or null.
	 */
	@Override
	public Result getQuery(ConnectionData connData, String queryRowid) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, ReposQuery.getQueryById(connData, queryRowid));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The custom (SQL) query of the name with its columns, or null when there is no custom query of
	 * that name.
	 */
	@Override
	public Result getCustomQuery(ConnectionData connData, String queryName) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			ReposQuery query = ReposQuery.getQueryWithName(connData, queryName);
			// Only a query marked custom is looked up as a custom query, under the query's own
			// primary key; any other query yields null.
			ReposCustomQuery customQuery = query != null && query.isCustom()
					? ReposCustomQuery.getCustomQueryById(connData, query.getPrimaryKey()) : null;
			return new Result(connData, customQuery);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The query with its group, tables and columns loaded.
	 */
	@Override
	public Result loadQueryWithRelatedObjects(ConnectionData connData, ReposQuery query)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			query.loadWithRelatedObjects(connData);
			return new Result(connData, query);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The queries that read the table.
	 */
	@Override
	public Result getQueriesUsingTable(ConnectionData connData, ReposTable table) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList(ReposQuery.getQueriesUsingTable(connData, table)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The queries a package rooted at the table may be based on: the user queries that read it.
	 */
	@Override
	public Result getQueriesForPackage(ConnectionData connData, ReposTable packageRoot)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData,
					new ArrayList<ReposQuery>(ReposQuery.getQueriesUsingTable(connData, packageRoot, false)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * For each pair {table physical name, column physical name} (a String[2]) of the list, the
	 * pair {ReposTable, ReposColumn} (an Object[2], null where none is found), in the same order.
	 */
	@Override
	public Result getTablesAndColumnsByPhysicalNames(ConnectionData connData, List tableColumnPairs)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			List<Object[]> found = new ArrayList<Object[]>();
			for (Object o : tableColumnPairs) {
				// Each element must be a String[] of at least two entries; any other element fails
				// the whole call through handleAccessRepos.
				String[] pair = (String[]) o;
				ReposTable table = ReposTable.getTableByName(connData, pair[0]);
				// The column name is not read when no table has that physical name.
				ReposColumn column = table == null ? null : table.getColumnByPhysicalName(pair[1]);
				// One entry per input pair, even when nothing is found, so the caller can match
				// results to pairs by index.
				found.add(new Object[] {table, column});
			}
			return new Result(connData, found);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The columns of the query that packages based on it show, so that they cannot be taken out
	 * of the query.
	 */
	@Override
	public List getNonDeletableQueryColumns(ConnectionData connData, ReposQuery query)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			// Matched by physical name: the same column shown by several packages counts once.
			Set<String> packageColumns = new HashSet<String>();
			for (ReposPackage reposPackage : ReposPackage.getPackagesBasedOnQuery(connData, query)) {
				for (ReposColumn column : reposPackage.getColumns()) {
					packageColumns.add(column.getPhysicalName());
				}
			}
			List<ReposColumn> columns = new ArrayList<ReposColumn>();
			// The result keeps the order of the query's columns.
			for (ReposColumn column : query.getColumns()) {
				if (packageColumns.contains(column.getPhysicalName())) {
					columns.add(column);
				}
			}
			return columns;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The column named "table.column" (physical names), or the column of that rowid when the text
	 * has no dot.
	 */
	@Override
	public Result getReposColumn(ConnectionData connData, String searchInformation)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			// The last dot splits, so "A.B.C" looks for column "C" in table "A.B". A dot in first
			// place gives dot == 0, and the whole text is then taken as a rowid.
			int dot = searchInformation.lastIndexOf('.');
			ReposColumn column = dot > 0
					? column(connData, searchInformation.substring(0, dot), searchInformation.substring(dot + 1))
					: ReposColumn.getColumnWithOwningTable(connData, searchInformation);
			return new Result(connData, column);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The column of the physical name in the table of the physical name or rowid, or null.
	 */
	@Override
	public Result getReposColumn(ConnectionData connData, String tableNameOrRowid, String columnName)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, column(connData, tableNameOrRowid, columnName));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	private static ReposColumn column(ConnectionData connData, String tableNameOrRowid, String columnName)
		throws ReposException
	{
		ReposTable table = ReposTable.getTableByName(connData, tableNameOrRowid);
		if (table == null) {
			table = ReposTable.getTableByRowId(connData, tableNameOrRowid);
		}
		return table == null ? null : table.getColumnByPhysicalName(columnName);
	}

	/**
	 * The packages based on the query.
	 */
	@Override
	public List<ReposPackage> getPackagesForQuery(ConnectionData connData, ReposQuery query) throws ReposException {
		try {
			checkOrsAccess(connData);
			return new ArrayList<ReposPackage>(ReposPackage.getPackagesBasedOnQuery(connData, query));
		} catch (Throwable t) {
			// This method declares only ReposException, so access failures are also handed to
			// handleReposException.
			throw handleReposException(t);
		}
	}

	/**
	 * Checks SQL for a custom query as the query's own validation does: null when the database
	 * accepts it, else the reasons it does not.
	 */
	@Override
	public String validateQuerySql(ConnectionData connData, String sqlString) {
		// Never throws: a failure, access checks included, comes back as message text.
		try {
			checkOrsAccess(connData);
			return sqlValidationMessages(connData, sqlString);
		} catch (Throwable t) {
			LOG.error("", t);
			// A throwable without a message falls back to toString(), so a failure never returns
			// null, which callers read as accepted SQL.
			return StringUtils.defaultString(t.getMessage(), t.toString());
		}
	}

	/**
	 * The reasons the database refuses the SQL as the select of a custom query, null when it
	 * accepts it.
	 */
	static String sqlValidationMessages(ConnectionData connData, String sqlString)
		throws ReposException, DataAccessException
	{
		// A new query data object that is never committed here; it exists only to run the query's
		// own column loading and validation.
		ReposCustomQuery query = new ReposCustomQuery(new DataAccessManager().createDataObject(DataObjectType.QUERY));
		query.setSql(sqlString);
		query.loadColumnsFromSQL(connData);
		List<String> messages = query.getValidationErrorMessages();
		// Several messages are joined one per line; an empty list gives null.
		return messages.isEmpty() ? null : StringUtils.join(messages, '\n');
	}

	/**
	 * Runs the SQL wrapped so that it returns no row, with NULL for each parameter: null when it
	 * runs, else the database's message.
	 */
	@Override
	public String validateSqlExecution(ConnectionData connData, String sqlString) {
		try {
			checkOrsAccess(connData);
			// The SQL is wrapped as a subquery that cannot match a row, so the database parses and
			// plans it without returning data. "SELECT a FROM x" becomes "SELECT t.* FROM (SELECT
			// a FROM x) t WHERE 1 = 0", so the SQL must be usable as a subquery. The connection
			// and statement are closed on every path.
			try (Connection connection = connData.getDatabaseConnection();
					PreparedStatement statement = connection.prepareStatement(
							"SELECT t.* FROM (" + sqlString + ") t WHERE 1 = 0")) {
				ParameterMetaData parameters = statement.getParameterMetaData();
				// Parameter indexes start at 1. Each "?" is bound to NULL so that SQL with
				// parameters can still be executed.
				for (int i = 1; i <= parameters.getParameterCount(); i++) {
					statement.setNull(i, parameterType(parameters, i));
				}
				// The result set is closed at once; only whether execution succeeds matters.
				statement.executeQuery().close();
			}
			return null;
		} catch (Throwable t) {
			// Logged only at debug level with the SQL; the message itself goes back to the caller.
			LOG.debug("sql: " + sqlString, t);
			return StringUtils.defaultString(t.getMessage(), t.toString());
		}
	}

	/**
	 * setNull needs an SQL type. When the driver cannot report a parameter's type, VARCHAR is used
	 * so that validation can go on.
	 */
	private static int parameterType(ParameterMetaData parameters, int index) {
		try {
			return parameters.getParameterType(index);
		} catch (SQLException e) {
			return Types.VARCHAR;
		}
	}
}
