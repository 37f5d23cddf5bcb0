package com.torsanor.cmx.server.admin.physical;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the package tool: reads the packages of an ORS with the tables they are based on,
 * changes them under the write lock, and reads the records a package shows.
 * Runs outside a container transaction: a package is a view whose DDL the repository objects
 * commit themselves.
 */
@Stateless(name = "AdminPackageBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminPackageBean extends AbstractSipSessionBean implements AdminPackage {

	/** The hub state of an active record. */
	private static final int ACTIVE = 1;

	/**
	 * Checks the caller of a change: access to the ORS and the write lock.
	 */
	private void checkChange(ConnectionData connData) throws AccessException, ReposException {
		// Access to the ORS is checked before the write lock, so a caller without access fails on
		// access, not on the lock.
		checkOrsAccess(connData);
		checkWriteLock(connData);
	}

	/**
	 * The packages with their queries and parent tables.
	 */
	@Override
	public Result getPackages(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			List<ReposPackage> packages = ReposPackage.getPackagesWithQueries(connData);
			// Parent tables are loaded into the package objects of this list, so the Result
			// returns them already filled.
			ReposPackage.loadParentTablesIntoPackages(connData, packages);
			return new Result(connData, new ArrayList<ReposPackage>(packages));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The packages with their parent tables, and the parents of sub-packages up to their root
	 * tables.
	 */
	@Override
	public Result getPackagesWithParentTables(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			List<ReposPackage> packages = packagesWithParentTables(connData);
			// Package parents are loaded one package at a time, after the parent tables of all
			// packages.
			for (ReposPackage reposPackage : packages) {
				reposPackage.loadPackageParents(connData);
			}
			return new Result(connData, packages);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The packages with their parent tables only.
	 */
	@Override
	public Result getPackagesWithParentTablesOnly(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			return new Result(connData, packagesWithParentTables(connData));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	private static List<ReposPackage> packagesWithParentTables(ConnectionData connData) throws ReposException {
		// The packages are copied into a new list, and their parent tables are loaded into these
		// same objects.
		List<ReposPackage> packages = new ArrayList<ReposPackage>(ReposPackage.getPackages(connData));
		ReposPackage.loadParentTablesIntoPackages(connData, packages);
		return packages;
	}

	/**
	 * Creates or changes a package (its view); the Result holds the package as committed.
	 */
	@Override
	public Result commitPackage(ConnectionData connData, ReposPackage reposPackage)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			reposPackage.commit(connData);
			return new Result(connData, reposPackage);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The public tables without a parent table that packages can be based on.
	 */
	@Override
	public Result getTablesThatCanHavePackages(ConnectionData connData) throws AccessException, ReposException {
		try {
			checkOrsAccess(connData);
			List<ReposTable> tables = new ArrayList<ReposTable>();
			for (ReposTable table : ReposTable.getAllPublicTables(connData)) {
				// Only root tables qualify: those whose parent rowid is null, empty or whitespace,
				// and only of a type that can carry packages.
				if (table instanceof ReposTableWithPackages && StringUtils.isBlank(table.getParentRowId())) {
					tables.add(table);
				}
			}
			return new Result(connData, tables);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a package.
	 */
	@Override
	public ConnectionData deletePackage(ConnectionData connData, ReposPackage reposPackage)
		throws AccessException, ReposException
	{
		try {
			checkChange(connData);
			reposPackage.delete(connData);
			return connData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A page of the records the package shows, with the total; without displayInactive only the
	 * active records of a package that shows the hub state.
	 */
	@Override
	public QueryResult getPackageData(ConnectionData connData, ReposPackage repPackage, int offset, int size,
			boolean displayInactive) throws AccessException, DataAccessException, ReposException
	{
		try {
			checkOrsAccess(connData);
			// A package without a hub state column shows all its records, whatever displayInactive
			// says.
			if (displayInactive || repPackage.getHubStateColumn(connData) == null) {
				return Data.queryData(connData, repPackage, offset, size, true);
			}
			// The active filter is applied to the package's view through ActiveRecords, and the
			// same package object is passed along for the query.
			return Data.queryData(connData, new ActiveRecords(repPackage.getPhysicalName(),
					repPackage.getHubStateColumn(connData).getPhysicalName()), repPackage, offset, size, true, -1);
		} catch (Throwable t) {
			throw handleAccessDataAccessRepos(t);
		}
	}

	/**
	 * The records of a package whose hub state column says active.
	 */
	private static class ActiveRecords extends QueryCriteriaQueryTable {
		/**
		 * This holds the physical name of the column compared against ACTIVE.
		 */
		private final String hubStateColumn;

		ActiveRecords(String packageName, String hubStateColumn) {
			super(packageName);
			this.hubStateColumn = hubStateColumn;
		}

		@Override
		public void constructQuery(SelectStatementBuilder selectStatementToModify) {
			super.constructQuery(selectStatementToModify);
			// The base query is built first, then the hub state comparison is appended to its
			// WHERE clause. This limits the rows to those whose state equals ACTIVE.
			selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn(hubStateColumn),
					ComparisonOperator.EQUALS, Integer.valueOf(ACTIVE));
		}
	}
}
