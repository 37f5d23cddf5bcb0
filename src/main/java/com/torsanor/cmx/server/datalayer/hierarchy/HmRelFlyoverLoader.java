package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.valmeto.mdm.api.getonehop.FlyoverController;
import com.valmeto.mdm.api.getonehop.FlyoverQuery;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Loads relationship Flyovers from base objects and HM tables.
 * This class coordinates performance optimized data retrieval with BvtProvider.
 * Chunk size is limited to 500.
 *
 */
public class HmRelFlyoverLoader
{
	private static final Logger LOG = Logger.getLogger(HmRelFlyoverLoader.class);
	private HmOneHopResponse response;
	private HmOneHopRequest request;
	private FlyoverController ctrl;
	private ReposHmConfig hmConfig;
	private MrmRepository mrmRepository;

	/**
	 * Constructor of HmRelFlyoverLoader.
	 * 
	 * @param response - response that should be filled with loaded data.
	 * @param request - request to load Flyovers.
	 * @param ctrl - flyover controller providing DB connections.
	 */
	public HmRelFlyoverLoader(HmOneHopResponse response, HmOneHopRequest request, FlyoverController ctrl)
	{
		this.response = response;
		this.request = request;
		this.ctrl = ctrl;
		this.hmConfig = response.getReposHmConfig();
	}

	/**
	 * Internal storage of relationship data.
	 *
	 */
	private static class HmRelData
	{
		String rowid;
		ObjectDataObject relData;
		HmRelationship hmRel;
		EffectivePeriod period;
		ReposPackage dbPackage;

		public HmRelData(String rowid, ObjectDataObject relData, EffectivePeriod period, ReposPackage dbPkg)
		{
			this.rowid = rowid;
			this.relData = relData;
			this.period = period;
			this.dbPackage = dbPkg;
		}
	}

	/**
	 * Internal storage of entity data.
	 * We have the following pieces only to use them later.
	 */
	private static class HmEntityData
	{
		String rowid;
		ReposBoClass hmClass;
		ReposPackage entityPackage;

		public HmEntityData(String rowid, ReposBoClass hmClass, ReposPackage entityPkg)
		{
			this.rowid = rowid;
			this.hmClass = hmClass;
			this.entityPackage = entityPkg;
		}
	}

	/**
	 * Internal storage for all data loaded from the DB.
	 * We use this class to store relationships +  entities.
	 * This is not response but used only in this class.
	 */
	private static class OneHopData
	{
		private int totalRecords;
		private List<HmRelData> relationships;
		private List<HmEntityData> entities;

		OneHopData(int relCapacity, int entityCapacity)
		{
			totalRecords = 0;
			relationships = new ArrayList<>(relCapacity);
			entities = new ArrayList<>(entityCapacity);
			// The relationship list capacity doubles as the starting total, which
			// addRelEffectivePeriods later adjusts per period; the zero assignment above is
			// overwritten.
			totalRecords = relCapacity;
		}
	}

	void setMrmRepository(MrmRepository repos)
	{
		this.mrmRepository = repos;
	}

	void init() throws ReposException
	{
		RepositoryLoader reposLoader = new RepositoryLoader();
		mrmRepository = reposLoader.loadRepository(ctrl.getConnectionData(), true, true, false, false);
	}

	/**
	 * Execute the following steps
	 * 1. Load relationship data
	 * 2. Calculate relationship effective periods (validity dates)
	 * 3. Narrow relationships data according to request.
	 * 4. Calculate BVT rowid
	 * 5. Load BO (base objects) data and store in response
	 * 
	 * @return response filled with the loaded data.
	 * @throws DataAccessException, ReposException
	 */
	public HmOneHopResponse execute() throws DataAccessException, ReposException
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug(String.format("Start loading Flyover data from row %d with page size %d",
					request.getPageInfo().getRequestFirstRecord(), request.getPageInfo().getRequestPageSize()));
		}
		QueryResult queryData = Hierarchy.loadHmFlyoverDataObjects(request, false, ctrl);
		// we can have no records at all.
		if (null == queryData)
		{
			return response;
		}

		List<ObjectDataObject> resultList = queryData.getData();
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Flyover query end. retrieved Rel count is " + queryData.getTotalRows());
		}

		OneHopData hopData = new OneHopData(queryData.getTotalRows(), request.getPageInfo().getRequestPageSize());

		EffectivePeriodsProvider periodsProvider = calculateRelEffectivePeriods(resultList);
		addRelEffectivePeriods(resultList, hopData, periodsProvider);

		// perform server side paging on the local hopData.
		PageInfo pageInfo = new PageInfo(request.getPageInfo().getRequestPageSize(), 1);
		pageInfo.narrowList(hopData.relationships);
		if (LOG.isDebugEnabled())
		{
			LOG.debug(String.format("After narrowing hopData contains %d relationships", hopData.relationships.size()));
		}

		// BVT is built after narrowing, so only relationships left on the page are loaded.
		BvtProvider bvtProvider = buildBvt(hopData, periodsProvider);
		applyBvt(hopData, bvtProvider);
		LOG.debug("Get One Hop loaded.");

		return response;
	}

	/**
	 * Include the loaded relationships and entities into result after applying BVT.
	 * @param hopData - loaded relationships and entity placeholders
	 * @param bvtProvider - calculated BOs with different BVT
	 * @throws DataAccessException
	 */
	private void applyBvt(OneHopData hopData, BvtProvider bvtProvider) throws DataAccessException
	{
		// Adds to any total already in the response rather than replacing it.
		response.getPageInfo().setResponseTotalRecords(
				response.getPageInfo().getResponseTotalRecords() + hopData.totalRecords);
		for (HmRelData relData : hopData.relationships)
		{
			String tableName = getTableName(relData.dbPackage);
			// Rowids are padded here to match the keys the BVT provider returns, while the maps in
			// this class use the unpadded rowid.
			BuildBvtTask.BoBvtSet bvtSet = bvtProvider.getBvt(tableName, StringUtil.padRowid(relData.rowid));
			if (null != bvtSet)
			{
				addRelationshipToResult(bvtSet, relData);
			}
			else
			{
				// Every narrowed relationship must have a BVT set; a missing one fails the whole
				// load.
				throw new DataAccessException(String.format("BVT was not found for Hm Relationship %s %s", tableName,
						relData.rowid));
			}
		}

		for (HmEntityData entityData : hopData.entities)
		{
			String tableName = getTableName(entityData.entityPackage);
			BuildBvtTask.BoBvtSet bvtSet = bvtProvider.getBvt(tableName, StringUtil.padRowid(entityData.rowid));
			if (null != bvtSet)
			{
				addEntityToResult(bvtSet, entityData);
			}
			else
			{
				throw new DataAccessException(String.format("BVT was not found for Hm Entity %s %s", tableName,
						entityData.rowid));
			}
		}
	}

	private void addEntityToResult(BuildBvtTask.BoBvtSet bvtSet, HmEntityData entityData) throws DataAccessException
	{
		for (BuildBvtTask.BvtRecord record : bvtSet.getRecords())
		{
			HmEntity hmEntity = new HmEntity(record.getData(), entityData.hmClass);
			hmEntity.setEffectiveStartDate(record.getPeriod().getStartDate());
			hmEntity.setEffectiveEndDate(record.getPeriod().getEndDate());
			hmEntity.setEffectivePeriodComputed(true);
			response.addEntity(hmEntity);
		}
	}

	private void addRelationshipToResult(BuildBvtTask.BoBvtSet bvtSet, HmRelData relData) throws DataAccessException
	{
		for (BuildBvtTask.BvtRecord record : bvtSet.getRecords())
		{
			// Only the BVT record whose period matches the relationship period becomes a
			// relationship; the method returns after the first match, so a relationship is added
			// at most once.
			if (GetEffectivePeriodsProcessor.isSamePeriod(record.getPeriod(), relData.period))
			{
				try
				{
					ReposRelationshipType reposRelType = getReposRelType(relData.relData);
					ObjectDataObject packageData = bvtToPackage(record.getData(), relData, reposRelType);
					HmRelationship hmRel = new HmRelationship(packageData, reposRelType);
					hmRel.setEffectiveStartDate(relData.period.getStartDate());
					hmRel.setEffectiveEndDate(relData.period.getEndDate());
					hmRel.setEffectivePeriodComputed(true);
					response.addRelationship(hmRel);

					return;
				}

				catch (DataAccessException | ReposException e)
				{
					throw new DataAccessException(e, String.format("Error creating Hm Relationship for Package %s",
							relData.dbPackage.getPhysicalName()));
				}
			}
		}

		// this is probably expected after our algorithm.
		// We report it to logs only in debug mode.
		if (LOG.isDebugEnabled())
		{
			LOG.debug(String.format("Effective period [%tD, %tD] was not forund in calculated BVT rowid=%s", 
					relData.period.getStartDate(),
					relData.period.getEndDate(), relData.rowid));
		}
	}

	/**
	 * Converts input BVT data to new relationship data.
	 * 
	 * @param data
	 * @param relData
	 * @param reposRelType
	 * @return
	 * @throws DataAccessException
	 */
	private ObjectDataObject bvtToPackage(ObjectDataObject data, HmRelData relData, ReposRelationshipType reposRelType)
			throws DataAccessException, ReposException
	{
		for (ReposColumn pkgCol : relData.dbPackage.getColumns())
		{
			String pkgColName = pkgCol.getPhysicalName();
			// Package columns missing from the BVT row are filled from the parent base-object
			// column or, for the class and hierarchy columns, from the relationship row; the row
			// is changed in place.
			if (!data.doesColumnExist(pkgColName))
			{
				if (pkgCol.hasParentColumn())
				{
					String boColumnName = pkgCol.getParentColumn().getPhysicalName();
					if (data.doesColumnExist(boColumnName))
					{
						data.setColumnObject(pkgColName, data.getColumnObject(boColumnName));
					}
				}
				else if (reposRelType.getHmClassColumnNameFromDisplayPkg().equals(pkgColName))
				{
					data.setColumnObject(pkgColName, relData.relData
							.getColumnObject(HmOneHopRequest.HM_REL_TYPE_ROWID));
				}
				else if (reposRelType.getHierarchyColumnFromDisplayPkg().equals(pkgColName))
				{
					data.setColumnObject(pkgColName, relData.relData
							.getColumnObject(HmOneHopRequest.HM_HIERARCHY_ROWID));
				}
				else
				{
					// An unresolved column is logged and left absent; conversion continues.
					LOG.error(String.format("Package %s has a column %s that was not resolved.", 
							relData.dbPackage.getPhysicalName(), pkgColName));
				}
			}
		}

		return data;
	}

	/**
	 * Utility method to get relationship type from relationship data.
	 * @param dataObj
	 * @return
	 * @throws DataAccessException
	 */
	private ReposRelationshipType getReposRelType(ObjectDataObject dataObj) throws DataAccessException
	{
		String rowidRelType = (String)dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_ROWID);
		// An empty or blank type rowid falls back to lookup by relationship type code.
		if (null == rowidRelType || rowidRelType.trim().isEmpty())
		{
			return hmConfig.getRelationshipTypeByCode((String)dataObj.getColumnObject
					(HmOneHopRequest.HM_REL_TYPE_CODE));
		}
		return hmConfig.getRelationshipType(rowidRelType);
	}

	/**
	 * Calculates BVT data and store it in BvtProvider object.
	 * 
	 * @param hopData
	 * @param periodsProvider
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	private BvtProvider buildBvt(OneHopData hopData, EffectivePeriodsProvider periodsProvider) throws DataAccessException, ReposException
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Start collecting data for BVT. Number of relationships is " + hopData.relationships.size());
		}

		// One slot per relationship plus one for the anchor entity.
		DataLoadContext packageToIds = new DataLoadContext(hopData.relationships.size() + 1 /* plus anchor entity */);
		Map<String, BvtProvider.Data> forBvt = new HashMap<>();
		for (HmRelData relData : hopData.relationships)
		{
			String tableName = getTableName(relData.dbPackage);
			List<EffectivePeriod> periods = periodsProvider.getEffectivePeriods(tableName, relData.rowid);

			BvtProvider.Data boBvt = forBvt.get(tableName);
			if (null == boBvt)
			{
				boBvt = new BvtProvider.Data(relData.dbPackage);
				forBvt.put(tableName, boBvt);
			}

			// A relationship split into several periods is registered once per rowid; its entity
			// is queued only on the first occurrence.
			if (!boBvt.getBoData().containsKey(relData.rowid))
			{
				boBvt.getBoData().put(relData.rowid, periods);
				prepareEntityForLoad(packageToIds, relData.relData);
			}
		}

		// add anchor entity to load.
		prepareEntityForLoad(packageToIds, getAnchorEntityData());

		BvtProvider bvtProvider = new BvtProvider(ctrl.getConnectionData(), mrmRepository);
		LOG.debug("Before BVT startLoading");
		// completeLoading runs in the finally block, so it follows startLoading even when
		// preparing requests throws.
		bvtProvider.startLoading();
		try
		{
			finalizeDataLoadingPreparations(hopData, packageToIds, forBvt, bvtProvider);
		}
		finally
		{
			LOG.debug("Before BVT completeLoading");
			bvtProvider.completeLoading();
			LOG.debug("After BVT completeLoading");
		}
		
		return bvtProvider;
	}

	private ObjectDataObject getAnchorEntityData() throws DataAccessException
	{
		// Only the first coordinate is used as the anchor; an empty list throws.
		for (Iterator entityIt = request.getCoordinates().iterator(); entityIt.hasNext();)
		{
			HmIdClassPair curEntity = (HmIdClassPair) entityIt.next();
			ObjectDataAccessObject dataObj = new ObjectDataAccessObject();
			dataObj.setColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID, curEntity.getRowidHmClass());
			dataObj.setColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT, curEntity.getRowidObject());

			return dataObj;
		}
		throw new DataAccessException("GetOneHopRequest doesn't have anchor entity. Coordinates size is "
				+ request.getCoordinates().size());
	}

	/**
	 * Versioning enabled BOs are requested via BVT, the others are loaded
	 * with flyover queries in chunks.
	 * Also prepare information to obtain Entities data
	 * @param hopData
	 * @param packageToIds
	 * @param forBvt
	 * @param bvtProvider
	 * @throws ReposException
	 * @throws DataAccessException
	 */
	private void finalizeDataLoadingPreparations(OneHopData hopData, DataLoadContext packageToIds,
			Map<String, BvtProvider.Data> forBvt, BvtProvider bvtProvider) throws ReposException, DataAccessException
	{
		List<FlyoverQuery> lstFlyoverQuery = new ArrayList<>(hopData.relationships.size());
		for (Map.Entry<String, DataLoadContext.OneTableContext> entry : packageToIds.getEntries())
		{
			DataLoadContext.OneTableContext oneCtx = entry.getValue();
			ReposBaseObject parentTable = (ReposBaseObject) oneCtx.getCurPackage().getParentTable();
			// Versioned tables get placeholders here and their data later from BVT; other tables
			// are queried directly in chunks of 500 ids.
			if (parentTable.isVersioningEnabled())
			{
				// versioning enabled enties will be loaded via BVT. 
				bvtProvider.addRequest(toBvtProviderData(oneCtx));
				prepareEntityPlaceholders(hopData, oneCtx);
			}
			else 
			{
				List<DataLoadContext.OneTableContext> ctxList = oneCtx.adjustToLimit(500);
				for (DataLoadContext.OneTableContext smallCtx : ctxList)
				{
					Hierarchy.buildStatement(ctrl, null, request.getRecordStates(), lstFlyoverQuery, smallCtx);
				}
			}
		}

		for (BvtProvider.Data data : forBvt.values())
		{
			bvtProvider.addRequest(data);
		}

		for (FlyoverQuery flyoverQuery : lstFlyoverQuery)
		{
			addEntitiesToResult(Data.queryData(ctrl.getConnectionData(), flyoverQuery.getSelectStmt(),
					flyoverQuery.getCurPackage(), 1, 500, false, -1), flyoverQuery.getIdToType());
		}
	}

	/**
	 * Create dummy entity records
	 * They have class name and object rowid
	 * @param hopData
	 * @param oneCtx
	 */
	private void prepareEntityPlaceholders(OneHopData hopData, DataLoadContext.OneTableContext oneCtx)
	{
		for (String rowid : oneCtx.getIds())
		{
			// Type lookup uses the trimmed rowid because idToType keys are trimmed, while the id
			// list may hold untrimmed values.
			hopData.entities.add(new HmEntityData(rowid, (ReposBoClass)oneCtx.getIdToType().get(rowid.trim()),
					oneCtx.getCurPackage()));
		}
	}

	/**
	 * Adds loaded non-versioned entities to the response.
	 * @param queryResult
	 * @param idToType
	 * @throws DataAccessException 
	 */
	private void addEntitiesToResult(QueryResult queryResult, Map<String, ReposHmClass> idToType) throws DataAccessException
	{
		List data = queryResult.getData();
		if (null == data || data.isEmpty())
			return;
		
		for (Iterator it = data.iterator(); it.hasNext();)
		{
			ObjectDataObject dataObj = (ObjectDataObject) it.next();
			// Trimmed to match the trimmed keys stored in idToType.
			String objRowid = ((String) dataObj.getColumnObject("ROWID_OBJECT")).trim();
			ReposHmClass hmClass = idToType.get(objRowid);
			HmEntity entity = new HmEntity(dataObj, (ReposBoClass)hmClass);
			entity.setEffectivePeriodComputed(true);
			response.addEntity(entity);
		}
	}

	/**
	 * We do not need effective periods for entities. Thus send just list of ids.
	 * @param oneCtx
	 */
	private BvtProvider.Data toBvtProviderData(DataLoadContext.OneTableContext oneCtx)
	{
		BvtProvider.Data result = new BvtProvider.Data(oneCtx.getCurPackage());
		for (String rowid : oneCtx.getIds())
		{
			// Entities need no effective periods, so each id maps to an empty period list.
			result.getBoData().put(rowid, Collections.emptyList()); 
		}

		return result;
	}

	/**
	 * Storing ID and entity class into appropriate table context
	 * @param packageToIds 
	 * @param dataObj
	 * @throws DataAccessException 
	 */
	private void prepareEntityForLoad(DataLoadContext packageToIds, ObjectDataObject dataObj)
			throws DataAccessException
	{
		ReposPackage curPackage = Hierarchy.getBoClass(dataObj, hmConfig).getSuperPackageForDisplay();
		DataLoadContext.OneTableContext tableCtx = packageToIds.get(curPackage);
		Map<String, ReposHmClass> idToType = tableCtx.getIdToType();
		Object value = dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT);
		String stringValue = "";
		// Long rowids are stored as decimal strings; string rowids are trimmed for the type map
		// but added untrimmed to the id list.
		if (value instanceof Long)
		{
			stringValue = Long.toString((Long) value);
			idToType.put(stringValue, 
					hmConfig.getBoClass((String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID)));
		}
		else
		{
			idToType.put(((String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT)).trim(),
					hmConfig.getBoClass((String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID)));
		}
		String rowid = null;
		if (value instanceof Long)
		{
			rowid = stringValue;
		}
		else
		{
			rowid = (String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT);
		}
		tableCtx.getIds().add(rowid);
	}

	/**
	 * Request effective periods for relationship data.
	 * This method generates effective periods for 
	 * each BO (Base Object) and loads these into memory.
	 * DataLoadContext is used for this.
	 * 
	 * @param resultList - list of generic data objects to scan.
	 * @return helper class to request effective periods.
	 * @throws DataAccessException
	 */
	private EffectivePeriodsProvider calculateRelEffectivePeriods(List<ObjectDataObject> resultList) throws DataAccessException
	{
		EffectivePeriodsProvider periodsProvider = new EffectivePeriodsProvider(ctrl.getConnectionData());
		DataLoadContext packageToIds = new DataLoadContext(500);

		for (ObjectDataObject relData : resultList)
		{
			ReposPackage curPackage = (Hierarchy.getRelType(relData, hmConfig)).getSuperPackageForDisplay();
			DataLoadContext.OneTableContext tableCtx = packageToIds.get(curPackage);
			// When a table context reaches the 500 limit it is sent to the provider and replaced
			// with a fresh one, so each load call gets at most one chunk.
			if (packageToIds.limitReached(tableCtx))
			{
				// send this chunk to DB
				periodsProvider.load(tableCtx);
				tableCtx = packageToIds.resetTableContext(curPackage);
			}
			String rowid = (String) relData.getColumnObject(HmOneHopRequest.HM_REL_RECORD_ROWID_OBJECT);
			tableCtx.getIds().add(rowid);
		}

		// Sends the remaining partial chunk of every table.
		for (Map.Entry<String, DataLoadContext.OneTableContext> entry : packageToIds.getEntries())
		{
			DataLoadContext.OneTableContext oneCtx = entry.getValue();
			periodsProvider.load(oneCtx);
		}
		LOG.debug("Before completeLoading call");
		// Periods can be read only after completeLoading, which runs after every chunk has been
		// sent.
		periodsProvider.completeLoading();
		LOG.debug("After completeLoading call");
		return periodsProvider;
	}

	/**
	 * Splits relationships by their effective periods and counts total records.
	 * @param resultList - list of relationships from DB.
	 * @param hopData - storage for relationships; we count all effective after date is applied.
	 * @param periodsProvider - helper class to access DB
	 * @throws DataAccessException
	 */
	private void addRelEffectivePeriods(List<ObjectDataObject> resultList, OneHopData hopData, EffectivePeriodsProvider periodsProvider) throws DataAccessException
	{
		Date currentDate = GetEffectivePeriodsProcessor.toCurrentDate(request.getEffectiveDate());
		boolean includeInactive = !request.isFilterCurrentDate();
		for (ObjectDataObject relData : resultList)
		{
			ReposPackage curPackage = (Hierarchy.getRelType(relData, hmConfig)).getSuperPackageForDisplay();
			String tableName = getTableName(curPackage);
			String rowid = (String) relData.getColumnObject(HmOneHopRequest.HM_REL_RECORD_ROWID_OBJECT);
			List<EffectivePeriod> periods = periodsProvider.getEffectivePeriods(tableName, rowid);
			// A null list means the rowid was never sent to the periods provider, unlike an empty
			// list, which yields no relationships.
			if (null == periods)
			{
				throw new DataAccessException(String.format("Effective periods were not loaded for %s with rowid %s",
						tableName, rowid));
			}
			boolean hasActive = false;
			for (EffectivePeriod onePeriod : periods)
			{
				HmRelData hmRel = new HmRelData(rowid, relData, onePeriod, curPackage);
				boolean activeRel = true;
				if (GetEffectivePeriodsProcessor.inRange(onePeriod, currentDate))
				{
					// Several periods can cover the current date, so this flag only records that
					// at least one did.
					hasActive |= true; // we might have multiple Active periods on different dates!
				}
				else
				{
					// The flag is set on the shared row, so every HmRelData built from this row
					// sees it once any of its periods is out of range.
					relData.setColumnObject("IS_NON_EFFECTIVE_REL", true);
					activeRel = false;
				}

				if (activeRel || includeInactive)
				{
					hopData.relationships.add(hmRel);
				}
			}

			if (includeInactive)
			{
				// Each relationship was counted once in the starting total, so only the extra
				// periods are added; for example 3 periods add 2, and an empty period list
				// subtracts 1.
				hopData.totalRecords += periods.size() - 1;
			}
			else
			{
				// With inactive periods filtered out, a relationship with no period covering the
				// current date is dropped from the total, while one with several active periods
				// still counts once.
				if (!hasActive) // decrement totalRecords if all periods for rel are out of range
					hopData.totalRecords --;
			}
		}
	}

	/**
	 * Simple utility method to get physical name.
	 * @param curPackage
	 * @return
	 */
	private String getTableName(ReposPackage curPackage)
	{
		return curPackage.getParentTable().getPhysicalName();
	}
}
