package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectAltBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMLink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMUnlink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.TransitionalQueryRunner;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaLookup;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaHistoryRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLinkedGroupId;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLinkedRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMergeHistory;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRawData;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRelatedXrefRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatementWithBoundParameters;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByClause;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.CellTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.DateUtil;
import com.torsanor.util.collection.OrderedHashTree;
import com.torsanor.util.collection.Tree;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.api.PreviewBvt;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateRequest;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Main data access class that provides access to the data populated on the Quanotro HUB.
 * 
 */
public class Data {

	private static final Logger LOG = Logger.getLogger(Data.class);

	/**
	 * Helper method that performs common paging set up for a query.
	 * 
	 * @param paging
	 * @param queryCriteria
	 * @param dataAccessManager required because we may need to perform a count
	 * @throws DataAccessException
	 */
	private static void preparePagingForQuery(Paging paging, QueryCriteria queryCriteria, DataAccessManager dataAccessManager) 
			throws DataAccessException {
		if(paging != null) {
			if(paging.isToGetTotalAvailableRecords()) {
				paging.setTotalRecordsAvailable(dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria));
			}
			paging.setRangeInQueryCriteria(queryCriteria);
		}
	}
	
	/**
	 * Retrieves the merge history for the given record rowId. The merge history is placed into the given root node of a tree.
	 * 
	 * @param dataAccessManager
	 * @param baseObject
	 * @param parent Root node of the merge tree that is being built
	 * @throws DataAccessException
	 */
	private static void getMergeHistoryHelper(DataAccessManager dataAccessManager, ReposBaseObject baseObject, Tree.Node parent, Set<String> visited) 
			throws DataAccessException {
		// The visited set is shared across the whole recursion. A record already expanded is not
		// queried again, which stops endless recursion when merge history links form a cycle or
		// repeat a key.
		Set<String> visitedObjects = (visited != null) ? visited : new HashSet<String>();

		// The root node holds a plain String key. Child nodes hold {key, mergeDate}, so the key is
		// element 0 there.
		String parentKey = "";
		if (parent.getObject() instanceof java.lang.String) {
			parentKey = (String)parent.getObject();
		} else {
			parentKey = ((String[])parent.getObject())[0];
		}

		if (visitedObjects.contains(parentKey)) {
			return;
		}

		visitedObjects.add(parentKey);

		QueryCriteriaMergeHistory criteria = new QueryCriteriaMergeHistory(baseObject.getMetaData(), parentKey);
		List<ObjectDataObject> historyRows = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);
		
		for(ObjectDataObject dataObject : historyRows) {
			// SRC_ROWID_OBJECT is trimmed so the key matches the trimmed root key and the
			// visited-set entries. Untrimmed padding would defeat the cycle check.
			String sourceRecordKey = ((String)dataObject.getColumnObject("SRC_ROWID_OBJECT")).trim();
			String mergeDate = dataObject.getColumnObject("HIST_CREATE_DATE").toString();

			// Each merged-in source record becomes a child, then its own merge history is expanded
			// below it depth-first.
			Tree.Node child = parent.put(sourceRecordKey, new String[]{sourceRecordKey, mergeDate});
			getMergeHistoryHelper(dataAccessManager, baseObject, child, visitedObjects);
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param paging paging settings for the query, may be null
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getData(ConnectionData connectionData, SelectStatementBuilder selectStatement, Paging paging) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + selectStatement.getSqlStatement());

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);

		// Set up paging values if necessary
		preparePagingForQuery(paging, query, dataAccessManager);

		return new DataWithPaging<ObjectDataObject>(
					dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query),
					paging
				);
	}	
	
	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param packageInQuery whose primary key column will be used for the alias
	 * @param firstToGet 
	 * @param count
	 * @param needTotal
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
			ReposPackage packageInQuery, int firstToGet, int count, boolean needTotal) 
			throws DataAccessException {
		return queryData(connectionData, selectStatement, null, packageInQuery, firstToGet, count, needTotal, -1);
	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param packageInQuery whose primary key column will be used for the alias
	 * @param firstToGet 
	 * @param count
	 * @param needTotal
	 * @param timeout, max time allowed by the data query
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
			ReposPackage packageInQuery, int firstToGet, int count, boolean needTotal, int timeout) 
			throws DataAccessException {
		return queryData(connectionData, selectStatement, null, packageInQuery, firstToGet, count, needTotal, timeout);
	}


	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, ArrayList<Parameter>parameters, ReposPackage packageInQuery, int firstToGet, int count, boolean needTotal) 
			throws DataAccessException{
		return queryData(connectionData, selectStatement, parameters, packageInQuery, firstToGet, count, needTotal, -1);
	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param parameters, both the name and index must be set for these to be used, otherwise a non-bound query will be constructed
	 * @param packageInQuery whose primary key column will be used for the alias
	 * @param firstToGet 
	 * @param count
	 * @param needTotal
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, ArrayList<Parameter>parameters, ReposPackage packageInQuery, int firstToGet, int count, boolean needTotal, int timeout) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + selectStatement.getSqlStatement());

		QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement); 

		// Bound parameters are used only when at least one is given. A null or empty list falls
		// back to the plain select statement.
		if(parameters != null && !parameters.isEmpty()) {
			query = new QueryCriteriaSelectStatementWithBoundParameters(selectStatement, parameters, null);
		}

		return queryData(connectionData, query, packageInQuery, firstToGet, count, needTotal, timeout);
	}

	/**
	 * 
	 * @param connectionData
	 * @param sqlStatement
	 * @param packageInQuery whose primary key column will be used for the alias
	 * @param firstToGet 
	 * @param count
	 * @param needTotal
	 * @param timeout
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, String sqlStatement, ReposPackage packageInQuery, 
			int firstToGet, int count, boolean needTotal, int timeout) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + sqlStatement);

		QueryCriteriaFromSqlStatement query = new QueryCriteriaFromSqlStatement(sqlStatement);
		return queryData(connectionData, query, packageInQuery, firstToGet, count, needTotal, timeout);
	}

	/**
	 * 
	 * @param connectionData
	 * @param query Query Criteria to be used to select data.
	 * @param packageInQuery whose primary key column will be used for the alias
	 * @param firstToGet 
	 * @param count
	 * @param needTotal
	 * @param timeout
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, QueryCriteriaAdapter query, ReposPackage packageInQuery, 
			int firstToGet, int count, boolean needTotal, int timeout) 
			throws DataAccessException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

			query.setQueryTimeout(timeout);
			// Set up paging values if necessary
			int total = -1;
			// The count runs before setRecordRange so it covers the whole result set, not just the
			// requested page.
			if(needTotal) {
				long startTime = System.currentTimeMillis();
				total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);
				// Seconds spent on the count are subtracted from the query timeout, so count plus
				// load stay within roughly the timeout given. Example: timeout 30 and a 12-second
				// count leave 18 for the load. Integer division drops sub-second time.
				int timeToTakeOff = (int) (((System.currentTimeMillis()) - startTime) / 1000);

				// A timeout of 0 or less (the overloads pass -1) means no limit, so nothing is
				// subtracted.
				if (query.getQueryTimeout() > 0) {
					LOG.debug("Took " + timeToTakeOff + " seconds from timeout for record count");
					query.setQueryTimeout(query.getQueryTimeout() - timeToTakeOff);
				}
			}

			query.setRecordRange(firstToGet, count);

			if(packageInQuery.hasPrimaryKeyColumn()) {
				String alias = packageInQuery.getPrimaryKeyColumn().getProperty("alias");
				//If an alias was defined in the package, then we should use the primary key column from the parent table.
				if (alias == null || alias.length() == 0) {
					query.setPrimaryKeyColumnForPaging(packageInQuery.getPrimaryKeyColumn().getPhysicalName());
				} else {
					query.setPrimaryKeyColumnForPaging(new SimpleColumn("", packageInQuery.getParentTable().getPrimaryKeyColumn().getPhysicalName(), alias));
				}
			}

			List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
			// Row keys are set only after loading and only when the package has a primary key
			// column.
			if(packageInQuery.hasPrimaryKeyColumn()) {
				packageInQuery.setPrimaryKeyColumnInObjectDataObjects(data);
			}
			
			if(needTotal) {
				return new QueryResult(data, total);

			}
			return new QueryResult(data);

		} catch(ReposException re) {
			throw new DataAccessException(re, "Had problems setting the primary key column for the data objects", LOG);
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param firstToGet
	 * @param count,  passing in -1 means that all available records should be returned
	 * @param needTotal, whether a count should be performed
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, int firstToGet, int count,
			boolean needTotal) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + selectStatement.getSqlStatement());

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);

		// Set up paging values if necessary
		int total = -1;
		if(needTotal) total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);

		query.setRecordRange(firstToGet, count);
		
		List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

		if(needTotal) {
			return new QueryResult(data, total);
		}
		return new QueryResult(data);
	}

	/**
	 * 
	 * @param connectionData
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, String sqlQuery,
			int firstToGet, int count, boolean needTotal)
	throws DataAccessException {

		TransitionalQueryRunner queryRunner = new 
		TransitionalQueryRunner((AbstractConnectionData)connectionData);

		List data = queryRunner.getObjectDataObjects(sqlQuery, firstToGet, count, 0);

		//		return the query result without table count
		return new QueryResult(data);
	}


	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param parameters, both the name and index must be set for these to be used, otherwise a non-bound query will be constructed
	 * @param firstToGet
	 * @param count, passing in -1 means that all available records should be returned
	 * @param needTotal, whether a count should be performed
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, ArrayList<Parameter> parameters, int firstToGet, int count, 
			boolean needTotal) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + selectStatement.getSqlStatement());

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteria query = new QueryCriteriaSelectStatementWithBoundParameters(selectStatement, parameters, null);

		int total = -1;
		if(needTotal) total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);

		query.setRecordRange(firstToGet, count);
		List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

		if(needTotal) {
			return new QueryResult(data, total);
		}
		return new QueryResult(data);
	}	
	
	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param firstToGet (The first record to be retrieved)
	 * @param count (The maximum number of records to be retrieved)
	 * @param needTotal (Whether the total number of records in the result set should be calculated)
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, SelectStatement selectStatement, int firstToGet, int count,
			boolean needTotal) 
			throws DataAccessException {

		QueryBuilder builder = new QueryBuilder(
				((AbstractConnectionData)connectionData).getQueryBuilderAdapter()
				);

		String sql = builder.buildQuery(selectStatement);
		LOG.debug("Getting data via query: " + sql);

		TransitionalQueryRunner queryRunner = new 
		TransitionalQueryRunner((AbstractConnectionData)connectionData);

		int total = -1;
		if(needTotal) total = queryRunner.getRowCount(selectStatement);
		List data = queryRunner.getObjectDataObjects(sql, firstToGet, count, 0);

		if(needTotal) {
			return new QueryResult(data, total);
		}
		return new QueryResult(data);
	}

	/**
	 * 
	 * @param connectionData
	 * @param packageToQuery
	 * @param firstToGet
	 * @param count, passing in -1 means that all available records should be returned
	 * @param needTotal, whether a count should be performed
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult queryData(ConnectionData connectionData, ReposPackage packageToQuery, int firstToGet, 
			int count, boolean needTotal) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteria query = null;
		// On SQL Server the package SQL's ORDER BY text is carried over to the paged table query.
		// Without it, paging on that database would have no stated order. The regex takes
		// everything after the first ORDER BY to the end of the line.
		if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
			String sql = packageToQuery.getQueryForPackage().getSql();
			Pattern findOrderBy = Pattern.compile("(ORDER\\s+BY\\s+)(.*)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = findOrderBy.matcher(sql);

			String orderBy = (matcher.find()) ? matcher.group(2) : null;
			query = new QueryCriteriaOrderByClause(new QueryCriteriaQueryTable(packageToQuery.getPhysicalName()), orderBy);
		} 
		else
			query = new QueryCriteriaQueryTable(packageToQuery.getPhysicalName());

		// Set up paging values if necessary
		int total = needTotal ? dataAccessManager.getRowCount(DataObjectType.OBJECT, query) : -1;
		query.setRecordRange(firstToGet, count);
		List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

		if(needTotal) {
			return new QueryResult(data, total);
		}
		return new QueryResult(data);
	}

	/**
	 * Determines if there is any data in the given table. This is used to see if there is any data that can be read from a table.
	 * 
	 * @param connectionData
	 * @param table
	 * @return
	 * @throws DataAccessException
	 */
	public static boolean tableHasData(ConnectionData connectionData, ReposTable table) 
			throws DataAccessException {
		Connection connection = connectionData.getDatabaseConnection();
		try {
			Deala deala = new Deala(connection);
			StringBuilder select = new StringBuilder();
			select.append("SELECT ");
			// Builds a one-row probe using the database-specific TOP or ROWNUM form. Only whether
			// a row exists matters, not its value.
			select.append(BatchJobUtil.getTop(deala.getDBType(), 1));
			select.append("1 AS RECORD_COUNT ");
			select.append("FROM ").append(table.getPhysicalName());
			select.append(BatchJobUtil.getRownum(deala.getDBType(), "WHERE", 1));

			Row row = deala.querySingleRow(null, select.toString());
			if(row == null) return false;
			return true;
		} catch (SQLException e) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		} finally {
			// The connection is always released, even when the query throws.
			connectionData.endDatabaseConnectionQuietly(connection);
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @param queryCriteria
	 * @return True if the query causes any records in the result set. Otherwise, return false.
	 * @throws DataAccessException
	 */
	public static boolean queryHasData(ConnectionData connectionData, QueryCriteria queryCriteria) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		// Limits the probe to the first record. This changes the caller's criteria, which keep
		// this range afterwards.
		queryCriteria.setRecordRange(1, 1);

		List<?> data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

		return data.size() > 0;
	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getGenericData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
			Paging paging) 
			throws DataAccessException {
		LOG.debug("Getting data via query: " + selectStatement.getSqlStatement());

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement);
		// Generic queries have no known key column, so paging must not rely on one.
		query.setNoPrimaryKeyColumnForPaging();

		// Set up paging values if necessary
		preparePagingForQuery(paging, query, dataAccessManager);

		return new DataWithPaging<ObjectDataObject>(
					dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query),
					paging
				);
	}

	/**
	 * Retrieves data from a query defined for a package property. 
	 * 
	 * @param connectionData
	 * @param query
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getData(ConnectionData connectionData, ReposQuery query,
            Paging paging) 
			throws DataAccessException {
		LOG.debug("Getting data for query: " + query.getName());
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		QueryCriteria queryCriteria = new QueryCriteriaSelectStatement(query.getSelectStatementBuilderForConnection(connectionData), null);

		// Set up paging values if necessary
		preparePagingForQuery(paging, queryCriteria, dataAccessManager);
		
		List<ObjectDataObject> dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

		// reload if required.
		String primaryKeyColumn = null;
		
		//Get the primary key column if one exists.
		try {
			// The first select-list column mapped to a primary key column supplies the row ids for
			// backfill. If the metadata lookup fails, backfill is skipped rather than failing the
			// read.
			for (Object selectColumn : query.getColumnsInSelectListForPackage()) {
				QueryColumnDescriptor columnDescriptor = (QueryColumnDescriptor) selectColumn;
				ReposColumn parentColumn = columnDescriptor.getReposColumn();
				if (parentColumn != null && parentColumn.isPrimaryKey()) {
					primaryKeyColumn = columnDescriptor.getPhysicalName();
					break;
				}
			}
		} catch (ReposException e) {
			primaryKeyColumn = null;
		}
		
		boolean reload = false;
		if (primaryKeyColumn != null) {
			ReposTable parentTable = query.getPrimaryTable();
			// A package's parent may itself be a package, so the walk goes to the first
			// non-package table. Backfill applies only when that table is a base object.
			if (parentTable instanceof ReposPackage) {
				parentTable = BackfillUtil.getUltimateNonPackageParentTable((ReposPackage) parentTable);
			}

			if (parentTable != null && parentTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT) &&
					BackfillUtil.isBackfillNeeded(connectionData)) {
				BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, null);
				for (ObjectDataObject dataObject : dataObjects) {
					String rowid = (String)dataObject.getColumnObject(primaryKeyColumn);
					// Each row is queued for backfill. reload becomes true if any row needed it,
					// and then the same criteria are run again so callers see the filled data.
					reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
				}
				backfillUtil.startBackfill();
			}
		}
		if (reload) {
			dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
		}
		return new DataWithPaging<ObjectDataObject>(dataObjects, paging);
	}
	/**
	 * 
	 * @param connectionData
	 * @param packageToQuery
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getData(ConnectionData connectionData, ReposPackage packageToQuery,
			Paging paging) 
			throws DataAccessException {
		LOG.debug("Getting data for package: " + packageToQuery.getPhysicalName());
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		ReposColumn primaryKeyColumn = null;
		
		try {
			primaryKeyColumn = packageToQuery.getPrimaryKeyColumn();
		} catch(ReposException re){
			LOG.debug("Couldn't find primary key column for package " + packageToQuery.getPhysicalName());
		}
		String columnName = (primaryKeyColumn == null) ? null : primaryKeyColumn.getPhysicalName();

		QueryCriteria query =
				new QueryCriteriaQueryTable(packageToQuery.getPhysicalName(), columnName);

		// Set up paging values if necessary
		preparePagingForQuery(paging, query, dataAccessManager);
		
		List<ObjectDataObject> dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

		// reload if required.
		boolean reload = false;
		ReposTable parentTable = BackfillUtil.getUltimateNonPackageParentTable(packageToQuery);
		if (primaryKeyColumn != null && parentTable != null && parentTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT) &&
				BackfillUtil.isBackfillNeeded(connectionData)) {
			BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, null);
			for (ObjectDataObject dataObject : dataObjects) {
				// primaryKeyColumn is null when the package key lookup failed above. Backfill is
				// skipped in that case, so it is never null here.
				String rowid = (String)dataObject.getColumnObject(primaryKeyColumn.getPhysicalName());
				reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
			}
			backfillUtil.startBackfill();
		}
		if (reload) {
			dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
		}
		return new DataWithPaging<ObjectDataObject>(dataObjects, paging);

	}

	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param packageInQuery
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
			ReposPackage packageInQuery, Paging paging) 
			throws DataAccessException {
		LOG.debug("Getting data via query \"" + selectStatement.getSqlStatement() + "\" and package \"" + packageInQuery.getPhysicalName() + "\"");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement);
			// Set up paging values if necessary
			preparePagingForQuery(paging, query, dataAccessManager);

			// The key column for paging is set after preparePagingForQuery, so the count and range
			// are set before it.
			query.setPrimaryKeyColumnForPaging(packageInQuery.getPrimaryKeyColumn().getPhysicalName());

			List<ObjectDataObject> dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

			// reload if required.
			boolean reload = false;
			ReposTable parentTable = BackfillUtil.getUltimateNonPackageParentTable(packageInQuery);;
			if (parentTable != null && parentTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT) &&
					BackfillUtil.isBackfillNeeded(connectionData)) {
				BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, null);
				for (ObjectDataObject dataObject : dataObjects) {
					String rowid = (String)dataObject.getColumnObject(packageInQuery.getPrimaryKeyColumn().getPhysicalName());
					reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
				}
				backfillUtil.startBackfill();
			}
			if (reload) {
				dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
			}

			// Row keys are assigned after any reload, so the objects actually returned carry them.
			packageInQuery.setPrimaryKeyColumnInObjectDataObjects(dataObjects);
			return new DataWithPaging<ObjectDataObject>(dataObjects, paging);
		} catch(ReposException re) {
			throw new DataAccessException(re, "Had problems setting the primary key column for the data objects", LOG);
		}
	}


	/**
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @param packageInQuery
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getDataWithTrust(ConnectionData connectionData,
			SelectStatementBuilder selectStatement,
			ReposPackage packageInQuery,
			Paging paging)
	throws DataAccessException {
		LOG.debug("Getting data (with trust) via query \"" + selectStatement.getSqlStatement() + "\" and package \"" +
				packageInQuery.getPhysicalName() + "\"");

		DataWithPaging<ObjectDataObject> data = getData(connectionData, selectStatement, packageInQuery, paging);
		List<ObjectDataObject> returnedData = data.getDataList();
		try {
			// The cell trust list is built per row and column but is not attached to the returned
			// data. The method returns what getData returned.
			List<List<CellTrust>> completeCellTrustList = new ArrayList<List<CellTrust>>();
			for (ObjectDataObject dataObject : returnedData) {
				List<CellTrust> cellTrustList = new ArrayList<CellTrust>();

				for (ReposColumn column : packageInQuery.getColumns()) {
					String primaryKey = dataObject.getPrimaryKey();
					cellTrustList.add(column.getParentColumn().getCellTrust(connectionData, primaryKey));
				}

				completeCellTrustList.add(cellTrustList);
			}
		} catch(ReposException re) {
			throw new DataAccessException(re, "There was a failure while trying to get cell trust data.", LOG);
		}

		return data;
	}

	/**
	 * Retrieves an expected result row count for a given select statement.
	 * 
	 * @param connectionData
	 * @param selectStatement
	 * @return 
	 * @throws DataAccessException
	 */
	public static int getDataCount(ConnectionData connectionData, SelectStatementBuilder selectStatement) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		return dataAccessManager.getRowCount(DataObjectType.OBJECT, new QueryCriteriaSelectStatement(selectStatement));
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param sourceRecordPkey
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getRawData(ConnectionData connectionData, ReposBaseObject baseObject,
			ReposStagingTable stagingTable, String sourceRecordPkey, Paging paging) 
			throws DataAccessException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

			if(stagingTable == null) {
				throw new ReposException("The staging table passed is null for the base object " + baseObject.getPhysicalName() + ".", LOG);
			}

			//The staging table must have a mapping before its raw records are read
			MappingAdapter mappingAdapter = new MappingAdapter();

			// A staging table without a mapping is reported as a ReposException, which is then
			// wrapped as a DataAccessException below.
			Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData, stagingTable.getPrimaryKey());
			if(mapping == null) {
				throw new ReposException("The staging table " + stagingTable.getPhysicalName() + " doesn't have any mappings.", LOG);
			}

			// Raw records come from the staging table name plus the RAW suffix, filtered on
			// PKEY_SRC_OBJECT.
			QueryCriteria queryCriteria = new QueryCriteriaRawData(stagingTable.getPhysicalName() + TableType.RAW.getTableSuffix(), "PKEY_SRC_OBJECT", sourceRecordPkey);
			// Set up paging values if necessary
			preparePagingForQuery(paging, queryCriteria, dataAccessManager);

			List<ObjectDataObject> objects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

			return new DataWithPaging<ObjectDataObject>(objects, paging);
		} catch(ReposException re) {
			throw new DataAccessException(re, "Unable to get meta-data in order to determine raw records", LOG);
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param recordRowId
	 * @param packageForQuery
	 * @param paging
	 * @return
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getHistoryData(ConnectionData connectionData, ReposBaseObject baseObject, 
			String recordRowId, ReposPackage packageForQuery, Paging paging) 
			throws DataAccessException {
		LOG.debug("Retrieving history data for base object \"" + baseObject.getPhysicalName() + "\" and record \"" + recordRowId + "\"");

		if(!baseObject.isHistoryEnabled()) {
			throw new UnsupportedOperationException("Cannot get history records for a base object that doesn't have history enabled: " + baseObject.getDisplayName());
		}

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		QueryCriteriaHistoryRecords historyQuery = new QueryCriteriaHistoryRecords(baseObject.getMetaData(), recordRowId, packageForQuery.buildPackageSimulatingSelectList());

		// Set up paging values if necessary
		if(paging != null) {
			if(paging.isToGetTotalAvailableRecords()) {
				int numOfHistoryRecords = dataAccessManager.getRowCount(DataObjectType.OBJECT, historyQuery);
				LOG.debug("The number of history records to retrieve is: " + numOfHistoryRecords);
				paging.setTotalRecordsAvailable(numOfHistoryRecords);
			}
			paging.setRangeInQueryCriteria(historyQuery);
		}

		historyQuery.orderByHistoryCreateDate();

		List<ObjectDataObject> objects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, historyQuery);

		return new DataWithPaging<ObjectDataObject>(objects, paging);
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param recordRowId
	 * @return
	 * @throws DataAccessException
	 */
	public static Tree getMergeHistory(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId) 
			throws DataAccessException {
		((ConnectionDataDetails)connectionData).startSingleTransaction();
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

			Tree mergeHistoryTree = new OrderedHashTree();
			// The root key is trimmed so it matches the trimmed SRC_ROWID_OBJECT keys found during
			// recursion.
			recordRowId = recordRowId.trim();
			Tree.Node mergeRoot = mergeHistoryTree.getRoot().put(recordRowId, recordRowId);

			// All merge-history queries run inside one single transaction that is always ended in
			// the finally block.
			getMergeHistoryHelper(dataAccessManager, baseObject, mergeRoot, null);

			return mergeHistoryTree;
		} finally {
			((ConnectionDataDetails)connectionData).endSingleTransaction();
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @param columnWithLookup
	 * @param queryString
	 * @param operator
	 * @param start
	 * @param count
	 * @param needTotal
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult getColumnLookupValues(ConnectionData connectionData, ReposColumn columnWithLookup, String queryString, ComparisonOperator operator, int start, int count, boolean needTotal)
			throws DataAccessException {
		if(!columnWithLookup.hasLookupAttached()) {
			throw new IllegalArgumentException("The column " + columnWithLookup.getPhysicalName() + " doesn't have lookup attached.");
		}
		LOG.debug("Getting lookup values for \"" + columnWithLookup.getPhysicalName() + "\"");

		try {
			ReposKeyConstraint lookupRelationship = getLookupRelationship(connectionData, columnWithLookup);

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, null);

			ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
			List<ObjectDataObject> data = Collections.emptyList();
			QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(), 
					lookupRelationship.getParentColumns().get(0).getMetaData(), 
					lookupRelationship.getLookupDisplayColumn().getMetaData()
			);
			// The filter and operator are set only for a non-empty query string. A null or empty
			// string lists all lookup values. The operator is ignored when no string is given.
			if(queryString != null && queryString.length() > 0) {
				query.setQueryString(queryString);
				if(operator != null) {
					query.setOperator(operator);
				}
			}

			int total = -1;
			if(needTotal) total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);

			query.setRecordRange(start, count); 

			// When backfill is needed, ROWID_OBJECT (and for base objects the dirty indicator) is
			// also fetched so each row can be queued for backfill. After a backfill these flags
			// are switched off, but the data already loaded is returned as-is, with no reload.
			if (BackfillUtil.isBackfillNeeded(connectionData)) {
				query.setRetrieveRowidObject(true);
				if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
					query.setRetrieveMetadataDirtyInd(true);
				}

				data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
				boolean reload = false;
				for (ObjectDataObject dataObject : data) {
					String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
					if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
						reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), dataObject);
					} else {
						reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), rowidObject);
					}
				}
				if (reload) {
					backfillUtil.startBackfill();
					//stop retrieving the backfill columns
					query.setRetrieveMetadataDirtyInd(false);
					query.setRetrieveRowidObject(false);
				}
			}
			else
				data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

			if(needTotal) {
				return new QueryResult(data, total);
			}

			return new QueryResult(data);
		} catch(ReposException re) {
			throw new DataAccessException(re, "Unable to get lookup column to get lookup values.", LOG);
		}	  }

	private static ReposKeyConstraint getLookupRelationship(ConnectionData connectionData, ReposColumn columnWithLookup) 
			throws ReposException {
		String cacheComponentName = "Data.getLookupRelationship";
		String cacheKey = columnWithLookup.getPrimaryKey();

		// Lookup relationships are cached per connection and column primary key, so the constraint
		// lookup and table loading happen only on a cache miss.
		ReposKeyConstraint cachedData = (ReposKeyConstraint) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, connectionData, cacheKey);
		if(cachedData != null) return cachedData;

		// A column with no foreign-key constraint would make getConstraintOnConstraintColumn
		// return null and fail here. The array overload checks for that case explicitly.
		ReposKeyConstraint lookupRelationship = ReposKeyConstraint.getConstraintOnConstraintColumn(connectionData, columnWithLookup, ConstraintType.FOREIGN_KEY);
		lookupRelationship.loadTablesIntoConstraint(connectionData);

		ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, connectionData, cacheKey, lookupRelationship);

		return lookupRelationship;
	}

	/**
	 * 
	 * @param connectionData
	 * @param columnsWithLookup
	 * @param count
	 * @return
	 * @throws DataAccessException
	 */
	public static QueryResult[] getColumnLookupValues(ConnectionData connectionData, ReposColumn[] columnsWithLookup, int count)
			throws DataAccessException {
		return getColumnLookupValues(connectionData, columnsWithLookup, count, null);
	}	

	public static QueryResult[] getColumnLookupValues(ConnectionData connectionData, ReposColumn[] columnsWithLookup, int count, String userName)
			throws DataAccessException {
		try {
			List<ReposKeyConstraint> constraints = new ArrayList<ReposKeyConstraint>();
			// All columns are validated and their constraints collected before any data is read,
			// so one bad column fails the whole call with no partial results.
			for(int i = 0; i < columnsWithLookup.length; i++) {
				if(!columnsWithLookup[i].hasLookupAttached()) {
					throw new IllegalArgumentException("The column " + columnsWithLookup[i].getPhysicalName() + " doesn't have lookup attached.");
				}

				ReposKeyConstraint lookupRelationship = ReposKeyConstraint.getConstraintOnConstraintColumn(connectionData, columnsWithLookup[i], ConstraintType.FOREIGN_KEY);

				if(lookupRelationship == null) {
					throw new IllegalArgumentException("Couldn't find lookup foreign key for the column " + columnsWithLookup[i].getPhysicalName() + ".");
				}
				constraints.add(lookupRelationship);
			}

			// Tables for all constraints are loaded in one batch call instead of once per column.
			ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, userName);
			List<ObjectDataObject> data = Collections.emptyList();
			QueryResult results[] = new QueryResult[columnsWithLookup.length];

			for(int index = 0; index < columnsWithLookup.length; index++) {
				ReposKeyConstraint lookupRelationship = constraints.get(index);

				ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
				QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(), lookupRelationship.getParentColumns().get(0).getMetaData(), lookupRelationship.getLookupDisplayColumn().getMetaData());

				// Each lookup is capped at count rows, starting from record 1.
				query.setRecordRange(1, count);

				if (BackfillUtil.isBackfillNeeded(connectionData)) {
					query.setRetrieveRowidObject(true);
					if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
						query.setRetrieveMetadataDirtyInd(true);
					}

					data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
					boolean reload = false;
					for (ObjectDataObject dataObject : data) {
						String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
						if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
							reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), dataObject);
						} else {
							reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), rowidObject);
						}
					}
					if (reload) {
						backfillUtil.startBackfill();
						//stop retrieving the backfill columns
						query.setRetrieveMetadataDirtyInd(false);
						query.setRetrieveRowidObject(false);
					}
				}
				else
					data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);


				// For integer columns a BigDecimal display value is turned into a BigInteger so it
				// shows without a decimal part. The conversion goes through long, so values
				// outside the long range are not kept exactly.
				if (columnsWithLookup[index].isIntegerType()) {
					for (ObjectDataObject obj : data) {
						Object value = obj.getColumnObject("LU_DISPLAY_NAME");

						if (value instanceof BigDecimal) {
							BigInteger newvalue = BigInteger.valueOf(DataLayerUtil.object2Long(value));
							obj.setColumnObject("LU_DISPLAY_NAME", newvalue);
						}
					}
				}
				results[index] = new QueryResult(data);
			}

			return results;
		} catch(ReposException re) {
			throw new DataAccessException(re, "Unable to get lookup column to get lookup values.", LOG);
		}
	}

	public static ObjectDataObject getColumnLookupValue(ConnectionData connectionData, ReposColumn columnWithLookup, Object value)
			throws DataAccessException {
		return getColumnLookupValue(connectionData, columnWithLookup, value, null);
	}

	public static ObjectDataObject getColumnLookupValue(ConnectionData connectionData, ReposColumn columnWithLookup, Object value, String userName)
			throws DataAccessException {
		if(!columnWithLookup.hasLookupAttached()) {
			throw new IllegalArgumentException("The column " + columnWithLookup.getPhysicalName() + " doesn't have lookup attached.");
		}
		LOG.debug("Getting lookup values for \"" + columnWithLookup.getPhysicalName() + "\"");

		try {
			ReposKeyConstraint lookupRelationship = getLookupRelationship(connectionData, columnWithLookup);

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			BackfillUtil backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, userName);
			ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
			List<ObjectDataObject> data = Collections.emptyList();
			QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(), 
					lookupRelationship.getParentColumns().get(0).getMetaData(), 
					lookupRelationship.getLookupDisplayColumn().getMetaData()
			);

			query.setValue(value);
			if (BackfillUtil.isBackfillNeeded(connectionData)) {
				query.setRetrieveRowidObject(true);
				if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
					query.setRetrieveMetadataDirtyInd(true);
				}

				data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
				boolean reload = false;
				for (ObjectDataObject dataObject : data) {
					String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
					if (owningTable.getType().equals(com.torsanor.cmx.server.datalayer.TableType.BASE_OBJECT)) {
						reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), dataObject);
					} else {
						reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(), owningTable.getPrimaryKey(), rowidObject);
					}
				}
				if (reload) {
					backfillUtil.startBackfill();
					//stop retrieving the backfill columns
					query.setRetrieveMetadataDirtyInd(false);
					query.setRetrieveRowidObject(false);
				}
			}

			else
				data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);


			if (columnWithLookup.isIntegerType()) {
				for (ObjectDataObject obj : data) {
					Object c_value = obj.getColumnObject("LU_DISPLAY_NAME");

					if (c_value instanceof BigDecimal) {
						BigInteger newValue = BigInteger.valueOf(DataLayerUtil.object2Long(c_value));
						obj.setColumnObject("LU_DISPLAY_NAME", newValue);
					}
				}
			}

			// Returns the first matching lookup row, or null if none matches.
			return (data.size() > 0) ? data.get(0) : null;
		} catch(ReposException re) {
			throw new DataAccessException(re, "Unable to get lookup column to get lookup values.", LOG);
		}
	}

	/**
	 * 
	 * @param connectionData
	 * @return
	 * @throws ReposException
	 */
	@SuppressWarnings("unchecked")
	public static List<? extends ReposTable> getTablesForDataAdmin(ConnectionData connectionData) throws ReposException 
	{
		List<? extends ReposTable> tables;

		QueryCriteriaTableByType tableQuery = new QueryCriteriaTableByType(TableType.BASE_OBJECT);
		tableQuery.queryForXrefEnabledTables();

		tables = ReposTable.getTables(connectionData, tableQuery);


		for (ReposTable table : tables) {
			if(((ReposBaseObject) table).isHistoryEnabled()) {
				((ReposBaseObject)table).loadHistoryTable(connectionData);
				((ReposBaseObject)table).loadCrossReferenceHistoryTable(connectionData);
			}
		}

		List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

		//Non-administrators only get the packages they are allowed to read.
		ReposUser user = connectionData.getConnectedUser();

		if(!user.isAdministrator()) {
			// The thread-local connection is swapped for the authorization calls and restored in
			// finally, even when an authorization check throws.
			ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
			try {
				SecurityCredential sc = new SecurityCredential();
				sc.setUsername(user.getUserName());
				// The user's given password is passed on to build the security profile for the
				// read checks.
				sc.setPassword(user.getGivenPassword());
				sc.setDatabaseId(connectionData.getDatabaseId());

				SAManager.setThreadLocalConnectionData(connectionData);
				UserProfile userProfile = SAManager.getInstance().createUserProfile(sc, connectionData);

				List<SecureResource> resources = new ArrayList<SecureResource>();
				Map<SecureResource, ReposPackage> packageMap = new HashMap<SecureResource, ReposPackage>();

				for(ReposPackage pkg : packages) {
					SecureResource sr = new SecureResource(
							SAManager.SamUtilities.makeResourceUid(
									connectionData.getDatabaseId(),
									QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())
							)
					);
					resources.add(sr);

					packageMap.put(sr, pkg);
				}

				//Clears out the package list so we can repopulate it with all the packages the user can access
				packages = new ArrayList<ReposPackage>();

				/*
				 *Map<resourceUid, AuthorizationDecision>
				 */
				Map authDecisions = SAManager.getInstance().isAccessAllowed(resources, PrivilegeType.READ, userProfile);
				for(SecureResource sr : resources) {
					// Decisions are keyed by resource uid, not by SecureResource. A uid with no
					// decision throws NullPointerException.
					AuthorizationDecision decision = (AuthorizationDecision)authDecisions.get(sr.getResourceUid());
					if(decision.isAllowed()) {
						packages.add(packageMap.get(sr));
					}
				}
			} finally {
				SAManager.setThreadLocalConnectionData(oldConnectionData);
			}
		}

		// Packages join the relationship build, but only the base object tables are returned.
		List<ReposTable> tablesAndPackages = new ArrayList<ReposTable>(tables);
		tablesAndPackages.addAll(packages);
		ReposTable.buildTableRelationships(tablesAndPackages);

		return tables;
	}

	/**
	 * Returns the XREF records related to a particular BO record (identified by recordRowId).
	 * 
	 * @param connectionData used to retrieve the XREF records.
	 * @param thePackage The package to get the data for.
	 * @param recordRowId The ROWID_OBJECT to retrieve the xref records for.
	 * @param start The position to start the retrieval from (the offset) for the paging.
	 * @param count The number of records to retrieve (the limit) for the paging.
	 * @param needTotal If this parameter is set to <code>true</code>, then the XREF records count (related to the ROWID_OBJECT passed in)
	 * will also be returned in the resulting {@link QueryResult} instance which results from this method.
	 * @param fetchPendingRecords
	 * @return {@link QueryResult} a QueryResult instance with the required data.
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static QueryResult queryRelatedXrefRecords(ConnectionData connectionData, ReposPackage thePackage, String recordRowId, int start, int count, boolean needTotal, 
			boolean fetchPendingRecords) 
			throws DataAccessException, ReposException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ReposCrossReferenceTable xrefTable =
			(ReposCrossReferenceTable) ReposTable.getTableByName(connectionData, thePackage.getParentTable().getPhysicalName() + com.torsanor.cmx.server.datalayer.TableType.XREF.getTableSuffix());
		QueryCriteria query = new QueryCriteriaRelatedXrefRecords(thePackage.getParentTable().getPhysicalName(), recordRowId, 
				thePackage.buildPackageSimulatingSelectList(xrefTable), xrefTable, fetchPendingRecords);

		// Set up paging values if necessary
		int total = -1;
		if(needTotal) total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);

		query.setRecordRange(start, count);
		
		List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
		if(needTotal) return new QueryResult(data, total);

		return new QueryResult(data);
	}

	/**
	 * Retrieves the Base Object records that match (or are manually linked to) the BO record identified by "recordRowId"<br>
	 *
	 * @param connectionData connection
	 * @param start starting index
	 * @param count count
	 * @param thePackage package
	 * @param needTotal flag
	 * @param recordRowId base object recordRowId
	 * @return {@link QueryResult} Returns the list of BaseObject records (as rows of <i>thePackage</i>) that match with or are manually linked to BO record <code>recordRowId</code>.
	 * @throws DataAccessException
	 * @throws ReposException 
	 */
	public static QueryResult queryLinkedRecords(ConnectionData connectionData, ReposPackage thePackage, String recordRowId, int start, int count, boolean needTotal) 
			throws DataAccessException, ReposException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ReposBaseObject baseObject = (ReposBaseObject) findUltimateParentTable(thePackage);
		// The group id is looked up before the match-link check, so a database error there
		// surfaces before the configuration error.
		String groupId = getGroupId(dataAccessManager, baseObject, recordRowId);
		if(!baseObject.isMatchLinkEnabled()) {
			throw new ReposException("Match link is not enabled on base object '" + baseObject.getPhysicalName() + "'");
		}
		QueryCriteria query = new QueryCriteriaLinkedRecords(baseObject.getPhysicalName(), groupId, thePackage);

		// Set up paging values if necessary
		int total = -1;
		if(needTotal) total = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);

		query.setRecordRange(start, count);
		List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
		if(needTotal) return new QueryResult(data, total);

		return new QueryResult(data);
	}

	private static ReposTable findUltimateParentTable(ReposPackage thePackage) {
		ReposTable table = thePackage;
		// Walks up through package parents until a non-package table or null is reached. Callers
		// cast the result to ReposBaseObject.
		while(table != null && (table instanceof ReposPackage)) {
			table = ((ReposPackage) table).getParentTable();
		}
		return table;
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param recordRowId
	 * @return
	 * @throws DataAccessException
	 */
	public static DataLineageInfo getDataLineageInfo(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId) 
			throws DataAccessException {
		return new DataLineageInfo(connectionData, baseObject, recordRowId);
	}

	/**
	 * Gets the history for an Xref
	 *
	 * @param connectionData
	 * @param baseObject
	 * @param xrefRowId
	 * @param paging
	 * @return the history for an XREF record
	 * @throws DataAccessException
	 */
	public static DataWithPaging<ObjectDataObject> getXrefHistory(ConnectionData connectionData, ReposBaseObject baseObject, 
			String xrefRowId, Paging paging) 
			throws DataAccessException {
		LOG.debug("Retrieving history data for base object \"" + baseObject.getPhysicalName() + "\" and record \"" + xrefRowId + "\"");

		if(!baseObject.isHistoryEnabled()) {
			throw new UnsupportedOperationException("Cannot get history records for a base object that doesn't have history enabled");
		}

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		List nonSystemColumns = null;
		try {
			ReposCrossReferenceTable xrefTable = baseObject.getCrossReferenceTable(connectionData);
			nonSystemColumns = xrefTable.getNonSystemColumns();
		} catch(ReposException re) {
			throw new DataAccessException(re, "Couldn't get non-system columns for XREF table", LOG);
		}

		QueryCriteriaHistoryRecords historyQuery = new QueryCriteriaHistoryRecords(baseObject.getMetaData(), 
				xrefRowId,
				ReposColumn.buildColumnNameArray(nonSystemColumns));

		historyQuery.setHistoryTableType(TableType.XREF_HISTORY);

		// Set up paging values if necessary
		if(paging != null) {
			if(paging.isToGetTotalAvailableRecords()) {
				int numOfHistoryRecords = dataAccessManager.getRowCount(DataObjectType.OBJECT, historyQuery);
				LOG.debug("The number of history records to retrieve is: " + numOfHistoryRecords);
				paging.setTotalRecordsAvailable(numOfHistoryRecords);
			}
			paging.setRangeInQueryCriteria(historyQuery);
		}

		historyQuery.orderByHistoryCreateDate();

		List<ObjectDataObject> objects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, historyQuery);

		return new DataWithPaging<ObjectDataObject>(objects, paging);
	}

	/**
	 * Gets data for a base object and xref row id
	 * 
	 * @param connectionData
	 * @param packageForBaseObject
	 * @param baseObjectRecordRowId
	 * @param xrefRecordRowId
	 * @return the data for a base object and xref row id
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static DataComparisonInfo getDataXrefComparisonInfo(ConnectionData connectionData, ReposPackage packageForBaseObject, 
			String baseObjectRecordRowId, String xrefRecordRowId) 
			throws DataAccessException, ReposException {
		return new DataComparisonInfo(connectionData, packageForBaseObject, 
				baseObjectRecordRowId, xrefRecordRowId);
	}

	/**
	 * 
	 * @param connectionData
	 * @return
	 * @throws DataAccessException
	 */
	public static String generateNewRowId(ConnectionData connectionData) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		DataObject object = dataAccessManager.createDataObject(DataObjectType.OBJECT);

		ObjectDataAccessObject dataAccessObject = (ObjectDataAccessObject)object;
		dataAccessObject.generatePrimarykey(connectionData);

		return object.getPrimaryKey();
	}

	/**
	 * Generates a new ROWID_OBJECT with the given keyType.
	 * 
	 * @param connectionData
	 * @param keyType
	 * @return
	 * @throws DataAccessException
	 */
	public static String generateNewRowId(ConnectionData connectionData, int keyType) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		DataObject object = dataAccessManager.createDataObject(DataObjectType.OBJECT);

		ObjectDataAccessObject dataAccessObject = (ObjectDataAccessObject)object;

		dataAccessObject.setKeyType(keyType);

		dataAccessObject.generatePrimarykey(connectionData);

		return object.getPrimaryKey();
	}

	/**
	 * This method is to be used to call the BVT calculation stored procedure by passing in the table name in which rowidObject are to be
	 * looked up for.
	 *
	 * @param connectionData
	 * @param rowidTable
	 * @return the BVT rows
	 * @throws DataAccessException
	 */
	public static List<ObjectDataObject> getBvt(ConnectionData connectionData, String rowidTable, List<ReposSystem> systems, String rowidObject) 
			throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		ExecutionObjectAltBvt bvtProc = (ExecutionObjectAltBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.ALT_BVT);
		bvtProc.setRowIdTable(rowidTable);
		StringBuilder builder = new StringBuilder();
		for(ReposSystem system : systems) {
			// The procedure takes '~'-terminated id lists. Example: systems S1 and S2 give
			// "S1~S2~". An empty systems list gives "".
			builder.append(system.getPrimaryKey()).append("~");
		}
		bvtProc.setRowIdSystemList(builder.toString());
		bvtProc.setRowIdObjectList(rowidObject + "~");
		bvtProc.setControlLineageIndicator(0);

		dataAccessManager.execute(bvtProc);
		String tableName = bvtProc.getOutBaseObjectTable();

		//Read the procedure's output table, then drop it
		QueryCriteriaQueryTable queryCriteria = new QueryCriteriaQueryTable(tableName);
		List<ObjectDataObject> list = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
		DropTableBuilder dropBuilder = new DropTableBuilder(tableName);
		dataAccessManager.executeDdl(dropBuilder);

		return list;
	}

	/**
	 * This method is to be used to call the PreviewBvtExecutor class
	 * 
	 * @param connectionData
	 * @param previewBvtExecObject
	 * @return
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static BvtResult getBvtPreview(ConnectionData connectionData,
			ExecutionObjectPreviewBvt previewBvtExecObject) 
			throws DataAccessException, ReposException {
		return getBvtPreviewJava(connectionData, previewBvtExecObject);
	}

	/**
	 * This method is to be used to call the PreviewBvtExecutor class in Java
	 * 
	 * @param connectionData
	 * @param previewBvtExecObject
	 * @return
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public static BvtResult getBvtPreviewJava(ConnectionData connectionData, 
			ExecutionObjectPreviewBvt previewBvtExecObject) 
			throws DataAccessException, ReposException {
		PreviewBvt prevBvtExecutor = new PreviewBvt(connectionData);
		PreviewBvtRequest previewBvtRequest = createPreviewBvtRequest(previewBvtExecObject);
		PreviewBvtResponse previewBvtResponse = new PreviewBvtResponse();
		prevBvtExecutor.execute(previewBvtExecObject, previewBvtRequest, previewBvtResponse);
		BvtResult result = createBvtResult(prevBvtExecutor);
		// The response's aggregate period start and end are copied back onto the execution object
		// after the run.
		previewBvtExecObject.setLatestStartDate(
				DateUtil.dateToTimestamp(previewBvtResponse.getAggregatePeriodStartDate())
		);
		previewBvtExecObject.setEarliestEndDate(
				DateUtil.dateToTimestamp(previewBvtResponse.getAggregatePeriodEndDate())
		);		
		result.setLockedByInterationId(
				BooleanUtil.isTrue(
						prevBvtExecutor.getRecordLockedByInteractionId()
				)
		);
		return result;
	}

	/**
	 * create bvt reult
	 * 
	 * @param prevBvtExecutor
	 * @return {@link BvtResult}
	 * @throws DataAccessException
	 */
	private static BvtResult createBvtResult(PreviewBvt prevBvtExecutor) 
			throws DataAccessException {
		BvtResult result = new BvtResult();
		List<TrustWinner> winners = prevBvtExecutor.getWinners();
		// With no trust winners an empty BvtResult is returned, with no BVT or lineage values.
		if(winners == null || winners.isEmpty()) {
			return result;
		} else {
			LOG.debug("PreviewBvt - winners count - " + prevBvtExecutor.getWinners().size());
			BaseObjectRow row = prevBvtExecutor.getTargetBO();
			Set<String> columnNames = row.getFieldNames();
			Map<String, TrustWinner> trustWinnerMap = new HashMap<String, TrustWinner>();
			for(TrustWinner winner : winners) {
				trustWinnerMap.put(winner.getColumnName(), winner);
			}

			try {
				// Columns with a trust winner take the winning value and, when known, the winning
				// xref id under "<column>_SRX". Every other column takes the target row's own
				// value.
				for(String colName : columnNames) {
					if(trustWinnerMap.containsKey(colName)) {
						TrustWinner winner = trustWinnerMap.get(colName);
						result.getBvt().put(colName, getStringValue(winner.getWinValue()));
						if(winner.getXref() != null) {
							Object rowidXref = winner.getXref().getRowidXref();
							if(rowidXref != null) {
								result.getLineage().put(colName + "_SRX", rowidXref.toString());
							}
						}
					} else {
						result.getBvt().put(colName, getStringValue(row.get(colName)));
					}
				}
			} catch (SQLException e) {
				throw new DataAccessException(e, "error in converting data from Clob to String");
			} catch (Exception e) {
				throw new DataAccessException(e, "error in converting data");
			}
			return result;
		}
	}

	/**
	 * Converts a column value to its string form
	 * 
	 * @param columnValue
	 * @return string value
	 * @throws Exception
	 */
	private static String getStringValue(Object columnValue) throws Exception {
		if(columnValue == null) return null;
		
		return columnValue.toString();
	}

	/**
	 * This method is to be used to call the PreviewBvtExecutor class
	 * 
	 * @param connectionData
	 * @param xrefBvtRequest
	 * @param previewBvt
	 * @return
	 * @throws DataAccessException
	 */
	public static BvtResult getBvtPreview(ConnectionData connectionData,
			GetXrefForEffectiveDateRequest xrefBvtRequest, ExecutionObjectPreviewBvt previewBvt)
			throws DataAccessException {

		BvtResult result = null;

		try {
			PreviewBvtRequest previewBvtRequest = createPreviewBvtRequest(xrefBvtRequest);
			PreviewBvtResponse previewBvtResponse = new PreviewBvtResponse();
			PreviewBvt prevBvtExecutor = new PreviewBvt(connectionData);  
			prevBvtExecutor.execute(previewBvt, previewBvtRequest, previewBvtResponse);
			result = createBvtResult(prevBvtExecutor);
			result.setLockedByInterationId(BooleanUtil.isTrue(previewBvt.getLocked()));
			return result;

		} catch (ReposException e) {
			throw new DataAccessException(e, "error in getting bvt");
		} 		
	}

	/**
	 * 
	 * @param previewBvtExecObject
	 * @return
	 */
	private static PreviewBvtRequest createPreviewBvtRequest(ExecutionObjectPreviewBvt previewBvtExecObject) {
		PreviewBvtRequest previewBvtRequest = new PreviewBvtRequest();
		ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();
		recordKeyList.add(createRecordKey(previewBvtExecObject));
		previewBvtRequest.setRecordKeyList(recordKeyList);
		previewBvtRequest.setEffectiveDate(previewBvtExecObject.getEffectiveDate());
		previewBvtRequest.setHistoryDate(previewBvtExecObject.getHistoryDate());
		String filterClause = previewBvtExecObject.getFilterClause();
		previewBvtRequest.setFilterClause(filterClause);
		return previewBvtRequest;
	}

	/**
	 * 
	 * @param previewBvtExecObject
	 * @return
	 */
	private static RecordKey createRecordKey(ExecutionObjectPreviewBvt previewBvtExecObject) {
		RecordKey recordKey = new RecordKey();
		recordKey.setRowid(previewBvtExecObject.getTargetId());
		return recordKey;
	}	

	/**
	 * 
	 * @param xrefBvtRequest
	 * @return
	 */
	private static PreviewBvtRequest createPreviewBvtRequest(GetXrefForEffectiveDateRequest xrefBvtRequest) {
		PreviewBvtRequest previewBvtRequest = new PreviewBvtRequest();
		ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();
		recordKeyList.add(xrefBvtRequest.getRecordKey());
		previewBvtRequest.setRecordKeyList(recordKeyList);
		previewBvtRequest.setFilterClause(xrefBvtRequest.getDataFilter());
		//the new effective date always has time as zero
		previewBvtRequest.setEffectiveDate(VersioningUtil.getTruncatedDate(xrefBvtRequest.getEffectiveDate()));
		previewBvtRequest.setHistoryDate(xrefBvtRequest.getHistoryDate());
		return previewBvtRequest;
	}		

	/**
	 * This method calls the BUILD_BVT procedure and return the BVT values in a Java Bean.
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param rowIdObject
	 * @param includePending
	 * @param effectiveDate
	 * @param historyDate
	 * @return
	 * @throws DataAccessException
	 */
	public static BvtResult getBvtResult(ConnectionData connectionData, ReposBaseObject baseObject, String rowIdObject, 
			boolean includePending, Date effectiveDate, Date historyDate) 
			throws DataAccessException {
		DataAccessManager manager = new DataAccessManager(connectionData);
		String groupId = getGroupId(manager, baseObject, rowIdObject);

		ExecutionObjectBuildBvt buildBvt = (ExecutionObjectBuildBvt)manager.createExecutionObject(ExecutionObjectType.BUILD_BVT);
		buildBvt.setUserName(connectionData.getConnectedUser().getUserName());
		buildBvt.setRowIdTable(baseObject.getPrimaryKey());
		// The BUILD_BVT group list is '~'-terminated, so one group id G is sent as "G~".
		buildBvt.setGroupIdList(groupId + "~");
		buildBvt.setIncludePending(includePending ? 1 : 0);
		buildBvt.setUseXref(0);

		if(effectiveDate != null)
			buildBvt.setEffectiveDate(new Timestamp(effectiveDate.getTime()));
		if(historyDate != null)
			buildBvt.setHistoryDate(new Timestamp(historyDate.getTime()));

		manager.execute(buildBvt);

		// A BVT count of 0 is treated as no result. The procedure's error message is logged at
		// info level and null is returned.
		if(buildBvt.getBvtCount() == 0) {
			LOG.info(buildBvt.getOutErrorMessage());
			return null;
		}

		BvtResult result = new BvtResult();
		Map map = parseRecord(buildBvt.getBvt());
		result.getBvt().putAll(map);
		map = parseRecord(buildBvt.getLineage());
		result.getLineage().putAll(map);

		return result;
	}	

	/**
	 * 
	 * @param string
	 * @return Map
	 */
	private static Map<String, String> parseRecord(String string) {
		// Parses the delimited name/value string returned by the BUILD_BVT procedure into a map.
		// Malformed input throws RuntimeException instead of returning partial results.
		Map<String, String> map = new HashMap<String,String>();

		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		// Two-phase parse: before the single '|' every '~'-terminated token is a column name,
		// after it every token is a value. Example: "A~B~|1~2~" gives {A=1, B=2}.
		int state = 0; //0 = names, 1 = values

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);

			// A backslash makes the next '\\', '~' or '|' literal, so values may contain the
			// delimiters. A backslash as the very last character throws
			// StringIndexOutOfBoundsException from charAt.
			if(c == '\\') { //Escape the next character
				i++;
				c = string.charAt(i);
				if(!(c == '\\' || c == '~' || c == '|')) {
					throw new RuntimeException("Parse error '\\" + c + "' is not a valid escape sequence");
				}
				buffer.append(c);
			} else if(c == '~') { //New column
				// Names are trimmed but values are kept as-is, so a value's leading or trailing
				// spaces survive the parse.
				if(state == 0)
					names.add(buffer.toString().trim());
				else if(state == 1)
					values.add(buffer.toString());
				buffer = new StringBuffer();
			} else if(c == '|') {
				//If we already have data and we encounter a pipe, then it's invalid
				if(buffer.length() != 0) {
					throw new RuntimeException("Missing '~' before '|'");
				}
				//Already switched states
				if(state != 0) {
					throw new RuntimeException("Encountered '|' more than once");
				}
				state = 1;
			} else {
				buffer.append(c);
			}
		}

		//Shouldn't have remaining data on buffer
		if(buffer.length() != 0) {
			LOG.error("Remaining buffer - " + buffer.toString());
			throw new RuntimeException("Missing trailing '~'");
		}
		if(state == 0) {
			throw new RuntimeException("Missing '|' in string");		
		}

		// Pairing goes by position and walks the names list. If there are more names than values,
		// values.get throws IndexOutOfBoundsException. Extra values are ignored. A repeated name
		// keeps its last value.
		for(int j = 0; j < names.size(); j++) {
			String name = names.get(j);
			String value = values.get(j);

			map.put(name, value);
		}

		return map;
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param rowIdObject1
	 * @param rowIdObject2
	 * @param matchRuleId
	 * @throws DataAccessException
	 */
	public static void linkRecords(ConnectionData connectionData, 
			ReposBaseObject baseObject, 
			String rowIdObject1, String rowIdObject2, 
			String matchRuleId) 
			throws DataAccessException {
		DataAccessManager manager = new DataAccessManager(connectionData);
		String groupId1 = getGroupId(manager, baseObject, rowIdObject1);
		String groupId2 = getGroupId(manager, baseObject, rowIdObject2);
		// Records already in the same group need no link, so no procedure call is made.
		if (groupId1.equals(groupId2)) return;

		ExecutionObjectMLink link = (ExecutionObjectMLink)manager.createExecutionObject(ExecutionObjectType.MLINK);
		link.setRowidTable(baseObject.getPrimaryKey());
		link.setGroupRowId(rowIdObject2);
		link.setRecordRowIdList(rowIdObject1 + "~");
		link.setMatchRule(matchRuleId);
		link.setUsername(connectionData.getConnectedUser().getUserName());

		manager.execute(link);
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param rowIdObject
	 * @throws DataAccessException
	 */
	public static void unlinkRecords(ConnectionData connectionData, 
			ReposBaseObject baseObject, String rowIdObject) 
			throws DataAccessException {
		DataAccessManager manager = new DataAccessManager(connectionData);
		String groupId = getGroupId(manager, baseObject, rowIdObject);

		ExecutionObjectMUnlink unlink = (ExecutionObjectMUnlink)manager.createExecutionObject(ExecutionObjectType.MUNLINK);
		unlink.setRowidTable(baseObject.getPrimaryKey());
		unlink.setGroupRowId(groupId);
		// Only the given record is unlinked from its group. unlinkAllRecords sends no record list
		// and acts on the whole group.
		unlink.setRecordRowIdList(rowIdObject + "~");
		unlink.setUsername(connectionData.getConnectedUser().getUserName());

		manager.execute(unlink);
	}

	/**
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param rowIdObject
	 * @throws DataAccessException
	 */
	public static void unlinkAllRecords(ConnectionData connectionData, 
			ReposBaseObject baseObject, String rowIdObject) 
			throws DataAccessException {
		DataAccessManager manager = new DataAccessManager(connectionData);
		String groupId = getGroupId(manager, baseObject, rowIdObject);

		ExecutionObjectMUnlink unlink = (ExecutionObjectMUnlink)manager.createExecutionObject(ExecutionObjectType.MUNLINK);
		unlink.setRowidTable(baseObject.getPrimaryKey());
		unlink.setGroupRowId(groupId);
		unlink.setUsername(connectionData.getConnectedUser().getUserName());

		manager.execute(unlink);
	}

	/**
	 * 
	 * @param manager
	 * @param baseObject
	 * @param rowIdObject
	 * @return group id
	 * @throws DataAccessException
	 */
	public static String getGroupId(DataAccessManager manager, 
			ReposBaseObject baseObject, String rowIdObject) 
			throws DataAccessException {
		QueryCriteriaLinkedGroupId criteria = new QueryCriteriaLinkedGroupId(baseObject.getPhysicalName(), rowIdObject);
		List<ObjectDataObject> list = manager.loadDataObjects(DataObjectType.OBJECT, criteria);
		String groupId = null;

		// A record with no link row is its own group, so its row id is returned as the group id.
		if(list.size() == 0) {
			groupId = rowIdObject;
		} else {
			ObjectDataObject object = list.get(0);
			groupId = (String)object.getColumnObject("GROUP_ID");		
		}
		return groupId;
	}
}
