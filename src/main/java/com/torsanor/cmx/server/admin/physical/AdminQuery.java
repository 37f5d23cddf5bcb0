package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.List;

import javax.ejb.Remote;

/**
 * Remote EJB interface for query groups, queries and their table metadata.
 */
@Remote
public interface AdminQuery {
	public Result getQueryData(ConnectionData connData)
			throws AccessException, ReposException;

	/*
	 * Return Result.isSuccess()=true if a group with the passed name exists;
	 * Result.isSuccess()=false otherwise
	 */
	public Result doesQueryGroupWithNameExist(ConnectionData connData,
			String groupName) throws AccessException, ReposException;

	/*
	 * Return Result.isSuccess()=true if a query with the passed name exists;
	 * Result.isSuccess()=false otherwise
	 */
	public Result doesQueryWithNameExist(ConnectionData connData,
			String queryName) throws AccessException, ReposException;

	/**
	 * The group and query commits are separate calls. A group's queries are loaded separately, as
	 * noted below.
	 */
	public Result commitGroup(ConnectionData connData,
			ReposQueryGroup groupToSave) throws AccessException, ReposException;

	public Result commitQuery(ConnectionData connData, ReposQuery queryToSave)
			throws AccessException, ReposException;

	/**
	 * Like the other deletes, returns ConnectionData. The caller should carry the returned
	 * instance forward.
	 */
	public ConnectionData deleteQuery(ConnectionData connData,
			ReposQuery queryToDelete) throws AccessException, ReposException;

	public ConnectionData deleteGroup(ConnectionData connData,
			ReposQueryGroup queryToDelete) throws AccessException,
			ReposException;

	/*
	 * Returns a Result object whose getLevelTwoObjects() method returns a
	 * collection of just ReposQueryGroup objects. Each ReposQueryGroup object
	 * will have an empty collection of queries, which will need to be loaded
	 * separately.
	 */
	public Result commitQueryGroup(ConnectionData connData,
			ReposQueryGroup groupToCheck) throws AccessException,
			ReposException;

	/*
	 * Returns a Result object whose getLevelTwoObjects() method returns a
	 * collection of ReposTable objects. Each ReposTable object will have a
	 * collection of ReposColumn objects
	 */
	public Result getQueriableTables(ConnectionData connData)
			throws AccessException, ReposException;

	/*
	 * Returns a Result object whose getLevelTwoObjects() method returns a
	 * collection of ReposTable objects. The Result will only contain one item
	 * (assuming success). The ReposTable will have a collection of ReposColumn
	 * objects
	 */
	public Result getTable(ConnectionData connData, String logicalTableName)
			throws AccessException, ReposException;

	/**
	 * Looks a query up by rowid. getCustomQuery below looks one up by name.
	 */
	public Result getQuery(ConnectionData connData, String queryRowid)
			throws AccessException, ReposException;

	public Result getCustomQuery(ConnectionData connData, String queryName)
			throws AccessException, ReposException;

	public Result loadQueryWithRelatedObjects(ConnectionData connData,
			ReposQuery query) throws AccessException, ReposException;

	public Result getQueriesUsingTable(ConnectionData connData,
			ReposTable table) throws ReposException, AccessException;

	public Result getQueriesForPackage(ConnectionData connData,
			ReposTable packageRoot) throws ReposException, AccessException;

	/**
	 * tableColumnPairs is a raw List. Its element type is fixed by the implementation, not by this
	 * signature.
	 */
	public Result getTablesAndColumnsByPhysicalNames(ConnectionData connData,
			List tableColumnPairs) throws ReposException, AccessException;

	public List getNonDeletableQueryColumns(ConnectionData connData,
			ReposQuery query) throws ReposException, AccessException;

	/**
	 * This overload takes a single search string. The one below takes the table name or rowid and
	 * the column name separately.
	 */
	public Result getReposColumn(ConnectionData connData,
			String searchInformation) throws AccessException, ReposException;

	public Result getReposColumn(ConnectionData connData,
			String tableNameOrRowid, String columnName)
			throws AccessException, ReposException;

	/**
	 * Declares only ReposException. Returns a typed List, unlike the raw Lists elsewhere in this
	 * interface.
	 */
	public List<ReposPackage> getPackagesForQuery(final ConnectionData connData, final ReposQuery query)
			throws ReposException;

	/**
	 * Returns a String instead of throwing, so validation problems travel in the result.
	 */
	public String validateQuerySql(ConnectionData connData, String sqlString);
	
	/**
	 * Validates the sql query. Replaces all parameters with nulls matching the parameter type of the parameters.
	 * The query is not meant to be executed, just a dry run to validate.
	 * @param connData
	 * @param sqlString should not be null and will not have parameters
	 */
	public String validateSqlExecution(ConnectionData connData, String sqlString);

}
