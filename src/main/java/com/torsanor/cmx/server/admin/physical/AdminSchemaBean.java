package com.torsanor.cmx.server.admin.physical;

import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchColumnUsingColumn;
import com.torsanor.cmx.server.datalayer.access.queries.remote.QueryCriteriaRemoteTableColumnInfo;
import com.torsanor.cmx.server.datalayer.access.queries.remote.QueryCriteriaRemoteTableNames;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLinkTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.platformintegration.MrsSynchronizationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the schema tool: reads the tables, columns and constraints of an ORS and, under the write
 * lock, changes them through their repository objects, which also run the DDL.
 * Runs outside a container transaction: the repository objects commit their changes and their
 * DDL on the connection themselves.
 */
@Stateless(name = "AdminSchemaBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminSchemaBean extends AbstractSipSessionBean implements AdminSchema {
	private static final Logger LOG = Logger.getLogger(AdminSchemaBean.class);

	/** The column whose width {@link #getRuleNameSize(ConnectionData)} reports. */
	private static final String RULE_TABLE = "C_REPOS_MQ_RULE";
	private static final String RULE_NAME_COLUMN = "RULE_NAME";

	/**
	 * Checks the caller of a change: access to the ORS and, on a connection of the console, the
	 * write lock. Server code changes tables without the console's lock (the batch jobs set the
	 * foreign key flag of a table through {@link #commitTable} in DatabaseConstraintUtils).
	 */
	private void checkChange(ConnectionData connData) throws AccessException, ReposException {
		checkOrsAccess(connData);
		if (connData.isFromHubConsole()) {
			checkWriteLock(connData);
		}
	}

	/**
	 * All public tables of the ORS.
	 */
	@Override
	public Result getAllTables(ConnectionData connData) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList<ReposTable>(ReposTable.getAllPublicTables(connData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The public tables at the root of a match tree: base objects and cross-reference-only objects.
	 */
	@Override
	public Result getTopLevelTables(ConnectionData connData) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			for (ReposTable table : ReposTable.getAllPublicTables(connData)) {
				if (table instanceof ReposTopObject) {
					tables.add(table);
				}
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A list holding the table, read afresh with its constraints (and, for a base object, the tables
	 * related to it: cross-reference, history, staging, ...) so that it can be changed and
	 * committed; empty when no table has the rowid.
	 */
	@Override
	public Result getTableWithRelatedObjects(ConnectionData connData, String tableRowid)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			ReposTable table = ReposTable.getTable(connData, new QueryCriteriaTableByRowId(tableRowid));
			if (table != null) {
				table.loadConstraintsIntoTable(connData);
				if (table instanceof ReposBaseObject) {
					table.populateTableRelationships(connData);
				}
				tables.add(table);
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The tables of the type that have primary key or unique columns.
	 */
	@Override
	public Result getTablesWithPrimaryAndUniqueKeyColumns(ConnectionData connData, TableType tableType)
		throws ReposException, AccessException, DataAccessException
	{
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			for (ReposTable table : ReposTable.getTablesOfType(connData, tableType)) {
				if (!table.getPrimaryAndUniqueKeyColumns().isEmpty()) {
					tables.add(table);
				}
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * The tables of a type.
	 */
	@Override
	public Result getTables(ConnectionData connData, TableType tableType) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, new ArrayList<ReposTable>(ReposTable.getTablesOfType(connData, tableType)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The tables named in a comma-separated list of physical names, a base object with the tables
	 * related to it, so that it can be changed and committed; unknown names are left out.
	 */
	@Override
	public Result getTableByName(ConnectionData connData, String tableNamesList) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			for (String name : StringUtils.split(StringUtils.defaultString(tableNamesList), ',')) {
				ReposTable table = ReposTable.getTableByName(connData, name.trim());
				if (table instanceof ReposBaseObject) {
					table.populateTableRelationships(connData);
				}
				if (table != null) {
					tables.add(table);
				}
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A list holding the table of the rowid with its columns; empty when there is none.
	 */
	@Override
	public Result getTableWithColumnsById(ConnectionData connData, String tableRowid)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			ReposTable table = ReposTable.getTableByRowId(connData, tableRowid);
			if (table != null) {
				tables.add(table);
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The table with the packages based on it loaded.
	 */
	@Override
	public Result loadTableWithRelatedPackages(ConnectionData connData, ReposTable baseObject)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			if (baseObject instanceof ReposTableWithPackages) {
				((ReposTableWithPackages) baseObject).loadRelatedPackages(connData);
			}
			return new Result(connData, baseObject);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean.TRUE when a table has the physical name or the display name already.
	 */
	@Override
	public Result areTableNamesUsed(ConnectionData connData, String newTableName, String newTableLogicalName)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			boolean used = ReposTable.doesTableWithPhysicalNameExist(connData, newTableName)
					|| ReposTable.doesTableWithDisplayNameExist(connData, newTableLogicalName);
			return new Result(connData, Boolean.valueOf(used));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes the table with its columns, constraints and child tables; the Result holds
	 * the table as committed.
	 */
	@Override
	public Result commitTable(ConnectionData connData, ReposTable table) throws ReposException, AccessException {
		try {
			checkChange(connData);
			table.commit(connData);
			return new Result(connData, table);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes the table and drops it.
	 */
	@Override
	public Result deleteTable(ConnectionData connData, ReposTable table) throws ReposException, AccessException {
		try {
			checkChange(connData);
			table.delete(connData);
			return new Result(connData, table);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether the column may be deleted.
	 */
	@Override
	public Result canDeleteColumn(ConnectionData connData, ReposColumn col) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, Boolean.valueOf(col.canDeleteColumn(connData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether a row of the column's table holds NULL in the column.
	 */
	@Override
	public Result doesColumnHaveNullValues(ConnectionData connData, ReposColumn column)
		throws AccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			ReposTable table = column.getOwningTable();
			if (table == null) {
				table = ReposColumn.getColumnWithOwningTable(connData, column.getPrimaryKey()).getOwningTable();
			}
			return new Result(connData, Boolean.valueOf(table.doesColumnHaveNullValues(connData, column)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The user columns of the base objects whose names say they hold a rowid (ROWID_...) but that
	 * no foreign key constraint ties to a parent table.
	 */
	@Override
	public List getColumnsWithLookupRowids(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			List<ReposColumn> columns = new ArrayList<ReposColumn>();
			for (ReposTable table : ReposTable.getTablesOfType(connData, TableType.BASE_OBJECT)) {
				for (ReposColumn column : table.getNonSystemColumns()) {
					if (column.getPhysicalName().startsWith("ROWID_") && ReposKeyConstraint
							.getConstraintOnConstraintColumn(connData, column, ConstraintType.FOREIGN_KEY) == null) {
						columns.add(column);
					}
				}
			}
			return columns;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The foreign key constraints on or to the table, with their tables loaded.
	 */
	@Override
	public Result getTableRelationships(ConnectionData connData, ReposTable table) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnOrRelatedToTable(connData, table);
			ReposKeyConstraint.loadTablesIntoConstraints(connData, constraints);
			return new Result(connData, new ArrayList(constraints));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Boolean: whether the table holds a row.
	 */
	@Override
	public Result doesTableHaveData(ConnectionData connData, ReposTable table) throws ReposException, AccessException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, Boolean.valueOf(table.doesTableHaveData(connData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a foreign key constraint.
	 */
	@Override
	public Result commitForeignKeyConstraint(ConnectionData connData, ReposKeyConstraint constraint)
		throws ReposException, AccessException
	{
		try {
			checkChange(connData);
			constraint.commit(connData);
			return new Result(connData, constraint);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a foreign key constraint.
	 */
	@Override
	public Result deleteForeignKeyConstraint(ConnectionData connData, ReposKeyConstraint constraint)
		throws ReposException, AccessException
	{
		try {
			checkChange(connData);
			constraint.delete(connData);
			return new Result(connData, constraint);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The table with its constraints loaded.
	 */
	@Override
	public Result loadConstraintsIntoTable(ConnectionData connData, ReposTable table)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			table.loadConstraintsIntoTable(connData);
			return new Result(connData, table);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The rows (TABLE_NAME) of the tables and views of the target database's schema.
	 */
	@Override
	public Result getDatabaseTables(ConnectionData connData, ConnectionData targetConnectionData)
		throws DataAccessException, AccessException
	{
		try {
			checkConnectedUser(connData);
			List tables = new DataAccessManager(targetConnectionData).loadDataObjects(DataObjectType.OBJECT,
					new QueryCriteriaRemoteTableNames(null));
			return new Result(connData, new ArrayList(tables));
		} catch (Throwable t) {
			throw handleAccessDataAccess(t);
		}
	}

	/**
	 * The rows (COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE) of the
	 * columns of a table of the target database.
	 */
	@Override
	public Result getDatabaseTableColumns(ConnectionData connData, ConnectionData targetConnectionData,
			String tableName) throws DataAccessException, AccessException
	{
		try {
			checkConnectedUser(connData);
			List columns = new DataAccessManager(targetConnectionData).loadDataObjects(DataObjectType.OBJECT,
					new QueryCriteriaRemoteTableColumnInfo(null, tableName));
			return new Result(connData, new ArrayList(columns));
		} catch (Throwable t) {
			throw handleAccessDataAccess(t);
		}
	}

	/**
	 * The cleanse mapping that loads the staging table.
	 */
	@Override
	public Result getMappingForStagingTable(ConnectionData connData, String stagingTableName)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connData);
			ReposTable stagingTable = ReposTable.getTableByName(connData, stagingTableName);
			if (stagingTable == null) {
				throw new ReposException("The staging table " + stagingTableName + " does not exist.");
			}
			return new Result(connData,
					new MappingAdapter().getMappingForStagingTable(connData, stagingTable.getPrimaryKey()));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The names of the permanent tablespaces the ORS user may use; empty where the database has
	 * no tablespaces.
	 */
	@Override
	public Result getTableSpaces(ConnectionData connData) throws ReposException, AccessException, DataAccessException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, tableSpaces(connData, false));
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * The names of the temporary tablespaces; empty where the database has no tablespaces.
	 */
	@Override
	public Result getTempTableSpaces(ConnectionData connData)
		throws ReposException, AccessException, DataAccessException
	{
		try {
			checkOrsAccess(connData);
			return new Result(connData, tableSpaces(connData, true));
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	private static List<String> tableSpaces(ConnectionData connData, boolean temporary)
		throws DataAccessException, SQLException
	{
		List<String> names = new ArrayList<String>();
		DatabaseType databaseType = connData.getDatabaseType();
		String sql;
		String kind;
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			sql = "SELECT TABLESPACE_NAME FROM USER_TABLESPACES WHERE CONTENTS = ? ORDER BY TABLESPACE_NAME";
			kind = temporary ? "TEMPORARY" : "PERMANENT";
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			sql = "SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE DATATYPE = ? ORDER BY TBSPACE";
			kind = temporary ? "U" : "L";
		} else {
			return names;
		}
		try (Connection connection = connData.getDatabaseConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, kind);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					names.add(rows.getString(1));
				}
			}
		}
		return names;
	}

	/**
	 * The width of the rule name column.
	 */
	@Override
	public int getRuleNameSize(ConnectionData connectionData)
		throws AccessException, DataAccessException, SQLException, ReposException
	{
		try {
			checkOrsAccess(connectionData);
			return RepositoryColumnSize.of(connectionData, RULE_TABLE, RULE_NAME_COLUMN);
		} catch (SQLException e) {
			throw e;
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * Whether the table holds a row, asked of the database directly.
	 */
	@Override
	public boolean tableHasData(ConnectionData connectionData, ReposTable table)
		throws ReposException, AccessException, DataAccessException
	{
		try {
			checkOrsAccess(connectionData);
			return Data.tableHasData(connectionData, table);
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * Whether the connected user may drop columns: administrators may.
	 */
	@Override
	public boolean userCanDropColumns(ConnectionData connectionData) throws ReposException, DataAccessException {
		try {
			ReposUser user = checkOrsAccess(connectionData);
			return user.isAdministrator();
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Whether a match column of a base object takes a column of that name as a source.
	 */
	@Override
	public boolean isForeignKeyUsedInMatchColumns(ConnectionData connectionData, String fkColumnName)
		throws DataAccessException, ReposException
	{
		try {
			checkOrsAccess(connectionData);
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			for (ReposTable table : ReposTable.getTablesOfType(connectionData, TableType.BASE_OBJECT)) {
				ReposColumn column = table.getColumnByPhysicalName(fkColumnName);
				if (column != null && dataAccessManager.getRowCount(DataObjectType.MATCH_COLUMN,
						new QueryCriteriaMatchColumnUsingColumn(column.getPrimaryKey())) > 0) {
					return true;
				}
			}
			return false;
		} catch (DataAccessException e) {
			throw handleDataAccessException(e);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Whether a query reads the link table of the base object.
	 */
	@Override
	public boolean isLinkTableUsedInQueries(ConnectionData connData, ReposBaseObject baseObject) throws ReposException {
		try {
			checkOrsAccess(connData);
			ReposLinkTable linkTable = baseObject.getLinkTable(connData);
			return linkTable != null && !ReposQuery.getQueriesUsingTable(connData, linkTable).isEmpty();
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Turns a registry base object into a persisted one (the database procedure does the work).
	 */
	@Override
	public void migrateBaseObjectFromRegistryToPersisted(ConnectionData connectionData, String baseObjectRowid)
		throws DataAccessException, ReposException
	{
		try {
			ReposUser user = checkOrsAccess(connectionData);
			checkWriteLock(connectionData);
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ExecutionObjectMigrateRegistryToPersisted migration = (ExecutionObjectMigrateRegistryToPersisted)
					dataAccessManager.createExecutionObject(ExecutionObjectType.MIGRATE_REGISTRY_TO_PERSISTED);
			migration.setRowidTable(baseObjectRowid);
			migration.setUsername(user.getUserName());
			dataAccessManager.execute(migration);
		} catch (DataAccessException e) {
			throw handleDataAccessException(e);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Whether the external match input table of the base object is missing or its columns no
	 * longer follow the base object's match columns, i.e. whether it needs creating or updating.
	 */
	@Override
	public boolean checkEmiTable(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
		try {
			checkOrsAccess(connectionData);
			ReposExternalMatchInputTable emiTable = baseObject.loadEmiTable(connectionData);
			return emiTable == null || emiTable.checkColumnsFromMatchColums(
					ReposMatchColumn.getMatchColumns(connectionData, baseObject), connectionData);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Creates the external match input table of the base object, or renews its columns, with one
	 * column per match column.
	 */
	@Override
	public void createOrUpdateEmiTable(ConnectionData connectionData, ReposBaseObject baseObject)
		throws ReposException
	{
		try {
			checkChange(connectionData);
			ReposExternalMatchInputTable emiTable = baseObject.loadEmiTable(connectionData);
			if (emiTable == null) {
				emiTable = (ReposExternalMatchInputTable) ReposTable.createChildTable(TableType.EXTERNAL_MATCH_INPUT,
						baseObject.getPhysicalName(), baseObject.getDisplayName(), connectionData.getDatabaseType(),
						baseObject);
			} else {
				emiTable.removeParentColumns(connectionData);
			}
			emiTable.setColumnsFromMatchColums(ReposMatchColumn.getMatchColumns(connectionData, baseObject),
					connectionData);
			emiTable.commit(connectionData);
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Synchronizes the data integration staging tables of the base object with the MRS where they
	 * are not yet; true when one was.
	 */
	@Override
	public boolean updatePlatformOneTable(ConnectionData connectionData, ReposTable baseObject) throws ReposException {
		try {
			checkChange(connectionData);
			boolean updated = false;
			for (Object o : ReposStagingTable.getStagingTablesForParent(connectionData, baseObject)) {
				ReposStagingTable stagingTable = (ReposStagingTable) o;
				if (stagingTable.isDiStaging() && !stagingTable.isMrsSynchronized()) {
					MrsSynchronizationUtil.getInstance().synchronizeTable(connectionData, stagingTable);
					updated = true;
				}
			}
			return updated;
		} catch (Throwable t) {
			throw handleReposException(t);
		}
	}

	/**
	 * Marks every staging table as a data integration staging table or not; the Result holds the
	 * staging tables.
	 */
	@Override
	public Result setAllStagingDi(ConnectionData connectionData, boolean enable) throws ReposException, AccessException {
		try {
			checkChange(connectionData);
			List<ReposStagingTable> stagingTables = new ArrayList<ReposStagingTable>();
			for (ReposTable table : ReposTable.getTablesOfType(connectionData, TableType.STAGING)) {
				ReposStagingTable stagingTable = (ReposStagingTable) table;
				stagingTable.prepareDataObjectForMarking();
				stagingTable.setDiStaging(enable);
				stagingTable.commit(connectionData);
				stagingTables.add(stagingTable);
			}
			return new Result(connectionData, stagingTables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Synchronizes every data integration staging table not yet synchronized with the MRS; the
	 * Result holds those tables.
	 */
	@Override
	public Result synchronizeMRS(ConnectionData connData) throws ReposException, AccessException {
		try {
			checkChange(connData);
			List<ReposStagingTable> synchronizedTables = new ArrayList<ReposStagingTable>();
			for (ReposTable table : ReposTable.getTablesOfType(connData, TableType.STAGING)) {
				ReposStagingTable stagingTable = (ReposStagingTable) table;
				if (stagingTable.isDiStaging() && !stagingTable.isMrsSynchronized()) {
					MrsSynchronizationUtil.getInstance().synchronizeTable(connData, stagingTable);
					synchronizedTables.add(stagingTable);
				}
			}
			LOG.debug(synchronizedTables.size() + " staging tables synchronized with the MRS");
			return new Result(connData, synchronizedTables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}
}
