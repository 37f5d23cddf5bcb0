package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds the entity graph level by level from the request coordinates, collecting relationships
 * until the graph is exhausted or a limit is hit.
 */
public class EntityGraph {
	
	private static final Logger log = Logger.getLogger(EntityGraph.class);
	
	private HmEntityGraphRequest request;
	
	private ReposHmConfig hmConfig = null;
	
	// all the rels 
	private Set<HmIdClassPair> rels = new HashSet<HmIdClassPair>();
	
	// all the business objects, keyed by global unique key
	private Map<String, HmEntityInfo> entityInfoMap = new HashMap<String, HmEntityInfo>();
	
	/**
	 * Everything needed by entity graph to load from the db
	 */
	private EntityGraphLoader entityGraphLoader;
	
	enum QueryType {
		PS_BOTH_BO(0),
		PS_JUST_BO1(1),
		PS_JUST_BO2(2);
		
		int index;
		QueryType(int index){
			this.index = index;
		}
		
		/**
		 * Given set of Rel Ship Objects for business objects bo1 and bo2 determine which prepared statement to pick. 
		 * @param relTypes1
		 * @param relTypes2
		 * @return
		 */
		public static QueryType valueOf(Set<ReposRelationshipType> relTypes1,
				Set<ReposRelationshipType> relTypes2){
			// at least one non-empty
			if (!relTypes1.isEmpty())
				if (!relTypes2.isEmpty())
					return PS_BOTH_BO;
				else
					return PS_JUST_BO1;
			else 
				if (!relTypes2.isEmpty())
					return PS_JUST_BO2;
				else 
					throw new IllegalArgumentException();
		}
	}
	
	// maximal distance from root entities to the currently considered entities
	private int level = 0;

	private Set thisLevelEnt = null;

	private Set nextLevelEnt = null;

	private boolean totalGraphReturned;
	
	/**
	 * Construction runs the whole database load, so a finished object already holds the graph.
	 */
	EntityGraph(ConnectionData connectionData, HmEntityGraphRequest entityGraphRequest)
		throws DataAccessException, SQLException, ReposException {
		this(connectionData, entityGraphRequest,					
				ReposHmConfig.getInstance(connectionData,
						entityGraphRequest.getHmConfigUid()));
	}
	
	EntityGraph(ConnectionData connectionData,
			HmEntityGraphRequest entityGraphRequest,
			ReposHmConfig reposHmConfig)
			throws DataAccessException, SQLException, ReposException {

		this.request = entityGraphRequest;
		this.hmConfig = reposHmConfig;
		
		// The request coordinates form level 0.
		thisLevelEnt = new HashSet(entityGraphRequest.getCoordinates());
		nextLevelEnt = new HashSet();
		totalGraphReturned = true;
		
		entityGraphLoader = new EntityGraphLoader(connectionData, request, reposHmConfig, this);

		if (request.getEffectiveDate() != null) {
			entityGraphLoader.setEffectiveDate(request.getEffectiveDate());
		}
		
		loadGraph();
	}

	/*
	 * We iteratively consider all the entities on the current level and go
	 * level-by-level until a limit is exceeded or no entities are left.
	 * 
	 * @throws SQLException
	 */
	private void loadGraph()
		throws DataAccessException, SQLException
	{
		try {
			entityGraphLoader.init();
			
			// here we go through all levels
			while (canContinueToTraverse()) {
				// addEntity fills nextLevelEnt while this loop runs, so the current level is never
				// changed while it is being iterated.
				Iterator entIt = thisLevelEnt.iterator();
				// here we process all the entities on this level, and build what to get on the next level
				while (entIt.hasNext()) {
					HmIdClassPair curEntity = (HmIdClassPair) entIt.next();
					// Once a limit is hit partway through a level, the rest of that level is still
					// recorded, but its relationships are only counted and not stored.
					checkEntity(curEntity, !isLimitExceeded());
				}
				thisLevelEnt = nextLevelEnt;
				nextLevelEnt = new HashSet();
				level++;
			}
			
			// Under a soft limit the traversal can stop on depth alone, yet a relationship count
			// over the total limit still marks the graph incomplete.
			if (isTotalRelsExceeded())
				totalGraphReturned = false;					
			
			// checking for the rels of a leaf entity
			if (request.countLeafRels()) {
				Iterator entIt = thisLevelEnt.iterator();
				while (entIt.hasNext()) {
					HmIdClassPair curEntity = (HmIdClassPair) entIt.next();
					checkEntity(curEntity, false);
				}
			}
			
			log.debug("Num Entities=" + entityInfoMap.size() + ", Num Rels="
					+ getNumRels());
		}
		finally {
			// JDBC resources are closed even when a load fails.
			entityGraphLoader.closeJdbc();
		}		
	}	

	/*
	 * Here we process a particular entity.
	 * We also collect entities which we find on the way to be ready for the next iteration.
	 * @throws DataAccessException, SQLException
	 */ 
	private void checkEntity(HmIdClassPair entity, boolean getRels) throws SQLException, DataAccessException {
		Set<ReposPackage> relPacks = request.getDisplayRelPackagesForEntity(entity);
		
		RelLoadResult res = getRelationships(entity, relPacks, getRels);
		
		HmEntityInfo entInfo = new HmEntityInfo(entity, res.count, res.limitExceeded, level);
		// An entity already recorded at an earlier level is replaced by this newer record with the
		// current level.
		entityInfoMap.put(entInfo.getGlobalUniqueKey(), entInfo);
	}

	private static class RelLoadResult {
		
		private int count;
		private boolean limitExceeded;
		
		public RelLoadResult(int count, boolean limitExceeded) {
			this.count = count;
			this.limitExceeded = limitExceeded;
		}
	};	
	
	/*
	 * Loads the rels for a given entity from each relationship package.
	 * 
	 * returns number of rels for a given entity
	 * Note that the returned number includes duplicates unless the rels are created.
	 *  
	 * @param needCreateRels whether we want to store relationships ids (so as to count them) or not.
	 */
	private RelLoadResult getRelationships(HmIdClassPair entity, Set relPacks, boolean needCreateRels)
			throws DataAccessException, SQLException {
		int numDupRels = 0;

		log.debug("Level=" + level + ": Getting relationships for " + entity);
		// The context starts from the relationships loaded so far, so each entity's load is
		// checked against the limit for the whole graph.
		EntityGraphLoader.EntityLoadContext entityLoadContext = new EntityGraphLoader.EntityLoadContext(request.getTotalRelsLimit(), request.getListNodeThreshold(), getNumRels());

		Iterator relIt = relPacks.iterator();
		while (relIt.hasNext()) {
			ReposPackage curPack = (ReposPackage) relIt.next();
			entityGraphLoader.loadRelationships(curPack, entity, entityLoadContext);
			// stop once the rel limit is exceeded
			if (entityLoadContext.isRelLimitExceeded()) {
				break;
			}
		}
		
		// This count is taken before duplicates are removed; it stays as is when relationships are
		// not stored.
		int relCount = entityLoadContext.getFutureRelsCount();

		if (entityLoadContext.canLoadEntityRels()) {
			if (needCreateRels) {
				numDupRels = entityGraphLoader.completeEntityLoading(entityLoadContext);
				logDuplicateRels(numDupRels);
				relCount -= numDupRels;
			}
		} else
			totalGraphReturned = false;
		
		return new RelLoadResult(relCount, entityLoadContext.isRelLimitExceeded());
	}

	private void logDuplicateRels(int numDupRels) {
		if (numDupRels > 0) {
			if (log.isDebugEnabled()) {
				log.debug("Level=" + level + ": " + numDupRels + " relationships were already loaded.");
			}
		}
	}
	
	/**
	 * @return true if relationship was duplicate.
	 */
	public boolean addEntity(ReposPackage curPack, String relRowid,
			String relTypeValue, String firstEntityId, String secondEntityId)
			throws DataAccessException {
		// Only the first relationship type of the package decides whether the type value is a code
		// that must be mapped to a primary key.
		boolean rtUsesCode = hmConfig.getRelTypesForDisplayPackage(curPack).get(0).usesCodeColumnForRelType();
		if (rtUsesCode) {
			relTypeValue = hmConfig.getRelationshipTypeByCode(relTypeValue).getPrimaryKey();
		}
		// here we ignore duplicate rels
		HmIdClassPair curRel = new HmIdClassPair(relRowid, relTypeValue, false);

		// The relationship is keyed by rowid and type, so a relationship reached from both ends is
		// added only once.
		if (!rels.contains(curRel)) {
			rels.add(curRel);
			addNextEntities(firstEntityId, secondEntityId, relTypeValue);
			return false;
		}
		return true;
	}

	/**
	 * Queues both entities attached to a relationship for the next level,
	 * unless they are already loaded.
	 */
	private void addNextEntities(String entityRowid1, String entityRowid2,
			String relTypeRowid) throws DataAccessException {
		ReposRelationshipType relType = (ReposRelationshipType) request
				.getRelTypesMap().get(relTypeRowid);
		if (relType == null)
			throw new DataAccessException("Relationship type with rowid "
					+ relTypeRowid + " not found in request.");

		HmIdClassPair entity;

		// Entities already in entityInfoMap or on the current level are skipped; the set removes
		// duplicates within the next level.
		entity = new HmIdClassPair(entityRowid1, relType.getBoClass1()
				.getPrimaryKey(), true);
		if (!entityInfoMap.containsKey(entity.getGlobalUniqueKey()) && !thisLevelEnt.contains(entity))
			nextLevelEnt.add(entity);

		entity = new HmIdClassPair(entityRowid2, relType.getBoClass2()
				.getPrimaryKey(), true);
		if (!entityInfoMap.containsKey(entity.getGlobalUniqueKey()) && !thisLevelEnt.contains(entity))
			nextLevelEnt.add(entity);

	}

	/**
	 * @return true
	 *  - if current level is not empty and
	 *  - if no limit is exceeded 
	 */
	private boolean canContinueToTraverse() {
		return !isCurrentLevelEmpty() && !isLimitExceeded();
	}

	/**
	 * Checks if relationships limit or level limit has been exceeded.
	 * Depending on flag "softLimit" totalRelLimit or depth limit exceedance could be "AND-ed"
	 */
	private boolean isLimitExceeded() {
		// With a soft limit the traversal stops only when depth and relationship count are both
		// exceeded; otherwise either one stops it.
		if (request.isSoftLimit())
			return isLevelExceeded() && isTotalRelsExceeded();
		else
			return isLevelExceeded() || isTotalRelsExceeded();
	}

	private boolean isTotalRelsExceeded() {
		// Strictly greater: reaching the limit exactly still allows traversal.
		return getNumRels() > request.getTotalRelsLimit();
	}

	private boolean isLevelExceeded() {
		// Level counts from 0, so a depth limit of 2 processes levels 0 and 1.
		return level >= request.getDepthLimit();
	}

	private boolean isCurrentLevelEmpty() {
		return thisLevelEnt == null || thisLevelEnt.isEmpty();
	}

	/**
	 * Returns the live set, not a copy.
	 */
	Set getRelationshipIds() {
		return rels;
	}

	Map getEntitiesInfo() {
		return entityInfoMap;
	}

	private int getNumRels() {
		return rels.size();
	}

	public boolean isTotalGraphReturned() {
		return totalGraphReturned;
	}

}
