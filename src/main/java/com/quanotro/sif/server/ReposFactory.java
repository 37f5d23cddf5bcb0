package com.quanotro.sif.server;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposWorkflowEngineDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.cleanse.QueryCriteriaMappingsByBaseObjectName;
import com.torsanor.cmx.server.datalayer.access.queries.idd.QueryCriteriaDataSecurityFiltersForDsiName;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetForTable;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByGroupRowid;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryByNameAndGroupRowid;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamUsersForGroup;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamUsersForRole;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimpleBoundParameter;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaBoByHmClassCode;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.server.mrm.GetTasksProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class ReposFactory {
	
// TABLE METHODS

	/**
	 * Returns an instance of the data object class used to access ORS data for the table
	 * of a specific name.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableName The name of the table.
	 * @return The data object corresponding to the table.
	 */
	public static ReposTableDataObject getReposTableDataObject(
			ConnectionData connectionData, 
			String tableName) {
		
		QueryCriteria queryCriteria = queryEqualsString(
				"TABLE_NAME", 
				tableName);
		
		return (ReposTableDataObject)getDataObject(
				connectionData, 
				"TABLE." + tableName, 
				queryCriteria, 
				DataObjectType.TABLE);
	}
	
	public static ReposTableDataObject getReposTableDataObjectByRowid(
		ConnectionData connectionData, 
    	String tableRowid ) {
			
        QueryCriteria queryCriteria = queryEqualsRowid(
    	    "ROWID_TABLE",
    	    tableRowid);
    		
		return (ReposTableDataObject)getDataObject(
			connectionData
			, "TABLE." + tableRowid
			, queryCriteria
			, DataObjectType.TABLE);
	}
	
	/**
	 * Returns a list containing instances of the data object class used to access 
	 * ORS data for all tables of a specific type. The list is retrieved from a 
	 * cache if possible and will be cached otherwise.
	 * 
	 * This includes dependent objects since they are of the same type as the primary table.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableType The type of table from which objects are to be retrieved.
	 * @param parentTableName Optional. The name of the parent table whose child objects are
	 * 					to be retrieved. If null or zero-length, just return all top-level objects.
	 * @return The list of table data objects.
	 */
	public static List getTables(
			ConnectionData connectionData, 
			TableType tableType,
			String parentTableName) {
		
		ReposTableDataObject parentTableDataObject = null;
		QueryCriteria queryCriteria;
		String objectTypeString = tableType.getTypeName();
		
		// if the parent is specified, get only the direct child table
		if((parentTableName == null || parentTableName.length() == 0)
				|| tableType.getTypeName().equals(TableType.BASE_OBJECT.getTypeName())) {
			
			queryCriteria = new QueryCriteriaTableByType(tableType);
		}
		else {
			parentTableDataObject = ReposFactory.getReposTableDataObject(
					connectionData, 
					parentTableName);
			
			// An unknown parent is an error rather than an empty list, so a misspelled parent name
			// is not mistaken for a parent with no children.
			if(parentTableDataObject == null) {
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"parent table", parentTableName},
						null, null);
			}
			queryCriteria = new QueryCriteriaTableByParentRowIdAndType(
					parentTableDataObject.getRowId(), 
					tableType);
			
			// The parent rowid is appended so each parent gets its own cache entry, e.g.
			// "TABLE_LIST.<type>_<parentRowid>" versus "TABLE_LIST.<type>" for the unfiltered
			// list.
			objectTypeString = objectTypeString + "_" + parentTableDataObject.getRowId();
		}
				
		return getDataObjectList(
				connectionData, 
				"TABLE_LIST." + objectTypeString, 
				queryCriteria, 
				DataObjectType.TABLE);
	}
	
// SYSTEM METHODS
	
	/**
	 * Returns a list containing instances of the data object class used to 
	 * access ORS data for all external systems. The list is retrieved from a 
	 * cache if possible and will be cached otherwise.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @return The list of system data objects.
	 */
	public static List getSystems( 
			ConnectionData connectionData ) {
				
		return getDataObjectList(
				connectionData, 
				DataObjectType.SYSTEM.toString() + "_LIST",  
				null, 
				DataObjectType.SYSTEM);
	}

	public static ReposSystemDataObject getReposSystemDataObject(
		ConnectionData connectionData, 
		String systemUidOrName ) {
		
		String systemName = null;
		String systemUid = null;
			
		// Returns null for a null id before any lookup.
		if( systemUidOrName == null ) {
			
			return null;
			
		} else if( systemUidOrName.indexOf('.') >= 1 ) {
			
			//See if it's in the UID format
	        systemUid = systemUidOrName;
	        systemName = 
	           QuanotroObjectType.getQuanotroObjectName( systemUidOrName );
	           
		} else {
			
			//See if it's the simple name
	        systemName = systemUidOrName;
	        systemUid = QuanotroObjectType.SYSTEM.makeUid( systemUidOrName );

		}
		
		QueryCriteria queryCriteria = queryEqualsString(
			"SYSTEM_NAME", 
			systemName );

		// The cache key is always the full system UID, so the UID and plain-name forms of the same
		// system share one cache entry.
		return (ReposSystemDataObject)getDataObject(
				connectionData, 
				systemUid, 
				queryCriteria, 
				DataObjectType.SYSTEM);
	}
	
	
	// SAM METHODS
	public static ReposSamRoleDataObject getRoleByRowid(
		ConnectionData connectionData, 
		String roleRowid ) {
			
		QueryCriteria queryCriteria = queryEqualsRowid( 
			"ROWID_SAM_ROLE", 
			roleRowid );
																	
		return (ReposSamRoleDataObject)getDataObject( 
			connectionData,
			DataObjectType.SAM_ROLE.toString() + "_BY_ROWID_" + roleRowid,
			queryCriteria,
			DataObjectType.SAM_ROLE );
	}


	public static List getRoles( 
		ConnectionData connectionData ) {
			
		return getDataObjectList( 
			connectionData, 
			DataObjectType.SAM_ROLE.toString() + "_LIST", 
			null, 
			DataObjectType.SAM_ROLE );
	}

	public static List getRolePackageRelationships( 
		ConnectionData connectionData, 
		String roleRowid ) {

		QueryCriteria queryCriteria = queryEqualsRowid(
			"ROWID_ROLE", 
			roleRowid );
															
		return getDataObjectList(
			connectionData, 
			"ROLE_PACKAGE_REL_LIST." + roleRowid,
			queryCriteria,
			DataObjectType.PACKAGE_REL );
	}

	
	// CLEANSE METHODS
    /**
     * Gets a list of mapping data objects for the specified base object or all mappings if baseObjectName is null
     * @param connectionData
     * @param baseObjectName
     */
    public static List<ReposCleanseMappingDataObject> getMappings( ConnectionData connectionData, String baseObjectName ) {
    	
    	QueryCriteria	queryCriteria = null;
    	// A null base object name lists all mappings; it is replaced with "" only to build the
    	// cache key, giving "<type>_LIST|" for the unfiltered list.
    	if( baseObjectName != null ) {
    		queryCriteria = new QueryCriteriaMappingsByBaseObjectName( baseObjectName );
    	} else {
    		baseObjectName = "";
    	}
    	
		return getDataObjectList( 
				connectionData, 
				DataObjectType.CLEANSE_MAPPING.toString() + "_LIST|" + baseObjectName,
				queryCriteria,
				DataObjectType.CLEANSE_MAPPING );    	
    }
    
	public static List getCleanseFunctions( 
		ConnectionData connectionData, 
		String libraryName ) {
		
		ReposCleanseFunctionLibraryDataObject functionLibraryDataObject = null;
			
		// try to get all cleanse functions if no library is specified
		if( libraryName == null || libraryName.length() == 0 ) {

			return getDataObjectList( 
				connectionData, 
				"ALL_" + DataObjectType.CLEANSE_FUNCTION + "_LIST", 
				null, 
				DataObjectType.CLEANSE_FUNCTION );
		
		} else {

			// get only the functions for the specified library
			functionLibraryDataObject = getReposCleanseFunctionLibraryDataObject( 
				connectionData, 
				libraryName );
	
			// Libraries with a display indicator of 0 are rejected as not found, except the
			// library named "Mapping", which is accepted even when hidden.
			if( functionLibraryDataObject == null || 
				(
				 functionLibraryDataObject.getDisplayIndicator().intValue() == 0
				 && !functionLibraryDataObject.getName().equals("Mapping")
				 )
				 ) {
					
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"function library", libraryName},
						null, null);
			}
		}
				
        // return implied cleanse functions for Mapping library or
        // all functons for an explicitly named library
		return getFilteredDataObjectList( 
			connectionData, 
			DataObjectType.CLEANSE_FUNCTION, 
			"ROWID_CL_FUNCTION_LIB", 
			functionLibraryDataObject.getRowid() );	
	}
		
	public static ReposCleanseFunctionLibraryDataObject getReposCleanseFunctionLibraryDataObject(
		ConnectionData connectionData,
		String libraryName ) {
		
		QueryCriteria queryCriteria = queryEqualsString( 
			"FUNCTION_LIB_NAME", 
			libraryName );

		return (ReposCleanseFunctionLibraryDataObject)getDataObject(
			connectionData,
			"CLEANSE_FUNCTION_LIBRARY." + libraryName,
			queryCriteria, 
			DataObjectType.CLEANSE_FUNCTION_LIBRARY);
	}

	public static ReposCleanseFunctionLibraryDataObject getReposCleanseFunctionLibraryDataObjectByRowid(
		ConnectionData connectionData,
		String libraryRowId ) {
		
		QueryCriteria queryCriteria = queryEqualsRowid( 
			"ROWID_CL_FUNCTION_LIB", 
			libraryRowId );

		return (ReposCleanseFunctionLibraryDataObject)getDataObject(
			connectionData,
			"CLEANSE_FUNCTION_LIBRARY." + libraryRowId,
			queryCriteria, 
			DataObjectType.CLEANSE_FUNCTION_LIBRARY);
	}
    

	/**
	 * Get the data object for a cleanse function.  A mapping which implies a cleanse function is also acceptable.
	 * @param libraryName
	 * @param functionName
	 */
	public static ReposCleanseFunctionDataObject getReposCleanseFunctionDataObject(
		ConnectionData connection,
		String libraryName,
		String functionName ) {
			
		ReposCleanseFunctionLibraryDataObject library = getReposCleanseFunctionLibraryDataObject(
				connection,
				libraryName );
		
		// The same visibility rule as getCleanseFunctions: hidden libraries other than "Mapping"
		// are treated as missing.
		if( library == null || 
				(
				 library.getDisplayIndicator().intValue() == 0
				 && !library.getName().equals("Mapping")
				 )
				 ) {
			
			throw new SipRuntimeException( 
				"SIP-14137", 
				new String[]{"library for cleanse function", libraryName},
				null, null);
		}
		
		// The cache key uses the library name, not its rowid, e.g. "CLEANSE_FUNCTION.libA|fn1".
		String cacheKey = "CLEANSE_FUNCTION." + 
			libraryName + "|" + functionName;
								
		QueryCriteria queryCriteria = 
			new QueryCriteriaCompound( LogicalOperator.AND,
				new QueryCriteriaSimple( "FUNCTION_NAME", ComparisonOperator.EQUALS, functionName ),
				new QueryCriteriaSimple( "ROWID_CL_FUNCTION_LIB", ComparisonOperator.EQUALS, library.getRowid() ) );
																
		return (ReposCleanseFunctionDataObject)ReposFactory.getDataObject( 
			connection, 
			cacheKey,
			queryCriteria,
			DataObjectType.CLEANSE_FUNCTION );
	}

	
	public static ReposCleanseFunctionDataObject getReposCleanseFunctionDataObjectForMapping(
		ConnectionData connectionData,
		ReposCleanseMappingDataObject mappingDataObject ) {
			
		QueryCriteria queryCriteria = queryEqualsRowid( 
			"ROWID_CL_FUNCTION",
			mappingDataObject.getFunctionRowid() );			
			
		// Cached by mapping name rather than function rowid, so each mapping gets its own entry
		// even when two mappings share a function.
		return (ReposCleanseFunctionDataObject)ReposFactory.getDataObject(
			connectionData,
			"MAPPING_FUNCTION." + mappingDataObject.getName(),
			queryCriteria,
			DataObjectType.CLEANSE_FUNCTION );
	}
    
	public static ReposCleanseMappingDataObject getReposMappingDataObject(
		ConnectionData connectionData,
		String mappingName
	) {
		QueryCriteria queryCriteria = queryEqualsString( 
			"MAP_NAME", 
			mappingName );

		return (ReposCleanseMappingDataObject)getDataObject(
			connectionData, 
			"MAPPING." + mappingName,
			queryCriteria, 
			DataObjectType.CLEANSE_MAPPING );
	}
	
	public static ReposCleanseGraphDataObject getReposCleanseGraphDataObjectByFunctionRowid( 
		ConnectionData connectionData,
		String functionRowId ) {
		
		QueryCriteria queryCriteria = queryEqualsRowid( 
			"ROWID_CL_FUNCTION",
			functionRowId );
		
		return (ReposCleanseGraphDataObject)getDataObject(
			connectionData, 
			"CLEANSE_GRAPH." + functionRowId,
			queryCriteria, 
			DataObjectType.CLEANSE_GRAPH );
	}

	
	public static List getGraphSourceLinks( 
		ConnectionData connectionData, 
		String graphRowid ) {
			
		// A blank graph rowid is rejected up front because it would otherwise form a query and
		// cache key that match no graph.
		if( graphRowid == null || graphRowid.length() == 0 ) {
			
			throw new IllegalArgumentException( 
				"The graph rowid must be specified when getting graph link information" );
		}
		
		QueryCriteria queryCriteria = 
			new QueryCriteriaCompound( LogicalOperator.AND,
				new QueryCriteriaSimple( "ROWID_CL_GRAPH", ComparisonOperator.EQUALS, graphRowid ),
				new QueryCriteriaIsNull( "SRC_ROWID_CL_GRAPH_COMPONENT" ) );		

																	
		return getDataObjectList( 
				connectionData, 
				"GRAPH_SOURCE_LINKS_LIST." + graphRowid,
				queryCriteria,
				DataObjectType.CLEANSE_GRAPH_LINK );
	}

	
	// QUERY METHODS
	/**
	 * Gets the Query group data object for the given group name
	 * 
	 * @param groupName The query group name.
	 * @return The ReposQueryGroupDataObject representing the query group.
	 */
	public static ReposQueryGroupDataObject getReposQueryGroupDataObject(
			ConnectionData connectionData, 
			String groupName) {
		QueryCriteria queryCriteria;	
		queryCriteria = queryEqualsString( 
				"QUERY_GROUP_NAME", 
				groupName);
		return (ReposQueryGroupDataObject)ReposFactory.getDataObject( 
				connectionData, 
				"QUERY_GROUP." + groupName, 
				queryCriteria, 
				DataObjectType.QUERY_GROUP);
	}

	/**
	 * Gets the Query group data object for the given query group row id.
	 * 
	 * @param groupRowid The query group row id.
	 * @return The ReposQueryGroupDataObject representing the query group.
	 */
	public static ReposQueryGroupDataObject getReposQueryGroupDataObjectByRowid(
			ConnectionData connectionData, 
			String groupRowid) {
		QueryCriteria queryCriteria;	
		queryCriteria = queryEqualsRowid( 
				"ROWID_QUERY_GROUP", 
				groupRowid);
		return (ReposQueryGroupDataObject)ReposFactory.getDataObject( 
				connectionData, 
				"QUERY_GROUP." + groupRowid, 
				queryCriteria, 
				DataObjectType.QUERY_GROUP);
	}

	/**
	 * Returns a list containing instances of the data object class used to 
	 * access ORS data for all query groups. The list is retrieved from a 
	 * cache if possible and will be cached otherwise.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @return The list of query group data objects.
	 */
	public static List getQueryGroups(ConnectionData connectionData) {
		return getDataObjectList(
				connectionData, 
				DataObjectType.QUERY_GROUP.toString() + "_LIST", 
				null, 
				DataObjectType.QUERY_GROUP);
	}
	
	/**
	 * Gets the query data object for the given query name in the specified query 
	 * group. If the query group name is not specified, asssume the query is in 
	 * the default query group.
	 * 
	 * @param groupName Optional. The name of the query group.
	 * @param queryName The name of the query.
	 * @return The ReposQueryDataObject representing the query.
	 */
	public static ReposQueryDataObject getReposQueryDataObject(
			ConnectionData connectionData, 
			String groupName, 
			String queryName) {
		ReposQueryGroupDataObject groupData = null;
		String groupRowid = null;
		
		// Without a group name the group rowid stays null and the query is looked up with a null
		// group.
		if(groupName != null && groupName.length() != 0) {
			groupData = getReposQueryGroupDataObject(
					connectionData, 
					groupName);
			if(groupData == null) {
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"query group for query", groupName},
						null, null);
			}
			groupRowid = groupData.getRowId();
		}
		QueryCriteria queryCriteria = 
			new QueryCriteriaQueryByNameAndGroupRowid( 
					queryName, 
					groupRowid);
		
		// The cache key holds the group rowid and the query name, so the same query name in two
		// groups gets its own entry per group.
		return (ReposQueryDataObject)ReposFactory.getDataObject( 
				connectionData, 
				"QUERY." + groupRowid + "|" + queryName, 
				queryCriteria, 
				DataObjectType.QUERY);
	}

	/**
	 * Returns a list containing instances of the data object class used to 
	 * access ORS data for all queries in a query group. The list is retrieved 
	 * from a cache if possible and will be cached otherwise.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param groupName Optional. The name of the query group.
	 * @return The list of query data objects.
	 */
	public static List getQueries(
			ConnectionData connectionData, 
			String groupName) {
		ReposQueryGroupDataObject groupData = null;
		ReposQueryDataObject queryData = null;
		List result = null;
		
		if(groupName != null && groupName.length() != 0) {
			groupData = getReposQueryGroupDataObject(
					connectionData, 
					groupName);
			if(groupData == null) {
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"query group", groupName},
						null, null);
			}
			QueryCriteria queryCriteria = 
				new QueryCriteriaQueryByGroupRowid(
						groupData.getRowId());
			
			result = getDataObjectList(
					connectionData, 
					"QUERY_LIST." + groupData.getRowId(),
					queryCriteria,
					DataObjectType.QUERY);
		}
		else {
			result = getDataObjectList(
					connectionData, 
					DataObjectType.QUERY.toString() + "_LIST", 
					null,
					DataObjectType.QUERY);
		}
		
		// remove queries in more than one query group, if all query groups were retrieved
		Set added = new HashSet();
		Iterator qryIt = result.iterator();
		while(qryIt.hasNext()) {
			queryData = (ReposQueryDataObject)qryIt.next();
			if(added.contains(queryData.getRowId())) {
				qryIt.remove();
			}
			else {
				added.add(queryData.getRowId());
			}
		}
		return result;
	}
	
// MATCHING METHODS
    /**
	 * Gets the match column data object for the given combination of base object and 
	 * matching column names.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableName The name of the table associated with the match column.
	 * @param columnName The name of the match column.
	 * @return The ReposMatchColumn representing the match column. Returns null
	 * 			if no match column exits with the specified name for the given base
	 * 			object.
	 */
	public static ReposMatchColumn getReposMatchColumn( 
			ConnectionData connectionData, 
			String tableName,
			String columnName) {
		
		ReposTableDataObject table = getReposTableDataObject( 
				connectionData, 
				tableName);
		
		if(table == null) {
			throw new SipRuntimeException(
					"SIP-14137", 
					new String[]{"table", tableName},
					null, null);
		}
		
		QueryCriteria criteria = new QueryCriteriaCompound( 
				LogicalOperator.AND,
				new QueryCriteriaSimple( 
						"MATCH_COLUMN_NAME", 
						ComparisonOperator.EQUALS, 
						columnName ),
				new QueryCriteriaSimple( 
						"MATCH_FOR_ROWID_TABLE", 
						ComparisonOperator.EQUALS, 
						table.getRowId() ) );
				
		List columns;
		try {
			// Match columns are loaded without the factory cache.
			columns = ReposMatchColumn.getMatchColumns(connectionData, criteria);
		} catch(ReposException e) {
			throw SipRuntimeException.createAlreadyExternalized(
					e.getErrorCode(), 
					e.getMainMessage(), 
					SipRuntimeException.getAllMessages(e), 
					e);
		}
		
		// Returns null when nothing matches; if several match, only the first is returned.
		if(columns.size() == 0) {
			return null;
		}
		return (ReposMatchColumn)columns.get(0);
	}
	/**
	 * Returns a list containing of data objects for match columns 
	 * associated with a match rule specified by rowid.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param ruleRowid The rowid of the match rule whose component
	 * 					match columns are to be retrieved.
	 * @return The list of match column data objects.
	 */  
	public static List getMatchColumnsForMatchRule(
		ConnectionData connectionData, 
	    String ruleRowid ) {
	    
		ArrayList 						result = new ArrayList();
		List 							componentList = null;
		QueryCriteria 					criteria = null;
		ReposMatchRuleComponentDataObject	componentData = null;

    	componentList = getFilteredDataObjectList(
    		connectionData
    		, DataObjectType.MATCH_RULE_COMPONENT
    		, "ROWID_MATCH_RULE"
    		, ruleRowid );
			
		//look at each component and get the match column it refers to
		for( int i=0; i < componentList.size(); i++ ) {

			componentData = 
				(ReposMatchRuleComponentDataObject)componentList.get(i);

			//add the corresponding match column records to the result
		    criteria = queryEqualsRowid( 
		    	"ROWID_MATCH_COLUMN", 
		    	componentData.getMatchColumnRowId() );
    			
			// Each match column is cached on its own by rowid; a missing column adds a null
			// element to the result.
			result.add( 
				getDataObject( 
					connectionData, 
					"MATCH_COLUMN." + componentData.getMatchColumnRowId(), 
					criteria, 
					DataObjectType.MATCH_COLUMN ) );
		}

		return result;
	}
	/***
	 * Returns a list containing data objects for all filters for a match path component. 
	 * 
	 * 	@param connectionData
	 *     The connection to the ORS.
	 * 	@param mpcRowid
	 *     The rowid of the match path component
	 */
	public static List getFiltersForMatchPathComponent(
	    ConnectionData      connectionData, 
	    String              mpcRowid ) {
		
		ArrayList 		result = new ArrayList();
		List 			filterList = null;
		QueryCriteria 	criteria = null;
		ReposMatchPathComponentFilterDataObject  filterDataObject = null;
	
		filterList = getFilteredDataObjectList(
			connectionData
			, DataObjectType.MATCH_PATH_COMPONENT_FILTER
			, "ROWID_MATCH_PATH_COMPONENT"
			, mpcRowid );
			
		//look at each filter and get data object for it
		for( int i=0; i < filterList.size(); i++ ) {

			filterDataObject = 
				(ReposMatchPathComponentFilterDataObject)filterList.get(i);

			//add the corresponding filter record to the result
			result.add( filterDataObject );
		}
		
		return result;
	}
	/**
	 * Returns a list containing of data objects for match columns 
	 * associated with a base object specified by name.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableName The name of the table whose match columns are to be 
	 * 						retrieved.
	 * @return The list of match column data objects.
	 */
	public static List getMatchColumnsForTable(
	    ConnectionData connectionData, 
	    String tableName) {
	    	
		ReposTableDataObject tableData = null;
		
		tableData = getReposTableDataObject( 
			connectionData, 
			tableName);
		
		if(tableData == null) {
			throw new SipRuntimeException(
					"SIP-14137", 
					new String[]{"base object", tableName},
					null, null);
		}
		
		return getFilteredDataObjectList(
			connectionData
			, DataObjectType.MATCH_COLUMN
			, "MATCH_FOR_ROWID_TABLE"
			, tableData.getRowId() );
	}
	
	/**
	 * Returns a list containing of data objects for match path components 
	 * associated with a base object specified by name.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableName The name of the table whose match path components are to be 
	 * 						retrieved.
	 * @return The list of match path component data objects.
	 */
	public static List getMatchPathComponentsForTable(
	    ConnectionData connectionData, 
	    String tableName) {
	    
		ReposTableDataObject tableData = null;
		
		tableData = getReposTableDataObject( 
			connectionData, 
			tableName);
		
		if(tableData == null) {
			throw new SipRuntimeException(
					"SIP-14137", 
					new String[]{"base object", tableName},
					null, null);
		}
		
		return getFilteredDataObjectList(
			connectionData
			, DataObjectType.MATCH_PATH_COMPONENT
			, "MATCH_FOR_ROWID_TABLE"
			, tableData.getRowId() );
	}
	
	public static ReposMatchPathComponentDataObject getReposMatchPathComponentDataObject( 
	    ConnectionData      connectionData, 
	    String              mpcName) {
	    
		QueryCriteria queryCriteria = null;
		
		queryCriteria = queryEqualsString( 
			"MATCH_PATH_COMPONENT_NAME", 
			mpcName );	    	
	    	
		return (ReposMatchPathComponentDataObject)getDataObject( 
			connectionData, 
			QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid( mpcName ), 
			queryCriteria, 
			DataObjectType.MATCH_PATH_COMPONENT );
	}
	
	
	public static ReposMatchPathComponentDataObject getReposMatchPathComponentDataObjectById( 
	    ConnectionData      connectionData, 
	    String              mpcId) {
		
		QueryCriteria queryCriteria = null;
		
		queryCriteria = queryEqualsRowid( 
			"ROWID_MATCH_PATH_COMPONENT", 
			mpcId );	    	

		return (ReposMatchPathComponentDataObject)getDataObject( 
			connectionData, 
			QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid( mpcId ), 
			queryCriteria, 
			DataObjectType.MATCH_PATH_COMPONENT );
	}
	
	/**
	 * Traverses the match path to find the source table for the match column. 
	 * @param connectionData connection to repository
	 * @param reposMatchColumn the reposMatchColumn object that we want to get the source table for
	 * @return the source table
	 */
	public static ReposTable getMatchColumnSourceTable(
		ConnectionData connectionData,
		ReposMatchColumn reposMatchColumn
		) throws ReposException {
			
		// if no match path id we can quickly determine the table by the parent
		ReposTable sourceTable = null;
		String pathComponentId = reposMatchColumn.getMatchPathComponentId();
		// A match column with no match path component takes its source table from the owning
		// table's parent.
		if( pathComponentId == null ) {
			sourceTable = reposMatchColumn.getOwningTable().getParentTable();
		}
		else {
			ReposMatchingTable owningTable = reposMatchColumn.getOwningTable();
			// Path components are loaded on the owning table only the first time they are needed.
			if( !owningTable.hasMatchPathComponentsLoaded() ) {
				owningTable.loadMatchPathComponents( connectionData );
			}
			ReposMatchPathComponent pathComponent = owningTable.findMatchPathComponentById( pathComponentId );
			sourceTable = ReposTable.getTableByRowId( connectionData, pathComponent.getChildTableId() );
		}

		return sourceTable;
	}
	
	/**
	 * Returns the data object for a match rule specified by table name,
	 * match rule set name and rule number.
	 * 
	 * @param connectionData The connection to the ORS.
	 * @param tableName The name of the table whose match rule is to be
	 * 					retrieved.
	 * @param ruleSetName The name of the match rule set whose match rule is
	 * 					to be retrieved.
	 * @param ruleNumber The number of the match rule to be retrieved.
	 * @return The data object of the corresponding match rule.
	 */
	public static ReposMatchRuleDataObject getReposMatchRuleDataObject(
		ConnectionData connectionData
		, String tableName
		, String ruleSetName
		, int ruleNumber ) {

		ReposMatchRuleDataObject		result = null;
		QueryCriteria					criteria = null;
		ReposMatchRuleSetDataObject 	ruleSet = getReposMatchRuleSetDataObject(
			connectionData
			, tableName
			, ruleSetName );
		
		// A missing rule set is an error, not a null result.
		if( ruleSet == null ) {
			throw new SipRuntimeException(
					"SIP-14137", 
					new String[]{"rule set", ruleSetName},
					null, null);
		}
			
		criteria = 
			new QueryCriteriaCompound( LogicalOperator.AND,
				new QueryCriteriaSimple( "MATCH_FOR_ROWID_TABLE", ComparisonOperator.EQUALS,
					ruleSet.getTableRowId() ),
				new QueryCriteriaCompound( LogicalOperator.AND,
					new QueryCriteriaSimple( "ROWID_MATCH_SET", ComparisonOperator.EQUALS,
						ruleSet.getPrimaryKey() ),
					new QueryCriteriaSimple( "RULE_NO", ComparisonOperator.EQUALS,
						ruleNumber ) ) );
				
			// The cache key is the match rule UID built from table, rule set and rule number, e.g.
			// table "T", set "S", rule 3 give the UID for "T|S|3" in QuanotroObjectType's name
			// format.
			result = (ReposMatchRuleDataObject)getDataObject(
				connectionData
				, QuanotroObjectType.MATCH_RULE.makeUid( 
					QuanotroObjectType.makeQuanotroObjectName( 
						QuanotroObjectType.makeQuanotroObjectName( tableName, ruleSetName ),
						Integer.toString(ruleNumber) ) )
				, criteria
				, DataObjectType.MATCH_RULE );
		
		return result;
	}	
    
    /**
     * Gets all rules for a specified match rule set (by rowid)
     */
	public static List getMatchRulesForMatchRuleSet(
	    ConnectionData connectionData, 
	    String ruleSetRowid) {
	    
	    if( ruleSetRowid == null || ruleSetRowid.length() == 0 ) {
		
	    	throw new SipRuntimeException(
				"SIP-14138",
				null,
				null,
			    null);
	    }

		return getFilteredDataObjectList(
			connectionData
			, DataObjectType.MATCH_RULE
			, "ROWID_MATCH_SET"
			, ruleSetRowid );
	}
	
	/**
	 * Returns a specific match rule set by tableName and rule set name
	 */
	public static ReposMatchRuleSetDataObject getReposMatchRuleSetDataObject(
		ConnectionData 	connectionData, 
		String 			tableName, 
		String 			ruleSetName ) {
			
		if (tableName == null || tableName.length() == 0) {
			
			throw new SipRuntimeException(
				"SIP-14139",
				null,
				null,
				null);
		}
			
		ReposTableDataObject tableData = getReposTableDataObject(
			connectionData,
			tableName);
		
		if(tableData == null) {
			
			throw new SipRuntimeException(
				"SIP-14137", 
				new String[]{"Base Object", tableName},
				null, null);
		}

		String tableRowid = tableData.getRowId();	
		
		// The rule sets for a table are cached as one list and searched by name, so repeated
		// lookups of different sets on the same table load from the ORS once.
		QueryCriteria 	queryCriteria = new QueryCriteriaMatchRuleSetForTable( new String [] { tableRowid } );
		List ruleSetList = getDataObjectList(
				connectionData,
				"MATCH_RULE_SETS_FOR_TABLE." + tableRowid,
				queryCriteria,
				DataObjectType.MATCH_RULE_SET );
		for (int i = 0; i < ruleSetList.size(); i++) {
	        ReposMatchRuleSetDataObject result = (ReposMatchRuleSetDataObject) ruleSetList.get( i ); 
	        if ( result.getName().equals( ruleSetName ) ) {
				return result;
	        }
		}
		// Returns null when the table has no rule set of that name; getReposMatchRuleDataObject
		// turns that into an error.
		return null;
	}

	
	public static List getMatchRuleSets(
	    ConnectionData connectionData, 
	    String tableName ) {
	
		ReposTableDataObject tableData = null;	
		
		if( tableName == null || tableName.length() == 0 ) {
			
			return getDataObjectList(
				connectionData, 
				DataObjectType.MATCH_RULE_SET.toString() + "_LIST",
				null,
				DataObjectType.MATCH_RULE_SET );
		}
		else {
			tableData = getReposTableDataObject( 
				connectionData, 
				tableName);
			
			if(tableData == null) {
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"match rule set parent table", tableName},
						null, null);
			}
			
			return getFilteredDataObjectList(
				connectionData
				, DataObjectType.MATCH_RULE_SET
				, "ROWID_TABLE"
				, tableData.getRowId() );
		}
	}
	
	
	// BASEOBJECT METHODS	
		
	public static List getTableColumns( 
		ConnectionData connectionData, 
		String			tableName,
		String			tableRowid ) {
			
		QueryCriteria queryCriteria = queryEqualsRowid(
		    "ROWID_TABLE", 
		    tableRowid );
		    
		// The list is filtered by rowid but cached by table name, so callers must pass a matching
		// name and rowid pair.
		return getDataObjectList(
		    connectionData, 
		     "COLUMNS_FOR_TABLE." + tableName, 
		    queryCriteria,
		    DataObjectType.COLUMN );
	}

    /**
     * Gets an instance of the data object class used to access ORS data for the column with the given rowid
     * @param connectionData
     * @param columnRowid
     */
	public static ReposColumnDataObject getReposColumnDataObjectByRowid( 
		ConnectionData connectionData, 
		String columnRowid ) {
			
        QueryCriteria queryCriteria = queryEqualsRowid(
    	    "ROWID_COLUMN",
    	     columnRowid);
    		
		return (ReposColumnDataObject)getDataObject(
			connectionData
			, "COLUMN." + columnRowid
			, queryCriteria
			, DataObjectType.COLUMN );
	}
	

    /**
     * Get an instance of the data object class used to access ORS data for the column with the given name and table name extracted from the columnUid
     * @param connectionData
     * @param uid
     */
	public static ReposColumnDataObject getReposColumnDataObjectByUid( 
		ConnectionData connectionData, 
		String uid ) {
			
		// The prefix is stripped, leaving "table|column".
		String uidShort = QuanotroObjectType.getQuanotroObjectName( 
			uid, QuanotroObjectType.COLUMN  ); // strip off the xxx| or $xxx|
			
        StringTokenizer st = new StringTokenizer( uidShort, "|" );
    
        // Exactly two "|"-separated parts are required; StringTokenizer skips empty tokens, so
        // "T||C" counts as two.
        if( st.countTokens() != 2 ) {    
            throw new SipRuntimeException( "SIP-14129", null, null, null );
        }
        String tableName = st.nextToken();
        String columnName = st.nextToken();

        QueryCriteriaCompound queryCriteria = 
            new QueryCriteriaCompound( LogicalOperator.AND,
                new QueryCriteriaSimple( "TABLE_NAME", ComparisonOperator.EQUALS, tableName ),
                new QueryCriteriaSimple( "COLUMN_NAME", ComparisonOperator.EQUALS, columnName ) );
		
		return (ReposColumnDataObject)getDataObject(
			connectionData, 
			uid, // have to use the long name for caching 
			queryCriteria, 
			DataObjectType.COLUMN );
	}	
    
	/**
	 * Gets an instance of the data object class used to access ORS data for the cleanse function parameter with the given rowid
	 * @param connectionData
	 * @param parameterRowid
	 */
	public static ReposCleanseFunctionParameterDataObject getReposCleanseFunctionParameterDataObjectByRowid(
		ConnectionData 	connectionData, 
		String			parameterRowid ) {
			
		QueryCriteria queryCriteria = queryEqualsRowid(
			"ROWID_CL_PARAM", 
			parameterRowid );

		return (ReposCleanseFunctionParameterDataObject)getDataObject( 
			connectionData, 
			"CLEANSE_FUNCTION_PARAMETER." + parameterRowid, 
			queryCriteria, 
			DataObjectType.CLEANSE_FUNCTION_PARAMETER );
	}
	
	public static ReposKeyConstraint getReposKeyConstraint( 
		ConnectionData connectionData, 
		String keyRowid ) {

		ReposKeyConstraint result;
		
		try {
			result = ReposKeyConstraint.getConstraint( connectionData, keyRowid );
	
			// Tables are loaded only when a constraint was found, so a missing key returns null.
			if( result != null ) {			
				result.loadTablesIntoConstraint( connectionData );
			}
		} catch( ReposException e ) {
		
			throw SipRuntimeException.createAlreadyExternalized(
				e.getErrorCode(), 
				e.getMainMessage(), 
				SipRuntimeException.getAllMessages( e ), 
				e );
		}
		
		return result;
	}
	
	public static List getKeyConstraintList(
		ConnectionData connectionData, 
		String tableName ) {

		List 			result = null;
		ReposTable	table = null;
		
		try {
			table = ReposTable.getTableByName( connectionData, tableName );
			
			if( table==null ) {
				throw new SipRuntimeException(
						"SIP-14137", 
						new String[]{"table", tableName},
						null, null);
			}
			
	
			result = ReposKeyConstraint.getForeignKeyConstraintsOnOrRelatedToTable( connectionData, table  );
			// transmit full information... so importing or exporting objects which just refer the key objects is 
			// possible without having to export entire Table objects which will cause tables defined in other packages 
			// to be duplicated
			ReposKeyConstraint.loadTablesIntoConstraints( connectionData, result );
            // only want constraints for sibling tables to the original because what we are interested in is parents and children
            // if we have packages in the middle of a hierarchy we will get tables which link to the packages but are siblings to the
            // original table
            for( int i = 0; i < result.size(); i++ ) {
                ReposKeyConstraint constraint = (ReposKeyConstraint)result.get( i );
                // A constraint is dropped only when neither its table nor its parent is a base or
                // dependent object.
                if( !constraint.getConstraintTable().getType().equals( TableType.BASE_OBJECT ) &&
                    !constraint.getConstraintTable().getType().equals( TableType.DEPENDENT_OBJECT ) &&
                    !constraint.getParentTable().getType().equals( TableType.BASE_OBJECT ) &&
                    !constraint.getParentTable().getType().equals( TableType.DEPENDENT_OBJECT ) ) {
                    
                    result.remove( i );
                    // The index is stepped back after each removal so the element that shifted
                    // into slot i is also checked.
                    --i;
                }
            }

		} catch( ReposException e ) {
		
			throw SipRuntimeException.createAlreadyExternalized(
				e.getErrorCode(), 
				e.getMainMessage(), 
				SipRuntimeException.getAllMessages( e ), 
				e );
		}
		
		return result;	
	}
	
    /**
     * Gets the ReposColumn for the column name and parent table name extracted from the uid.
     * Requires that the parent table or package for the column already exists in
     * the database.
     * @param connectionData
     * @param uid
     */
	public static ReposColumn createReposColumn(
		ConnectionData connectionData,
		String uid ) {

		ReposColumn reposObject = null;
		ReposTable reposTable = null;

		if( uid == null || uid.length() == 0 ) {
			
			throw new SipRuntimeException( "SIP-14129", null, null, null );
		}
		
		StringTokenizer stringTokenizer = new StringTokenizer( uid, "|" );

		// Unlike getReposColumnDataObjectByUid, the uid here has no prefix and is split directly
		// into table and column.
		if( stringTokenizer.countTokens() != 2 ) { 
		
			throw new SipRuntimeException( "SIP-14129", null, null, null );
		}
		
		String tableName = stringTokenizer.nextToken();
		String columnName = stringTokenizer.nextToken();

		try {

			reposTable = ReposBaseObject.getTableByName( connectionData, tableName );
		
		} catch(ReposException re) {

			throw SipRuntimeException.appendContext( "Table Name=" + tableName, re );
		}
	
		// Package tables resolve the column on the package's parent table; any other table type,
		// including a null table, fails with SIP-14141.
		if( reposTable instanceof ReposBaseObject ) {

			reposObject = reposTable.getColumnByPhysicalName( columnName );

		} else if( reposTable instanceof ReposPackage ) {
		
			ReposPackage reposPackage = ReposPackage.getPackageByNameParentLoaded( connectionData, tableName );
			reposObject = reposPackage.getParentTable().getColumnByPhysicalName( columnName );
		
		} else if( reposTable instanceof ReposRemotePackage ) {

			ReposRemotePackage reposRemotePackage = ReposRemotePackage.getPackageByNameParentLoaded( connectionData, tableName );
			reposObject = reposRemotePackage.getParentTable().getColumnByPhysicalName( columnName );
	
		} else {
		
			throw new SipRuntimeException( "SIP-14141", null, null, null );
		}

		return reposObject;
	}

	// USER METHODS
    /**
     * Gets a list of instances of the data object class used to access ORS data for all local and group users
     * @param connectionData
     */
	public static List getUsers( 
		ConnectionData	connectionData ) {
			
		return getDataObjectList( 
			connectionData, 
			DataObjectType.USER_IN_DATABASE.toString() + "_LIST", 
			null, 
			DataObjectType.USER_IN_DATABASE );
	}
	
	/**
	 * Returns a list of ReposUserInDatabaseDataObject. The list contains only unique users;
	 * members that are groups are expanded recursively into their users.
	 * 
	 * @param connectionData
	 * @param parentUid, unique identifier of a security object, it could be a role
	 */
	public static List getUsers (ConnectionData connectionData, 
				String parentUid){
		
		List<ReposUserInDatabaseDataObject> resultList = new ArrayList<ReposUserInDatabaseDataObject>();
		Set<String> groupSet = new HashSet<String>();
		Set<String> userSet = new HashSet<String>();
		
		QueryCriteria queryCriteria;
		List<ReposUserInDatabaseDataObject> users = null;
		// A parent uid whose name is REQUEST_ADMIN_USERS_ONLY lists admin users instead of the
		// members of a role.
		if("REQUEST_ADMIN_USERS_ONLY".equals(
			QuanotroObjectType.getQuanotroObjectName(parentUid)))
			queryCriteria = new QueryCriteriaSimple("ADMIN_IND", ComparisonOperator.EQUALS, 1);
		else
			queryCriteria = new QueryCriteriaSamUsersForRole(QuanotroObjectType.getQuanotroObjectName(
				parentUid, QuanotroObjectType.ROLE));
		
		
		users = getDataObjectList(connectionData, 
			DataObjectType.USER_IN_DATABASE.toString() + "_LIST" + "_" + parentUid,
			queryCriteria,
			DataObjectType.USER_IN_DATABASE );
		
		// Group members are expanded through getUsersInGroup; the shared sets keep each user once
		// and each group expanded once, even when groups nest or form cycles.
		for ( ReposUserInDatabaseDataObject user: users ){
			if ( user.getGroupIndicator().intValue() == 1 ){
				
				// I shall skip the group if I have it in the list
				if ( !groupSet.contains(user.getPrimaryKey()) ){
					getUsersInGroup( connectionData, user.getPrimaryKey(), groupSet, userSet, resultList );
				}
			}
			else{
				if( !userSet.contains( user.getPrimaryKey() )){
				
					userSet.add( user.getPrimaryKey());
					resultList.add( user );
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Find the unique user within a group. It does not return a group, but it returns
	 * a user itself
	 * @param connectionData
	 * @param rowidGroup
	 * @param groupSet, set of groups that have been already processed
	 * @param userSet, set of users that have been already added.
	 * @param resultList
	 */
	private static void getUsersInGroup (ConnectionData connectionData, 
				String rowidGroup,
				Set<String> groupSet,
				Set<String> userSet,
				List<ReposUserInDatabaseDataObject> resultList){
		
		// The group is marked before recursing so a group that contains itself, directly or
		// through others, is not expanded again.
		groupSet.add(rowidGroup);
		// Member lists are cached per group rowid, under the same "_LIST_" prefix as role member
		// lists.
		List<ReposUserInDatabaseDataObject> users = getDataObjectList(connectionData, 
				DataObjectType.USER_IN_DATABASE.toString() + "_LIST" + "_" + rowidGroup,
				new QueryCriteriaSamUsersForGroup(rowidGroup), 
				DataObjectType.USER_IN_DATABASE);
		
		for ( ReposUserInDatabaseDataObject user: users ){
			if ( user.getGroupIndicator().intValue() == 1 ){
				
				// I shall skip the group if I have it in the list
				if ( !groupSet.contains(user.getPrimaryKey()) )
					getUsersInGroup( connectionData, user.getPrimaryKey(), groupSet, userSet, resultList );
			}
			else
				if( !userSet.contains( user.getPrimaryKey() )){
				
					userSet.add( user.getPrimaryKey());
					resultList.add( user );
				}
		}
	}

	/**
	 * Gets an instance of the data object class used to access ORS data for the user with the given id string.
	 * @param connectionData
	 * @param userUidOrName
	 * @return
	 * 	Non-null object
	 */
	public static ReposUserInDatabaseDataObject getUser(
		ConnectionData connectionData, 
		String userUidOrName){
			
		return getUser( connectionData, userUidOrName, false );
	}	
	
	/**
	 * Gets an instance of the data object class used to access ORS data for the user with the given id string.
	 * @param connectionData
	 * @param userUidOrName
	 * @param nullIfNotFound
	 */
	public static ReposUserInDatabaseDataObject getUser(
		ConnectionData connectionData, 
		String userUidOrName,
		boolean nullIfNotFound ) {

		String userUid = makeUserUid(userUidOrName);	
		String userName = QuanotroObjectType.getQuanotroObjectName(
			userUid,
			QuanotroObjectType.USER );
			
		QueryCriteria queryCriteria = new QueryCriteriaUserRecord( userName );

		ReposUserInDatabaseDataObject user = (ReposUserInDatabaseDataObject)getDataObject(
			connectionData, 
			userUid,
			queryCriteria, 
			DataObjectType.USER_IN_DATABASE);

		// user id does not exist in sam - but its external id may
		if( user == null && !nullIfNotFound ) {
			new ReposUser();
			user = new ReposUserInDatabaseDataAccessObject(ReposUser.generateExternalUserId(userName));
		}

		return user;
	}
	
	public static ReposUserInDatabaseDataObject getUserByRowid(
		ConnectionData connectionData, 
		String userRowid ) {
			
		QueryCriteriaSimple queryCriteria = new QueryCriteriaSimple(
			"ROWID_USER", 
			ComparisonOperator.EQUALS, 
			userRowid );
			
		ReposUserInDatabaseDataObject user =
			(ReposUserInDatabaseDataObject)getDataObject(
				connectionData, 
				DataObjectType.USER_IN_DATABASE.toString() + "_BY_ROWID_" + userRowid,
				queryCriteria,
				DataObjectType.USER_IN_DATABASE );
			
		// An unknown rowid yields a placeholder object built from that rowid instead of null.
		if( user == null ) {
			user = new ReposUserInDatabaseDataAccessObject( userRowid );
		}
		return user;
	}



	/**
	 * Returns a user UID. A value that already contains a '.' is returned as is,
	 * otherwise a user UID is made from the plain name.
	 * @param userUid the user UID, or a plain user name (admin) 
	 * @return the user UID
	 */
	public static String makeUserUid( String userUid ) {	
		// Any '.' counts as already being a UID, including a leading one, which differs from the
		// position-1 check in getReposSystemDataObject.
		if (userUid.indexOf('.') >= 0){
			GetTasksProcessor.log.debug("returning user uid: " + userUid);
			return userUid;
		}
		GetTasksProcessor.log.debug("returning user uid: " + QuanotroObjectType.USER.makeUid( userUid ));
		return (QuanotroObjectType.USER.makeUid( userUid ));
	}

	
	// Batch methods
	public static List getBatchGroups( 
		ConnectionData connectionData ) {
			
		return getDataObjectList( 
			connectionData, 
			DataObjectType.JOB_GROUP.toString() + "_LIST", 
			null, 
			DataObjectType.JOB_GROUP );
	}
		
	public static ReposJobGroupDataObject getBatchGroup(
		ConnectionData connectionData, 
		String uid ) {

		String jobGroupName = QuanotroObjectType.getQuanotroObjectName( 
			uid, 
			QuanotroObjectType.BATCH_GROUP );

		QueryCriteriaSimple queryCriteria = new QueryCriteriaSimple(
			"JOB_GROUP_NAME", 
			ComparisonOperator.EQUALS, 
			jobGroupName );
			
		// load the job group
		boolean groupCached = ServerCache.getServerCache().get(
			ServerCache.CacheType.DATA_OBJECTS, "sif.ReposFactory", connectionData, uid ) != null;
		ReposJobGroupDataObject group = 
			(ReposJobGroupDataObject)getDataObject(
				connectionData, 
				uid, 
				queryCriteria, 
				DataObjectType.JOB_GROUP );

		if( group == null ) {
			throw new SipRuntimeException(
					"SIP-14137", 
					new String[]{"batch group", uid},
					null, null);
		}

		// load the job group items
		queryCriteria = new QueryCriteriaSimple(
			"ROWID_JOB_GROUP", 
			ComparisonOperator.EQUALS, 
			group.getPrimaryKey() );
			
		List jobGroupItems = getDataObjectList(
			connectionData, 
			uid + "_item_list",
			queryCriteria, 
			DataObjectType.JOB_GROUP_ITEM );

		// associate the items with the group
		ReposJobGroupItemDataObject groupItem = null;
		for( int currentItem = 0; !groupCached && currentItem < jobGroupItems.size(); ++currentItem ) {				

			groupItem = (ReposJobGroupItemDataObject)jobGroupItems.get(currentItem); 
			// Items are added only to a freshly loaded group object; a cached group already
			// holds its items.
			group.addJobGroupItem( groupItem );
		}
		
		return group;	
	}
		
	
	// HM METHODS	
	public static List getHmProfiles( ConnectionData connData) {
		return getDataObjectList(
			connData
			, DataObjectType.HM_PROFILE.toString() + "_LIST"
			, null 
			, DataObjectType.HM_PROFILE );
	}
		
	public static ReposTableDataObject getTableForHmEntity( 
		ConnectionData connData, 
		String engineTypeUid ) {
			
		QueryCriteriaBoByHmClassCode queryCriteria = new QueryCriteriaBoByHmClassCode( 
			QuanotroObjectType.getQuanotroObjectName( engineTypeUid ));
														
		return (ReposTableDataObject)getDataObject(
			connData,
			DataObjectType.TABLE.toString() + "_FOR_HM_ENTITY_" + engineTypeUid,
			queryCriteria, 
			DataObjectType.TABLE );
	}
		
	public static List getHmSandboxes( ConnectionData connData) {
		return getDataObjectList(
			connData, 
			DataObjectType.HM_SANDBOX.toString() + "_LIST", 			
		    null,
			DataObjectType.HM_SANDBOX );
	}
	
	
	// SUBJECT AREA METHODS	

	/**
	 * Returns all subject areas regardless of DSI.
	 */
	public static List<ReposSubjectAreaDataObject> getSubjectAreas(ConnectionData connectionData) {
		// Subject areas are not cached, so changes show up on the next call.
		return getDataObjectList(connectionData, 
				DataObjectType.SUBJECT_AREA.toString() + "_LIST",
				null,
				DataObjectType.SUBJECT_AREA, false);
	}

	/**
	 * Returns the subject areas of the given DSI, or all subject areas if no DSI is given.
	 */
	public static List<ReposSubjectAreaDataObject> getSubjectAreas(ConnectionData connectionData, String dsiName) {
		QueryCriteria criteria = null;
		if (!StringUtil.isEmpty(dsiName)) {
			criteria = queryEqualsString("DSI_NAME", dsiName);
		}
		// The key still contains dsiName even though caching is off, e.g. "<type>_LIST_null" for a
		// null DSI.
		String cacheComponentName = DataObjectType.SUBJECT_AREA.toString() + "_LIST_" + dsiName;
		return getDataObjectList(connectionData, cacheComponentName, criteria, DataObjectType.SUBJECT_AREA, false);
	}

	/**
	 * Gets the subject area for the given uid.
	 */
	public static ReposSubjectAreaDataObject getSubjectArea(ConnectionData connectionData, String uid) {
		// The uid is expected to hold the DSI name in segment 0 and the subject area name in
		// segment 1.
		String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
		String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
		QueryCriteriaSimple queryCriteria = new QueryCriteriaSimple("DSI_NAME", ComparisonOperator.EQUALS, dsiName);
		queryCriteria.add(LogicalOperator.AND, "NAME", ComparisonOperator.EQUALS, subjectAreaName);

		return (ReposSubjectAreaDataObject)getDataObject(
				connectionData, 
				uid,
				queryCriteria,
				DataObjectType.SUBJECT_AREA);
	}
	
	// TASK COMMANDS
	
	/**
	 * Return all task assignment configurations. No caching.
	 */
	public static List<ReposTaskAssignmentConfDataObject> getTaskAssignmentConfs(ConnectionData connectionData) {
		return getDataObjectList(connectionData, 
				DataObjectType.TASK_ASSIGNMENT_CONF.toString() + "_LIST",
				null,
				DataObjectType.TASK_ASSIGNMENT_CONF,
				false);
	}
	
	// Data Security Filter methods
	
	/**
	 * Returns data security filters for the specified DSI. No caching.
	 */
	public static List<ReposDataSecurityFilterDataObject> getDataSecurityFilters(ConnectionData connectionData, String dsiName) {
		QueryCriteriaDataSecurityFiltersForDsiName criteria = null;
		if (!StringUtil.isEmpty(dsiName)) {
			criteria = new QueryCriteriaDataSecurityFiltersForDsiName(dsiName);
		}
		return getDataObjectList(connectionData, 
				DataObjectType.DATA_SECURITY_FILTER.toString() + "_LIST_" + dsiName,
				criteria,
				DataObjectType.DATA_SECURITY_FILTER,
				false);
	}
	
	// WORKFLOW ENGINE METHODS
	
	public static ReposWorkflowEngineDataObject getReposWorkflowEngineDataObject(ConnectionData connectionData,
			String workflowName) {
		QueryCriteria queryCriteria = queryEqualsString("NAME", workflowName);
		return (ReposWorkflowEngineDataObject)getDataObject(
				connectionData,
				"WORKFLOW_ENGINE." + workflowName,
				queryCriteria,
				DataObjectType.WORKFLOW_ENGINE);
	}

	
	//	METHODS COMMON TO ALL REPOS OBJECTS
	private static DataObject getDataObject( 
		ConnectionData 		connectionData,
		String				uid,
		QueryCriteria 		criteria, 
		DataObjectType 		dataObjectType ) {

		// Single objects are cached under this path, keyed by the uid argument, so two lookups
		// that build the same uid share one entry even if their criteria differ; every caller must
		// make its uid unique to the object it asks for.
		String pathToCache = "sif.ReposFactory";
		DataObject resultObject = null;
	
		// check the cache
		resultObject = (DataObject)ServerCache.getServerCache().get(
			ServerCache.CacheType.DATA_OBJECTS, 
			pathToCache, 
			connectionData, 
			uid );

		// A cached hit returns the same instance to every caller, so callers that mutate a
		// returned data object change it for later lookups too.
		if( resultObject != null ) {

			return resultObject;
		}
		
		// get the data object from the ORS
		try {

			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			resultObject = dataAccessManager.loadDataObject( dataObjectType, criteria );
	
		} catch (DataAccessException e) {

			// Load failures surface as SIP-14132 carrying the uid, not the query, so the message
			// identifies the cache key that was being resolved.
			throw new SipRuntimeException( "SIP-14132", uid, null, e);
		}
		
		// cache the data object
		if( resultObject != null ) {
	
			ServerCache.getServerCache().autonomousPut( 
				ServerCache.CacheType.DATA_OBJECTS, 
				pathToCache, 
				connectionData, 
				uid, 
				resultObject );
		}

		return resultObject;
	}
	
	/**
	 * Gets a filtered list of data objects of the specified type from the ORS.
	 *  
	 *  @param connectionData
	 *     The connection to the ORS.
	 * 	@param dataObjectType
	 *     The type of data object of which a list is to be retrieved.
	 * 	@param columnName
	 *     The name of the column to filter for. Only the object with a value matching
	 *     the value specified by <code>rowid</code> will be returned.
	 * 	@param rowid
	 *     The value to filter for. Only the object with a value matching
	 *     the value specified by <code>rowid</code> will be returned.
	 */	
	private static List getFilteredDataObjectList(
	    ConnectionData      connectionData, 
	    DataObjectType      dataObjectType, 
	    String              columnName,
	    String              rowid) {

		// Both the filter column and value are required, because a null value would silently
		// produce an unfiltered or always-false query; the cache key embeds both, e.g.
		// "MATCH_RULEFILTERED_LIST.ROWID_MATCH_SET=<rowid>".
		QueryCriteria queryCriteria = null;
		if(columnName == null || rowid == null) {
			throw new IllegalArgumentException(
				"column name and value must be specified to query for a filtered data object list.");
		}
		queryCriteria = queryEqualsRowid(columnName, rowid);
		
		return getDataObjectList(
			connectionData, 
			dataObjectType.toString() + "FILTERED_LIST." + columnName + "=" + rowid, 
			queryCriteria, 
			dataObjectType);
	}

	private static List getDataObjectList(
		ConnectionData 	connectionData, 
		String			parentUid, 
		QueryCriteria	criteria, 
		DataObjectType	dataObjectType) {
			
		return getDataObjectList(
			connectionData, 
			parentUid, 
			criteria, 
			dataObjectType,
			true);
	}
	
	private static List getDataObjectList(
		ConnectionData 	connectionData, 
		String			parentUid, 
		QueryCriteria	criteria, 
		DataObjectType	dataObjectType,
		boolean			useCache) {

			
		// Lists use a separate cache path and the DISABLE_WHEN_LOCK cache type, so list entries
		// and single-object entries never collide even when a list key and a uid are the same
		// string.
		String pathToCache = "sif.ReposFactory.list";
		List resultList = null;
		
		if( useCache ) {
		
			// check the cache
			resultList = (List)ServerCache.getServerCache().get(
				ServerCache.CacheType.DISABLE_WHEN_LOCK, 
				pathToCache, 
				connectionData, 
				parentUid );
			// A cached list is the shared instance; callers that remove elements from it
			// (getQueries, getKeyConstraintList) alter the cached copy as well.
			if( resultList != null ) {
	
				return resultList;
			}
		}
		
		// get the list of data objects from the ORS
		try {

			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			
			// A null criteria means no filter, so the whole table of that data object type is
			// loaded.
			if( criteria != null ) {

				resultList = dataAccessManager.loadDataObjects( dataObjectType, criteria );
			} else {
			
				resultList = dataAccessManager.loadDataObjects( dataObjectType );
			}
	
		} catch (DataAccessException e) {

			throw new SipRuntimeException( "SIP-14132", dataObjectType, null, e);
		}
		
		// Unlike single objects, an empty or null list result is still cached when caching is on.
		if( useCache ) {
		
			// cache the list of data objects
			ServerCache.getServerCache().autonomousPut( 
				ServerCache.CacheType.DISABLE_WHEN_LOCK, 
				pathToCache, 
				connectionData, 
				parentUid, 
				resultList );
		}

		return resultList;
	}


	/**
	 * Values are passed as bound parameters rather than concatenated into the SQL text.
	 */
	private static QueryCriteria queryEqualsString(
		String columnName,
		String value ) {
	
		return new QueryCriteriaSimpleBoundParameter( 
			columnName, 
			ComparisonOperator.EQUALS, 
			value );
	}
	
	/**
	 * Rowids are padded before binding so a shorter rowid still compares equal to the stored
	 * fixed-width value; cache keys built by callers use the unpadded rowid.
	 */
	private static QueryCriteria queryEqualsRowid(
		String columnName,
		String rowid ) {
	
		return new QueryCriteriaSimpleBoundParameter( 
			columnName, 
			ComparisonOperator.EQUALS, 
			StringUtil.padRowid( rowid ) );
	}
}
