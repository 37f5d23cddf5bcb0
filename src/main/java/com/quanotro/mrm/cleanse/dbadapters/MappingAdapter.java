/*
 * Converts cleanse mapping records into Mapping beans and back, using DataAccessManager for
 * repository rows and direct JDBC for the two column-usage checks. The three read methods share
 * one pattern: look in ServerCache under a component name built from the class and method name
 * plus a per-call key, and on a miss build beans, fill each one's column map, then store the
 * result. Column maps always hold column rowid to parameter rowid, with rowids trimmed on read.
 * Saving either writes rows through DataAccessManager or only edits the mapping list of an
 * MrmRepository.
 */
package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class MappingAdapter {
	/**
	 * Passed into each ReposException so load failures are logged here, and used for the warning
	 * in the repository save.
	 */
	private static Category log = Logger.getLogger( MappingAdapter.class );
	
	/**
	 * Loads the mapping data objects for the given uids
	 * 
	 * @param connData The connection data
	 * @param uids Map Ids
	 * @return Map with uid as key and ReposCleanseMappingDataObject value
	 * @throws DataAccessException
	 */
	public Map<String,ReposCleanseMappingDataObject> getMappingDataObjects( ConnectionData connData, Collection<String> uids ) 
		throws DataAccessException
	{
		// A fresh map is returned on every path; null or empty uids give an empty map without
		// touching the database.
		Map<String,ReposCleanseMappingDataObject> result = new HashMap<String,ReposCleanseMappingDataObject>();
		
		if ( uids == null || uids.isEmpty() ) {
			return result;
		}
		// Uids are turned into plain mapping names, since the query matches the MAP_NAME column
		// and not the uid.
		List<String> mapNames = QuanotroObjectType.getQuanotroObjectNames( uids, QuanotroObjectType.MAPPING );		 
		QueryCriteria qc = new QueryCriteriaSimple( new InComparison( "MAP_NAME", mapNames, true ) );		
		List<ReposCleanseMappingDataObject> maps = new DataAccessManager( connData )
			.loadDataObjects( DataObjectType.CLEANSE_MAPPING, qc  );
		
		for ( ReposCleanseMappingDataObject map : maps ) {
			// Keys are rebuilt from each loaded row's name, so a requested uid with no matching
			// row simply has no entry, and no placeholder is added.
			result.put( QuanotroObjectType.MAPPING.makeUid( map.getName() ), map );
		}
		
		return result;
	}
	
	/**
	 * Loads all mappings together with their column mappings.
	 */
	public List<Mapping> loadMappings( ConnectionData connectionData ) throws ReposException {
		// The component name "MappingAdapter.loadMappings" together with connectionData and the
		// key "mappings" identifies the one cache entry for the full list.
		final String cacheComponentName =
			(new StringBuilder()).append( com.quanotro.mrm.cleanse.dbadapters.MappingAdapter.class
				.getSimpleName() ).append( "." ).append( "loadMappings" ).toString();
		final String cacheKey = "mappings";
		// A non-null value is a hit and skips all queries; this method only ever stores a non-null
		// list, so null means nothing is cached yet.
		List<Mapping> cachedData = ( List<Mapping> )ServerCache.getServerCache().get( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey );
		if( cachedData != null )
			return cachedData;
		try {
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			// Both tables are read in full with no criteria, so this costs two queries in total,
			// unlike the per-mapping column queries of the landing-table method.
			List mappingDataObjects = dataAccessManager.loadDataObjects( DataObjectType.CLEANSE_MAPPING );
			List columnMappingDataObjects = dataAccessManager.loadDataObjects( DataObjectType.CLEANSE_COLUMN_MAPPING );
			List<Mapping> mappings = new ArrayList<Mapping>();

			// Index by trimmed mapping rowid so each column mapping row below can find its owner
			// without another query.
			Map<String, Mapping> map = new HashMap<String, Mapping>();
			ReposCleanseMappingDataObject mappingObject;
			Mapping mapping;
			// The for-update clause runs after the body, so each mapping is indexed only after its
			// rowid has been set from the row.
			for( Iterator iterator = mappingDataObjects.iterator(); iterator.hasNext(); map
					.put( mapping.getRowid(), mapping ) ) {
				mappingObject = ( ReposCleanseMappingDataObject )iterator.next();
				mapping = new Mapping();
				// Rowids are trimmed here and again on column rows so the map keys and the lookups
				// at the column step compare equal.
				mapping.setRowid( mappingObject.getRowid().trim() );
				mapping.setName( mappingObject.getName() );
				mapping.setDescription( mappingObject.getDescription() );
				mapping.setSourceTableRowid( mappingObject.getSourceTableRowid().trim() );
				mapping.setTargetTableRowid( mappingObject.getTargetTableRowid().trim() );
				mapping.setFunctionRowid( mappingObject.getFunctionRowid().trim() );
				mapping.setSqlWhereClause( mappingObject.getSqlWhereClause() );
				// The stored indicator becomes a boolean here; getHubObject and saveMapping turn
				// it back with BooleanUtil.asInteger.
				mapping.setDistinctIndicator( BooleanUtil.isTrue( mappingObject.getDistinctIndicator() ) );
				// Clearing new and dirty marks the bean as matching its stored row, so saveMapping
				// later takes the load-and-update path rather than creating a row.
				mapping.setNew( false );
				mapping.setDirty( false );
				mappings.add( mapping );
			}

			for( Iterator iterator = columnMappingDataObjects.iterator(); iterator.hasNext(); ) {
				ReposCleanseColumnMappingDataObject columnMappingObject = ( ReposCleanseColumnMappingDataObject )iterator
						.next();
				String mapId = columnMappingObject.getMapRowid().trim();
				String parameterId = columnMappingObject.getParameterRowid().trim();
				String columnId = columnMappingObject.getColumnRowid().trim();
				// Finds the owning mapping by the column row's trimmed map rowid, filled in by the
				// first loop.
				mapping = map.get( mapId );
				// Keyed by column rowid, so a second row for the same column under one mapping
				// replaces the parameter put by the first.
				mapping.getColumnMappings().put( columnId, parameterId );
			}

			// Only a fully built list reaches the cache; a DataAccessException skips this put and
			// is rethrown as ReposException.
			ServerCache.getServerCache().autonomousPut( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
					connectionData, cacheKey, mappings );
			return mappings;
		} catch( DataAccessException e ) {
			throw new ReposException( e, "Couldn't load the mappings.", log, connectionData.toString() );
		}
	}

	/**
	 * Load a mapping by the given staging table id
	 */
	public Mapping getMappingForStagingTable( ConnectionData connectionData, String stagingTableId )
			throws ReposException {
		final String cacheComponentName =
			(new StringBuilder()).append( com.quanotro.mrm.cleanse.dbadapters.MappingAdapter.class
				.getSimpleName() ).append( "." ).append( "getMappingForStagingTable" ).toString();
		// One cache entry per staging table id, under this method's own component name.
		final String cacheKey = stagingTableId;
		Mapping cachedData = ( Mapping )ServerCache.getServerCache().get( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey );
		if( cachedData != null )
			return cachedData;
		try {
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			// Selects the mapping whose target table is the staging table; loadDataObject yields a
			// single object, not a list.
			QueryCriteria mappingCriteria = new QueryCriteriaByRowId( "ROWID_TGT_TABLE",
					stagingTableId );
			ReposCleanseMappingDataObject mappingObject = ( ReposCleanseMappingDataObject )dataAccessManager
					.loadDataObject( DataObjectType.CLEANSE_MAPPING, mappingCriteria );
			// A missing mapping returns null before the cache put, so later calls for this id
			// query again.
			if( mappingObject == null ) {
				return null;
			}
			Mapping mapping = new Mapping();
			mapping.setRowid( mappingObject.getRowid().trim() );
			mapping.setName( mappingObject.getName() );
			mapping.setDescription( mappingObject.getDescription() );
			mapping.setSourceTableRowid( mappingObject.getSourceTableRowid().trim() );
			mapping.setTargetTableRowid( mappingObject.getTargetTableRowid().trim() );
			mapping.setFunctionRowid( mappingObject.getFunctionRowid().trim() );
			mapping.setSqlWhereClause( mappingObject.getSqlWhereClause() );
			mapping.setDistinctIndicator( BooleanUtil.isTrue( mappingObject.getDistinctIndicator() ) );
			mapping.setNew( false );
			mapping.setDirty( false );
			// Column rows are fetched for this mapping only, matched on its trimmed rowid.
			QueryCriteria columnCriteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP", mapping.getRowid());
			List columnMappingDataObjects = dataAccessManager.loadDataObjects(
					DataObjectType.CLEANSE_COLUMN_MAPPING, columnCriteria);

	 		for (Iterator iterator = columnMappingDataObjects.iterator(); iterator.hasNext();) {
				ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) iterator
						.next();
				String mapId = columnMappingObject.getMapRowid().trim();
				String parameterId = columnMappingObject.getParameterRowid().trim();
				String columnId = columnMappingObject.getColumnRowid().trim();
				// Same column-to-parameter layout as in loadMappings, with later rows for a column
				// overwriting earlier ones.
				mapping.getColumnMappings().put(columnId, parameterId);
			}
			// The bean is cached only after its column map is complete.
			ServerCache.getServerCache().autonomousPut( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
					connectionData, cacheKey, mapping );
			return mapping;
		} catch( DataAccessException e ) {
			throw new ReposException( e, "Couldn't load the mappings.", log, connectionData.toString() );
		}
	}

	/**
	 * Retrieves mappings in which this table participates as a source table.
	 */
	public List getMappingsForLandingTable( ConnectionData connectionData, String landingTableId )
			throws ReposException {
		final String cacheComponentName =
			(new StringBuilder()).append( com.quanotro.mrm.cleanse.dbadapters.MappingAdapter.class
				.getSimpleName() ).append( "." ).append( "getMappingsForLandingTable" ).toString();
		// One cache entry per landing table id.
		final String cacheKey = landingTableId;
		List cachedData = ( List )ServerCache.getServerCache().get( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey );
		if( cachedData != null )
			return cachedData;
		try {
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			// Matches on the source table column, so a landing table may yield several mappings.
			QueryCriteria mappingCriteria = new QueryCriteriaByRowId( "ROWID_SRC_TABLE", landingTableId );
			List objectList = dataAccessManager.loadDataObjects( DataObjectType.CLEANSE_MAPPING, mappingCriteria );
			
			// Only a null result skips caching; an empty result goes on and caches an empty list.
			if( objectList == null ) {
				return null;
			}
			
			List list = new ArrayList();
			Mapping mapping;
			// Each bean is appended by the for-update clause once its body, including its column
			// map, is done.
			for( Iterator it = objectList.iterator(); it.hasNext(); list.add( mapping ) ) {
				ReposCleanseMappingDataObject dto = ( ReposCleanseMappingDataObject )it.next();
				mapping = new Mapping();
				mapping.setRowid( dto.getRowid().trim() );
				mapping.setName( dto.getName() );
				mapping.setDescription( dto.getDescription() );
				mapping.setSourceTableRowid( dto.getSourceTableRowid().trim() );
				mapping.setTargetTableRowid( dto.getTargetTableRowid().trim() );
				mapping.setFunctionRowid( dto.getFunctionRowid().trim() );
				mapping.setSqlWhereClause( dto.getSqlWhereClause() );
				mapping.setDistinctIndicator( BooleanUtil.isTrue( dto.getDistinctIndicator() ) );
				mapping.setNew( false );
				mapping.setDirty( false );
				// Issues one column query per mapping found, so the query count grows with the
				// number of mappings for the table.
				QueryCriteria columnCriteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP", mapping.getRowid());
				List columnMappingDataObjects = dataAccessManager.loadDataObjects(
						DataObjectType.CLEANSE_COLUMN_MAPPING, columnCriteria);

		 		for (Iterator iterator = columnMappingDataObjects.iterator(); iterator.hasNext();) {
					ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) iterator
							.next();
					String mapId = columnMappingObject.getMapRowid().trim();
					String parameterId = columnMappingObject.getParameterRowid().trim();
					String columnId = columnMappingObject.getColumnRowid().trim();
					mapping.getColumnMappings().put(columnId, parameterId);
				}

			}

			ServerCache.getServerCache().autonomousPut( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
					connectionData, cacheKey, list );
			// Returns a raw List of Mapping beans, in the order the data access layer returned the
			// rows.
			return list;
		} catch( DataAccessException e ) {
			throw new ReposException( e, "Couldn't load the mappings.", log, connectionData.toString() );
		}
	}


    /**
     * Method saves the mapping into the MrmRepository object instead of the database.
     *
     * @param connectionData
     * @param mapping
     * @throws DataAccessException
     */
    public void saveMapping(ConnectionData connectionData, Mapping mapping, MrmRepository mrmRepository)
    throws DataAccessException {
        // All changes go into the list returned by getMappings; nothing is written to the
        // database.
        List<MrmMapping> mappings = mrmRepository.getMappings();
        //remove previous one for modification operations
        if (!mapping.isNew()) {
            // Existing entries are found by name, not rowid; if none is found only a warning is
            // logged and the add below still runs.
            MrmMapping m = mrmRepository.findMappingByName(mapping.getName());
            if (m != null) {
                mappings.remove(m);
            } else {
                log.warn("Mapping " + mapping.getName() + "  exist, but could not be removed!");
            }
        }
        // if mapping was deleted, just remove it from list of mappings
        if (mapping.isDeleted()) {
            // A deleted mapping ends after removal, so it is not re-added; a mapping that is both
            // new and deleted changes nothing.
            return;
        }
        //get hub object representation and add it to the list of mappings
        MrmMapping mrmMapping = getHubObject(connectionData, mapping);
        // The rebuilt entry is appended at the end rather than put back at the removed entry's
        // position.
        mappings.add(mrmMapping);
    }

    /**
     * Method returns the hub format of the mapping: generate it's rowID and map columns.
     * Mapping object with specified ConnectionData object are not saved into the
     * database.
     *
     * @param connectionData
     * @param mapping
     * @return MrmMapping object
     * @throws DataAccessException
     */
    public MrmMapping getHubObject(ConnectionData connectionData, Mapping mapping)
    throws DataAccessException {
        // Builds an uncommitted data object; each call gets a newly generated rowid, so the
        // Mapping's own rowid is not carried into the result.
        DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
        //take care about new rowIDs
    	ReposCleanseMappingDataAccessObject mappingDataObject = (ReposCleanseMappingDataAccessObject)
    		dataAccessManager.createDataObject( DataObjectType.CLEANSE_MAPPING );
        // use a newly generated rowid as primary key
        mappingDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
        mappingDataObject.setName(mapping.getName());
        mappingDataObject.setDescription(mapping.getDescription());
        mappingDataObject.setSourceTableRowid(mapping.getSourceTableRowid());
        mappingDataObject.setTargetTableRowid(mapping.getTargetTableRowid());
        mappingDataObject.setSqlWhereClause(mapping.getSqlWhereClause());
        // Boolean back to the integer form read by BooleanUtil.isTrue in the load methods.
        mappingDataObject.setDistinctIndicator(BooleanUtil.asInteger(mapping.getDistinctIndicator()));
        mappingDataObject.setFunctionRowid(mapping.getFunctionRowid());
        
        MrmMapping mrmMapping = new MrmMapping();
        // The bean's column map, column rowid to parameter rowid, goes into the hub object
        // alongside the built header.
        mrmMapping.setColumnMappings(mapping.getColumnMappings());
        mrmMapping.setMapping(mappingDataObject);
        return mrmMapping;
    }

    /**
     * Saves the mapping into database.
     */
    public void saveMapping(ConnectionData connectionData, Mapping mapping) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
        
        // Deletion loads the stored header by rowid and commits it marked as deleted, with its
        // column mappings (the repository's loader finds no mapping for a column mapping left).
        if( mapping.isDeleted() ) {
            // One criteria object on the mapping's rowid serves both the column rows and the
            // header lookup below.
            QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                    mapping.getRowid());
            for (Iterator iterator = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING,
                    criteria).iterator(); iterator.hasNext();) {
                ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) iterator.next();
                columnMappingObject.markAsDeleted();
                // Each row is committed on its own, so a failure part way leaves the earlier
                // deletions in place.
                dataAccessManager.commit(columnMappingObject);
            }
            ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) dataAccessManager
            	.loadDataObject( DataObjectType.CLEANSE_MAPPING, criteria );
            mappingObject.markAsDeleted();
            dataAccessManager.commit(mappingObject);
            return;
        }
        
        // The header is written only when the bean reports a change, but the column sync below
        // runs on every non-deleted save.
        if ( mapping.hasChanged() ) {
        	ReposCleanseMappingDataObject mappingObject = null;
            // Source and target table rowids are set only when creating, so saving an existing
            // mapping never changes its tables.
            if ( mapping.isNew() ) {
            	mappingObject = (ReposCleanseMappingDataObject) dataAccessManager.createDataObject(
                        DataObjectType.CLEANSE_MAPPING);
            	mappingObject.setSourceTableRowid(mapping.getSourceTableRowid());
                mappingObject.setTargetTableRowid(mapping.getTargetTableRowid());
            } else {
                QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                        mapping.getRowid());
                // Loads the stored header by the mapping's rowid and overwrites only the editable
                // fields set below.
                mappingObject = (ReposCleanseMappingDataObject) dataAccessManager
                	.loadDataObject( DataObjectType.CLEANSE_MAPPING, criteria );
            }
            mappingObject.setName(mapping.getName());
            mappingObject.setDescription(mapping.getDescription());
            mappingObject.setFunctionRowid(mapping.getFunctionRowid());
            mappingObject.setDistinctIndicator(BooleanUtil.asInteger(mapping.getDistinctIndicator()));
            mappingObject.setSqlWhereClause(mapping.getSqlWhereClause());
            dataAccessManager.commit(mappingObject);
            // After commit a new bean takes the generated rowid, and the flags are cleared so a
            // repeat save with the same bean updates this row.
            if (mapping.isNew()) mapping.setRowid(mappingObject.getRowid());
            mapping.setDirty(false);
            mapping.setNew(false);
        }
        
        // Column mappings are synced after the header save, so a new mapping already has its rowid
        // from the commit above. Stored rows whose column is no longer in the in-memory map are
        // deleted; ones still present are kept unless their parameter changed, then they are replaced.
        QueryCriteria criteria = new QueryCriteriaByRowId("ROWID_CL_TABLE_FUNCTION_MAP",
                mapping.getRowid());
        List columnMappingDataObjects = dataAccessManager.loadDataObjects(
        		DataObjectType.CLEANSE_COLUMN_MAPPING, criteria);
        // The list starts as every in-memory column; columns whose stored row already matches are
        // removed, leaving only those that need a new row.
        List list = new ArrayList();
        Map map = mapping.getColumnMappings();
        list.addAll(map.keySet());
        ReposCleanseColumnMappingDataObject columnMappingObject;
        String columnId;
        String parameterId;
        for (Iterator iterator = columnMappingDataObjects.iterator(); iterator.hasNext();) {
            columnMappingObject = (ReposCleanseColumnMappingDataObject) iterator
                    .next();
            columnId = columnMappingObject.getColumnRowid().trim();
            parameterId = (String) map.get(columnId);
            // Example: stored C1 to P1 with memory C1 to P2 deletes the row and keeps C1 in the
            // list for re-creation; stored C2 absent from memory is deleted; stored C3 to P3
            // matching memory is kept and removed from the list.
            if (parameterId == null
                    || !parameterId.equals(columnMappingObject.getParameterRowid().trim())) {
                columnMappingObject.markAsDeleted();
                dataAccessManager.commit(columnMappingObject);
            } else {
                list.remove(columnId);
            }
        }
        // What remains in list are columns mapped in memory but absent from the database or
        // whose stored row was deleted above for a changed parameter; each
        // gets a new row under this mapping's rowid.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            columnId = (String) iterator.next();
            parameterId = (String) map.get(columnId);
            // The new row is created under this mapping's rowid, which for a new mapping was set
            // just after the header commit.
            columnMappingObject = dataAccessManager.createDataObject(
                    DataObjectType.CLEANSE_COLUMN_MAPPING, mapping.getRowid());
            columnMappingObject.setColumnRowid(columnId);
            columnMappingObject.setParameterRowid(parameterId);
            dataAccessManager.commit(columnMappingObject);
        }
    }

	/**
	 * Returns a boolean that indicates if the specified column is used in any mappings.
	 */
	public boolean isColumnUsedInMappings( ConnectionData connectionData, String columnId )
			throws DataAccessException {
		// Opens its own connection from connectionData and closes it in the finally block,
		// independent of DataAccessManager.
		Connection connection = null;
		try {
			connection = connectionData.getDatabaseConnection();
			// Joins column parameters to their mapping, the mapping's function graph and that
			// graph's links, keeping links where the parameter is a direct source or target with
			// no graph component on that side.
			PreparedStatement statement = connection
					.prepareStatement("SELECT L.ROWID_CL_GRAPH_LINK, CP.ROWID_COLUMN FROM C_REPOS_CL_GRAPH_LINK L, C_REPOS_CL_COL_PARAM CP, C_REPOS_CL_TABLE_FUNCTION_MAP M, "
							+ "C_REPOS_CL_GRAPH G "
							+ "WHERE CP.ROWID_CL_TABLE_FUNCTION_MAP = M.ROWID_CL_TABLE_FUNCTION_MAP "
							+ "AND G.ROWID_CL_FUNCTION = M.ROWID_CL_FUNCTION "
							+ "AND L.ROWID_CL_GRAPH = G.ROWID_CL_GRAPH "
							+ "AND ((L.TGT_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.TGT_ROWID_CL_PARAM = CP.ROWID_CL_PARAM) OR "
							+ "(L.SRC_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.SRC_ROWID_CL_PARAM = CP.ROWID_CL_PARAM)) "
							+ "AND CP.ROWID_COLUMN = ?");
			// The id goes through StringUtil.pad with width 14, the counterpart of the trimming
			// applied to rowids read elsewhere in this class.
			statement.setString(1, StringUtil.pad(columnId, 14));
			ResultSet set = statement.executeQuery();
			// Only existence matters: the first call to next is true as soon as one matching link
			// row exists.
			boolean result = set.next();
			set.close();
			statement.close();
			return result;
		} catch (SQLException exc) {
			throw new DataAccessException(exc,
					"Database exception checking mappings: " + exc.getMessage());
		} finally {
			// Commit and close run on success and on failure; any SQLException here is dropped so
			// it cannot replace the result or the DataAccessException already thrown.
			if (connection != null) {
				try {
					connection.commit();
					connection.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Runs the same join as isColumnUsedInMappings but collects the function rowid of every
	 * matching link, returning an empty list when the column is not linked.
	 */
	public List getColumnUsedInMappings( ConnectionData connectionData, String columnId )
			throws DataAccessException {
		Connection connection = null;
		List list = new ArrayList();
		try {
			connection = connectionData.getDatabaseConnection();
			PreparedStatement statement = connection
					.prepareStatement("SELECT M.ROWID_CL_FUNCTION, L.ROWID_CL_GRAPH_LINK, CP.ROWID_COLUMN FROM C_REPOS_CL_GRAPH_LINK L, C_REPOS_CL_COL_PARAM CP, C_REPOS_CL_TABLE_FUNCTION_MAP M, "
							+ "C_REPOS_CL_GRAPH G "
							+ "WHERE CP.ROWID_CL_TABLE_FUNCTION_MAP = M.ROWID_CL_TABLE_FUNCTION_MAP "
							+ "AND G.ROWID_CL_FUNCTION = M.ROWID_CL_FUNCTION "
							+ "AND L.ROWID_CL_GRAPH = G.ROWID_CL_GRAPH "
							+ "AND ((L.TGT_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.TGT_ROWID_CL_PARAM = CP.ROWID_CL_PARAM) OR "
							+ "(L.SRC_ROWID_CL_GRAPH_COMPONENT IS NULL AND L.SRC_ROWID_CL_PARAM = CP.ROWID_CL_PARAM)) "
							+ "AND CP.ROWID_COLUMN = ?");
			statement.setString(1, StringUtil.pad(columnId, 14));
			ResultSet set = statement.executeQuery();
			while (set.next()) {
				// One entry per matching row, so a function with several qualifying links appears
				// several times; values are added untrimmed as getObject returns them.
				list.add(set.getObject(1));
			}
			set.close();
			statement.close();
			return list;
		} catch (SQLException exc) {
			throw new DataAccessException(exc,
					"Database exception checking mappings: " + exc.getMessage());
		} finally {
			if (connection != null) {
				try {
					// Same cleanup as the boolean check: commit then close, with errors at this
					// stage ignored.
					connection.commit();
					connection.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}
	}	
	
}
