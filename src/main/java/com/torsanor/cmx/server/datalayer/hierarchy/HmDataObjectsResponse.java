/*
 * Collects hierarchy entities and relationships read from query results and fills in each one's
 * effective period, source key and lock owner from the cross-reference tables and the best-version
 * preview. Rows arrive through the add methods; each row's hub state decides its path: pending
 * rows take their period from a single pending cross-reference row, and other rows take the period
 * that covers the effective date. When current-date filtering is off, each relationship's other
 * periods are loaded as extra versions through a best-version preview. The effective date, history
 * date, minimum hub state and connection data are shared by all these steps. Subclasses for
 * one-hop and graph responses have their page totals and entity info adjusted as rows are added or
 * dropped.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Response object that holds the entities and relationships, and the logic that dates them, which
 * the hierarchy requests return.
 */
public class HmDataObjectsResponse extends SipResponse
{
    /**
     * Maps each entity's global unique key to every version loaded for it. A second row with the
     * same key is appended to the list, not replaced, so one key can hold several effective
     * periods.
     */
    protected Map<String, List<HmEntity>> entities = new HashMap<>();
    /**
     * Relationship versions in the order they were accepted. Duplicates are not merged here, and
     * computeAggregatePeriodBatch may later trim the list.
     */
    protected List<HmRelationship> relationships = new ArrayList<>();
    protected ReposHmConfig reposHmConfig = null;
    private ConnectionData connectionData = null;
    /**
     * Date that periods must cover to count as in effect. It starts as today truncated, and the
     * methods below reset it the same way if a caller sets it to null.
     */
    private Date effectiveDate = VersioningUtil.getTruncatedDate(new Date());
    /**
     * When set to a date before today, the cross-reference lookups use the history table, and the
     * period lookup receives this date instead of null.
     */
    private Date historyDate = null;
    /**
     * True limits results to periods covering the effective date and turns off loading of
     * relationship versions that are not in effect.
     */
    private boolean filterCurrentDate = false;
    /**
     * Lowest hub state a cross-reference row needs to count in computeAggregatePeriodBatch. The
     * default 1 leaves out pending rows (state 0) until setMinHubState passes a 0.
     */
    private int minHsi = 1;

    public HmDataObjectsResponse()
    {
    }

    /**
     * Builds a response for rows that share one class. Connection and configuration are stored
     * before the rows are added, because adding each row reads both. Current-date filtering is
     * switched on here, so no versions outside the effective date are loaded.
     */
    HmDataObjectsResponse(ReposHmConfig reposHmconfig, ConnectionData connectionData, QueryResult qryResult, ReposHmClass hmClass, boolean hasEntities)
            throws DataAccessException
    {
        this.connectionData = connectionData;
        this.reposHmConfig = reposHmconfig;
        this.filterCurrentDate = true;
        add(qryResult, null, hmClass, hasEntities);
    }

    /**
     * Adds entity or relationship rows whose class is looked up per row from the idToType map,
     * keyed by trimmed ROWID_OBJECT.
     */
    void add(QueryResult qryResult, Map idToType, boolean hasEntities)
            throws DataAccessException
    {
        add(qryResult, idToType, null, hasEntities);
    }

    /**
     * Adds relationship rows whose type is chosen per row from the candidate list. An empty or
     * null result adds nothing.
     */
    void add(QueryResult qryResult, List possibleRelTypes)
            throws DataAccessException
    {
        List data = qryResult.getData();
        if ((data == null) || (data.isEmpty())) {
            return;
        }
        for (int index = 0; index < data.size(); index++)
        {
            ObjectDataObject dataObj = (ObjectDataObject)data.get(index);
            // Goes through add(HmRelationship), so each row gets its hub-state handling, period,
            // lock lookup and source key.
            add(new HmRelationship(dataObj, ReposRelationshipType.getRelType(possibleRelTypes, dataObj)));
        }
    }

    /**
     * Loads every effective period of each relationship row as its own version, ignoring the
     * current-date match that add(HmRelationship) applies. Without connection data it returns
     * before doing anything.
     */
    void addForNotInEffectRelationships(QueryResult qryResult, List possibleRelTypes)
            throws DataAccessException
    {
        List data = qryResult.getData();
        if ((data == null) || (data.isEmpty())) {
            return;
        }
        if (this.connectionData == null) {
            return;
        }
        DataAccessManager dataAccessManager = new DataAccessManager(this.connectionData);
        for (int index = 0; index < data.size(); index++)
        {
            ObjectDataObject dataObj = (ObjectDataObject)data.get(index);
            HmRelationship rel = new HmRelationship(dataObj, ReposRelationshipType.getRelType(possibleRelTypes, dataObj));
            int hsi = DataLayerUtil.object2Int(rel.getColumnValue("HUB_STATE_IND"));
            // A pending row cannot be expanded into versions, so it is dated from its pending
            // cross-reference row and kept as it is. The continue also skips the total adjustment
            // and the graph entity removal below.
            if (hsi == 0)
            {
                setPeriodForPendingObject(rel, this.connectionData);
                this.relationships.add(rel);
                continue;
            }
            else
            {
                // excludeRel is false here, so every period is loaded, including one matching the
                // row's own dates.
                addRelPeriods(possibleRelTypes, dataAccessManager, rel, false);
            }
            // Each non-pending row passed in lowers the one-hop total by one, and each loaded version raises
            // it again in loadRelationshipVersion. The net change equals the number of versions
            // actually added.
            addToTotalRecords(-1);
            // For graph responses the parent and child keys of the original row are removed from
            // entity info. loadRelationshipVersion adds them back for each version it keeps.
            if ((this instanceof HmEntityGraphResponse))
            {
                ((HmEntityGraphResponse)this).removeFromEntityInfo(rel.getParent(this.reposHmConfig).getGlobalUniqueKey());
                ((HmEntityGraphResponse)this).removeFromEntityInfo(rel.getChild(this.reposHmConfig).getGlobalUniqueKey());
            }
        }
    }

    /**
     * Entity counterpart of addForNotInEffectRelationships. It needs the rowid-to-class map to
     * resolve each row's class, and returns with nothing added if the map is missing.
     */
    void addForNotInEffectEntities(QueryResult qryResult, Map idToType)
            throws DataAccessException
    {
        List data = qryResult.getData();
        if ((data == null) || (data.isEmpty())) {
            return;
        }
        if (this.connectionData == null) {
            return;
        }
        if (idToType == null) {
            return;
        }
        DataAccessManager dataAccessManager = new DataAccessManager(this.connectionData);
        for (int index = 0; index < data.size(); index++)
        {
            ObjectDataObject dataObj = (ObjectDataObject)data.get(index);
            String objRowid = ((String)dataObj.getColumnObject("ROWID_OBJECT")).trim();
            ReposHmClass hmClass = (ReposHmClass)idToType.get(objRowid);
            HmEntity ent = new HmEntity(dataObj, (ReposBoClass)hmClass);
            int hsi = DataLayerUtil.object2Int(ent.getColumnValue("HUB_STATE_IND"));
            // Pending entities are stored directly through addEntity. This skips add(HmEntity), so
            // no state-management check runs for them.
            if (hsi == 0)
            {
                setPeriodForPendingObject(ent, this.connectionData);
                addEntity(ent);
            }
            else
            {
                addEntityPeriods(dataAccessManager, ent, false);
            }
            // Unlike the relationship path, the total drops by one for pending entities as well.
            // For a pending entity nothing is added back, so the net change is minus one; for the
            // others it equals the number of versions loaded minus one.
            addToTotalRecords(-1);
        }
    }

    /**
     * Fetches all effective periods of the relationship from its display package's base table and
     * loads a best-version snapshot for each period it keeps. A period is skipped if excludeRel is
     * set and its start and end match the relationship's own dates, because that version is
     * already in the list. With filtering on, only periods covering the effective date are kept.
     * Periods with null bounds count as open-ended, so a period with a null start and a null end
     * always passes.
     */
    private void addRelPeriods(List possibleRelTypes, DataAccessManager dataAccessManager, HmRelationship rel, boolean excludeRel)
            throws DataAccessException
    {
        ReposRelationshipType relType = (ReposRelationshipType)rel.getHmClass(this.reposHmConfig);
        ReposPackage dispPackage = relType.getSuperPackageForDisplay();
        String rowidObject = rel.getRowidObject();
        ArrayList<EffectivePeriod> effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriods(null, rowidObject, dataAccessManager, dispPackage.getParentTable().getPhysicalName());
        for (EffectivePeriod effectivePeriod : effectivePeriods)
        {
            Date startDate = effectivePeriod.getStartDate();
            Date endDate = effectivePeriod.getEndDate();
            if ((excludeRel) &&
                    (VersioningUtil.sameDate(startDate, rel.getEffectiveStartDate())) && (VersioningUtil.sameDate(endDate, rel.getEffectiveEndDate())))
            {
                continue;
            }
            if (this.effectiveDate == null) {
                this.effectiveDate = VersioningUtil.getTruncatedDate(new Date());
            }
            boolean doIt = !isFilterCurrentDate();
            if (isFilterCurrentDate())
            {
                if (((effectivePeriod.getStartDate() == null) || (effectivePeriod.getStartDate().compareTo(this.effectiveDate) <= 0)) && ((effectivePeriod.getEndDate() == null) || (effectivePeriod.getEndDate().compareTo(this.effectiveDate) >= 0)))
                {
                    doIt = true;
                }
            }
            if (doIt)
            {
                // A single load date is derived from the period's start and end, and the snapshot
                // for the period is read at that date.
                Date tempEfectiveDate = com.quanotro.common.vers.VersioningUtil.getDateForLoad(new Date[] { startDate, endDate });
                loadRelationshipVersion(this.connectionData, dispPackage, rowidObject, tempEfectiveDate, possibleRelTypes, rel);
            }
        }
    }

    /**
     * Same period walk as addRelPeriods, applied to an entity. Each kept period becomes a version
     * through loadEntityVersion.
     */
    private void addEntityPeriods(DataAccessManager dataAccessManager, HmEntity ent, boolean excludeEnt)
            throws DataAccessException
    {
        ReposHmClass hmClass = ent.getHmClass(this.reposHmConfig);
        ReposPackage dispPackage = hmClass.getSuperPackageForDisplay();
        String rowidObject = ent.getRowidObject();
        ArrayList<EffectivePeriod> effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriods(null, rowidObject, dataAccessManager, dispPackage.getParentTable().getPhysicalName());
        for (EffectivePeriod effectivePeriod : effectivePeriods)
        {
            Date startDate = effectivePeriod.getStartDate();
            Date endDate = effectivePeriod.getEndDate();
            if ((excludeEnt) &&
                    (VersioningUtil.sameDate(startDate, ent.getEffectiveStartDate())) && (VersioningUtil.sameDate(endDate, ent.getEffectiveEndDate())))
            {
                continue;
            }
            if (this.effectiveDate == null) {
                this.effectiveDate = VersioningUtil.getTruncatedDate(new Date());
            }
            boolean doIt = !isFilterCurrentDate();
            if (isFilterCurrentDate())
            {
                if (((effectivePeriod.getStartDate() == null) || (effectivePeriod.getStartDate().compareTo(this.effectiveDate) <= 0)) && ((effectivePeriod.getEndDate() == null) || (effectivePeriod.getEndDate().compareTo(this.effectiveDate) >= 0)))
                {
                    doIt = true;
                }
            }
            if (doIt)
            {
                Date tempEfectiveDate = com.quanotro.common.vers.VersioningUtil.getDateForLoad(new Date[] { startDate, endDate });
                loadEntityVersion(this.connectionData, dispPackage, rowidObject, tempEfectiveDate, ent);
            }
        }
    }

    /**
     * Adjusts the reported total only for one-hop responses and does nothing for other response
     * types. Callers pass minus one when a row is replaced and plus one for each version kept.
     */
    protected void addToTotalRecords(int count)
    {
        if ((this instanceof HmOneHopResponse))
        {
            HmOneHopResponse oneHopResponse = (HmOneHopResponse)this;
            oneHopResponse.getPageInfo().setResponseTotalRecords(oneHopResponse.getPageInfo().getResponseTotalRecords() + count);
        }
    }

    /**
     * Shared loop for the public add paths. When idToType is given, the class found for each row's
     * trimmed ROWID_OBJECT replaces the hmClass argument, and that class stays in the variable for
     * later rows. hasEntities decides whether every row becomes an entity or every row becomes a
     * relationship.
     */
    private void add(QueryResult qryResult, Map idToType, ReposHmClass hmClass, boolean hasEntities)
            throws DataAccessException
    {
        List data = qryResult.getData();
        if ((data == null) || (data.isEmpty())) {
            return;
        }
        Iterator dataIt = data.iterator();
        while (dataIt.hasNext())
        {
            ObjectDataObject dataObj = (ObjectDataObject)dataIt.next();
            if (idToType != null)
            {
                String objRowid = ((String)dataObj.getColumnObject("ROWID_OBJECT")).trim();
                hmClass = (ReposHmClass)idToType.get(objRowid);
            }
            if (hasEntities) {
                add(new HmEntity(dataObj, (ReposBoClass)hmClass));
            } else {
                add(new HmRelationship(dataObj, (ReposRelationshipType)hmClass));
            }
        }
    }

    /**
     * Builds a new flat list of all entity versions across keys on each call, so adding to the
     * returned list does not change the response.
     */
    public List getEntites()
    {
        List<HmEntity> result = new ArrayList<>();
        for (List<HmEntity> periodsList : this.entities.values()) {
            result.addAll(periodsList);
        }
        return result;
    }

    public List getRelationships()
    {
        return this.relationships;
    }

    /**
     * A pending row (hub state 0) is dated from its pending cross-reference row and always kept.
     * Any other row is kept only if a period covers the effective date and
     * addPkeySourceToRelationship finds at least one cross-reference row. Either way the lock
     * owner is looked up first. When filtering is off, the row's other periods are then loaded as
     * further versions, whether or not the row itself was kept.
     */
    public void add(HmRelationship relationship)
            throws DataAccessException
    {
        int hsi = DataLayerUtil.object2Int(relationship.getColumnValue("HUB_STATE_IND"));
        if (hsi == 0)
        {
            setPeriodForPendingObject(relationship, this.connectionData);
            retrieveLockedByInteractionId(relationship);
            addPkeySourceToRelationship(relationship, this.connectionData);
            this.relationships.add(relationship);
        }
        else
        {
            computeAggregatePeriod(relationship);
            retrieveLockedByInteractionId(relationship);
            if ((relationship.isEffectivePeriodComputed()) && (addPkeySourceToRelationship(relationship, this.connectionData))) {
                this.relationships.add(relationship);
            } else if ((this instanceof HmOneHopResponse)) {
                int totalRecords = ((HmOneHopResponse)this).getPageInfo().getResponseTotalRecords() - 1;
                if (totalRecords == -1) {
                    totalRecords = 0;
                }
                ((HmOneHopResponse)this).getPageInfo().setResponseTotalRecords(totalRecords);
            }
        }
        if (!this.filterCurrentDate) {
            addNotInEffectRelationships(relationship);
        }
    }

    /**
     * Reads hub state only for classes with state management enabled. Otherwise the entity is
     * stored without any period work. The state value must be a BigDecimal or a Long; any other
     * type raises DataAccessException.
     */
    public void add(HmEntity entity)
            throws DataAccessException
    {
        if (entity.getHmClass(this.reposHmConfig).isStateManagementEnabled(this.connectionData))
        {
            int hsi = 0;
            Object hsiObj = entity.getColumnValue("HUB_STATE_IND");
            if ((hsiObj instanceof BigDecimal)) {
                hsi = ((BigDecimal)hsiObj).intValue();
            } else if ((hsiObj instanceof Long)) {
                hsi = ((Long)hsiObj).intValue();
            } else {
                throw new DataAccessException("Hub State Class Object" + hsiObj.getClass().getName() + "not valid");
            }
            if (hsi == 0) {
                setPeriodForPendingObject(entity, this.connectionData);
            } else {
                computeAggregatePeriod(entity);
            }
        }
        addEntity(entity);
    }

    /**
     * Appends the entity to the version list for its global unique key, creating the list the
     * first time that key appears.
     */
    void addEntity(HmEntity entity)
    {
        List<HmEntity> periodsList;
        if (this.entities.containsKey(entity.getGlobalUniqueKey()))
        {
            periodsList = this.entities.get(entity.getGlobalUniqueKey());
        }
        else
        {
            periodsList = new ArrayList<>();
            this.entities.put(entity.getGlobalUniqueKey(), periodsList);
        }
        periodsList.add(entity);
    }

    @Override
    public String toString()
    {
        return "HmDataObjectsResponse: Num Entities=" + getEntites().size() + ", Num Rels=" + getRelationships().size();
    }

    /**
     * Sets the object's period to an effective period covering the effective date, and marks it
     * computed only if one is found. The flag is reset first, so an object with no covering period
     * reads as not computed, which add(HmRelationship) uses to drop it. If several periods cover
     * the date, the last in the returned order wins. activeNow is checked against the current
     * time, not against the effective date.
     */
    public void computeAggregatePeriod(HmDataObject hmDataObject)
            throws DataAccessException
    {
        if (this.connectionData == null) {
            return;
        }
        if (this.effectiveDate == null) {
            this.effectiveDate = VersioningUtil.getTruncatedDate(new Date());
        }
        ReposHmClass hmClass = hmDataObject.getHmClass(this.reposHmConfig);
        DataAccessManager dataAccessManager = new DataAccessManager(this.connectionData);
        String tableName = hmClass.getSuperPackageForDisplay().getParentTable().getPhysicalName();
        String rowidObject = hmDataObject.getRowidObject();

        hmDataObject.setEffectivePeriodComputed(false);

        ArrayList<EffectivePeriod> effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriods(this.historyDate, rowidObject, dataAccessManager, tableName);
        for (EffectivePeriod effectivePeriod : effectivePeriods) {
            if (((effectivePeriod.getStartDate() == null) || (effectivePeriod.getStartDate().compareTo(this.effectiveDate) <= 0)) && ((effectivePeriod.getEndDate() == null) || (effectivePeriod.getEndDate().compareTo(this.effectiveDate) >= 0)))
            {
                hmDataObject.setEffectiveStartDate(effectivePeriod.getStartDate());
                hmDataObject.setEffectiveEndDate(effectivePeriod.getEndDate());
                hmDataObject.setEffectivePeriodComputed(true);
                hmDataObject.setActiveNow(hmDataObject.isActive(new Date()));
            }
        }
    }

    /**
     * Only pending relationships are looked up. The relationship type, both endpoint rowids and
     * the relationship's period are passed to Hierarchy to find the interaction that holds the
     * lock. Rows without a HUB_STATE_IND column are left unchanged.
     */
    public void retrieveLockedByInteractionId(HmRelationship hmRelationship)
            throws DataAccessException
    {
        boolean isHubStateColumnExists = hmRelationship.getBackingObject().doesColumnExist("HUB_STATE_IND");
        if (isHubStateColumnExists)
        {
            int hsi = DataLayerUtil.object2Int(hmRelationship.getColumnValue("HUB_STATE_IND"));
            if (hsi == 0)
            {
                ReposRelationshipType relType = (ReposRelationshipType)hmRelationship.getHmClass(this.reposHmConfig);
                String rowidObject1 = hmRelationship.getIdClassPairBo1(this.reposHmConfig).getRowidObject();
                String rowidObject2 = hmRelationship.getIdClassPairBo2(this.reposHmConfig).getRowidObject();
                String interactionId = Hierarchy.retrieveLockedByInteractionId(relType, null, hmRelationship.getEffectiveStartDate(), hmRelationship.getEffectiveEndDate(), rowidObject1, rowidObject2, this.connectionData);
                hmRelationship.setLockedByInteractionId(interactionId);
            }
        }
    }

    /**
     * Loads the relationship's periods other than its own, for the relationship types that share
     * its display package. excludeRel is true so that the version already in the list is not
     * loaded twice.
     */
    private void addNotInEffectRelationships(HmRelationship inEffectRelationship)
            throws DataAccessException
    {
        if (this.connectionData == null) {
            return;
        }
        if (this.effectiveDate == null) {
            this.effectiveDate = VersioningUtil.getTruncatedDate(new Date());
        }
        DataAccessManager dataAccessManager = new DataAccessManager(this.connectionData);
        List possibleRelTypes = this.reposHmConfig.getRelTypesForDisplayPackage(inEffectRelationship.getHmClass(this.reposHmConfig).getSuperPackageForDisplay());
        addRelPeriods(possibleRelTypes, dataAccessManager, inEffectRelationship, true);
    }

    /**
     * Cache from a package column to its ultimate parent column. It lives as long as this
     * response, so each column is resolved against the database only once across all loaded
     * versions.
     */
    private HashMap<ReposColumn, ReposColumn> parentColumnMap = new HashMap<>();

    /**
     * Rebuilds the relationship as it was at the given date, using a best-version preview of its
     * base object. The hierarchy and class columns are copied from the original row, and every
     * other column comes from the preview through its ultimate parent column. The version is kept
     * only if its foreign key column matches the original's, and then the totals and graph entity
     * info are raised. The built relationship is returned even when it is not kept, and any
     * failure is wrapped in SipRuntimeException.
     */
    private HmRelationship loadRelationshipVersion(ConnectionData connectionData, ReposPackage reposPackage, String rowidObject, Date effectiveDate, List possibleRelTypes, HmRelationship rel)
    {
        HmRelationship relationship = null;
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ExecutionObjectPreviewBvt previewBvt = null;
            previewBvt = (ExecutionObjectPreviewBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
            previewBvt.setRowIdTable(reposPackage.getParentRowId());
            previewBvt.setTargetId(rowidObject);
            if (effectiveDate == null) {
                effectiveDate = VersioningUtil.getTruncatedDate(new Date());
            }
            previewBvt.setEffectiveDate(new Timestamp(effectiveDate.getTime()));
            BvtResult bvt = Data.getBvtPreview(connectionData, previewBvt);
            if (bvt != null)
            {
                String[] columnNames = new String[reposPackage.getColumns().size()];
                // Column types are left at their default zeros; only the names are filled in.
                int[] columnTypes = new int[reposPackage.getColumns().size()];
                int index = 0;
                for (ReposColumn pkgCol : reposPackage.getColumns())
                {
                    columnNames[index] = pkgCol.getPhysicalName();
                    index++;
                }
                ReposRelationshipType relType = null;
                // The last candidate whose primary key equals the original row's class rowid
                // becomes the type of the new record.
                Iterator iterator = possibleRelTypes.iterator();
                while (iterator.hasNext())
                {
                    ReposRelationshipType currRelType = (ReposRelationshipType)iterator.next();
                    if (currRelType.getPrimaryKey().equals(rel.getRowidHmClass())) {
                        relType = currRelType;
                    }
                }
                ObjectDataObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT", columnNames, columnTypes);
                for (ReposColumn pkgCol : reposPackage.getColumns()) {
                    if (pkgCol.getPhysicalName().equals(relType.getHierarchyColumnFromDisplayPkg()))
                    {
                        record.setColumnObject(pkgCol.getPhysicalName(), rel.getColumnValue(pkgCol.getPhysicalName()));
                    }
                    else if (pkgCol.getPhysicalName().equals(relType.getHmClassColumnNameFromDisplayPkg()))
                    {
                        record.setColumnObject(pkgCol.getPhysicalName(), rel.getColumnValue(pkgCol.getPhysicalName()));
                    }
                    else
                    {
                        ReposColumn parentCol;
                        if (this.parentColumnMap.containsKey(pkgCol))
                        {
                            parentCol = this.parentColumnMap.get(pkgCol);
                        }
                        else
                        {
                            parentCol = pkgCol.getUltimateParentColumn(connectionData);
                            this.parentColumnMap.put(pkgCol, parentCol);
                        }
                        String parentColName = parentCol.getPhysicalName();
                        // Columns missing from the best-version map are left unset in the record.
                        if ((bvt != null) && (bvt.getBvt().containsKey(parentColName))) {
                            record.setColumnObject(pkgCol.getPhysicalName(), Hierarchy.getValue(parentCol, (String)bvt.getBvt().get(parentColName)));
                        }
                    }
                }
                relationship = new HmRelationship(record, relType);

                // The version's period is taken from the preview's latest start and earliest end,
                // not from the period that was requested.
                relationship.setEffectiveStartDate(previewBvt.getLatestStartDate());
                relationship.setEffectiveEndDate(previewBvt.getEarliestEndDate());
                relationship.setEffectivePeriodComputed(true);
                relationship.setActiveNow(relationship.isActive(new Date()));
                // Only versions whose foreign key column holds the same value as the original
                // relationship are added; versions where that value differs are built and returned
                // but not stored.
                if (rel.getColumnValue(relType.getForeignKeyColumn(false).getPhysicalName()).equals(relationship.getColumnValue(relType.getForeignKeyColumn(false).getPhysicalName())))
                {
                    addPkeySourceToRelationship(relationship, connectionData);
                    this.relationships.add(relationship);
                    if ((this instanceof HmEntityGraphResponse))
                    {
                        ((HmEntityGraphResponse)this).addToEntityInfo(relationship.getParent(this.reposHmConfig).getGlobalUniqueKey());
                        ((HmEntityGraphResponse)this).addToEntityInfo(relationship.getChild(this.reposHmConfig).getGlobalUniqueKey());
                    }
                    addToTotalRecords(1);
                }
            }
            return relationship;
        }
        catch (Exception e)
        {
            throw new SipRuntimeException("SIP-14159", "load relationship versions", null, e);
        }
    }

    /**
     * Appends with no hub-state, period or source-key handling.
     */
    void addRelationship(HmRelationship rel)
    {
        this.relationships.add(rel);
    }

    /**
     * Entity counterpart of loadRelationshipVersion. Every column comes from the best-version
     * preview, and the version is stored and counted only when its ROWID_OBJECT equals the
     * original entity's.
     */
    private HmEntity loadEntityVersion(ConnectionData connectionData, ReposPackage reposPackage, String rowidObject, Date effectiveDate, HmEntity ent)
    {
        HmEntity entity = null;
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ExecutionObjectPreviewBvt previewBvt = null;
            previewBvt = (ExecutionObjectPreviewBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
            previewBvt.setRowIdTable(reposPackage.getParentRowId());
            previewBvt.setTargetId(rowidObject);
            if (effectiveDate == null) {
                effectiveDate = VersioningUtil.getTruncatedDate(new Date());
            }
            previewBvt.setEffectiveDate(new Timestamp(effectiveDate.getTime()));
            BvtResult bvt = Data.getBvtPreview(connectionData, previewBvt);
            if (bvt != null)
            {
                String[] columnNames = new String[reposPackage.getColumns().size()];
                int[] columnTypes = new int[reposPackage.getColumns().size()];
                int index = 0;
                for (ReposColumn pkgCol : reposPackage.getColumns())
                {
                    columnNames[index] = pkgCol.getPhysicalName();
                    index++;
                }
                ReposHmClass hmClass = ent.getHmClass(this.reposHmConfig);
                ObjectDataObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT", columnNames, columnTypes);
                for (ReposColumn pkgCol : reposPackage.getColumns())
                {
                    ReposColumn parentCol;
                    if (this.parentColumnMap.containsKey(pkgCol))
                    {
                        parentCol = this.parentColumnMap.get(pkgCol);
                    }
                    else
                    {
                        parentCol = pkgCol.getUltimateParentColumn(connectionData);
                        this.parentColumnMap.put(pkgCol, parentCol);
                    }
                    String parentColName = parentCol.getPhysicalName();
                    if ((bvt != null) && (bvt.getBvt().containsKey(parentColName))) {
                        record.setColumnObject(pkgCol.getPhysicalName(), Hierarchy.getValue(parentCol, (String)bvt.getBvt().get(parentColName)));
                    }
                }
                entity = new HmEntity(record, (ReposBoClass)hmClass);
                entity.setEffectiveStartDate(previewBvt.getLatestStartDate());
                entity.setEffectiveEndDate(previewBvt.getEarliestEndDate());
                entity.setEffectivePeriodComputed(true);
                entity.setActiveNow(entity.isActive(new Date()));

                if (ent.getRowidObject().equals(entity.getRowidObject()))
                {
                    addEntity(entity);
                    addToTotalRecords(1);
                }
            }
            return entity;
        }
        catch (Exception e)
        {
            throw new SipRuntimeException("SIP-14159", "load entity versions", null, e);
        }
    }

    /**
     * Copies PKEY_SRC_OBJECT and ROWID_SYSTEM onto the relationship from its cross-reference row.
     * It looks for rows in state 0 or 1 whose period covers the relationship's start date, or its
     * end date if the start is null, or today if both are null. The values are copied only when
     * exactly one row is found and its start and end equal the relationship's, with null equal
     * only to null. The return value is true whenever any row matched, even if nothing was copied,
     * and add(HmRelationship) uses it to decide whether to keep the relationship.
     */
    private boolean addPkeySourceToRelationship(HmRelationship relationship, ConnectionData connectionData)
    {
        ReposRelationshipType relType = (ReposRelationshipType)relationship.getHmClass(this.reposHmConfig);
        String tableName = relType.getSuperPackageForDisplay().getParentTable().getPhysicalName();
        String rowidObject = relationship.getRowidObject();
        String xrefTable;
        // The history table is used only for a history date strictly before today; a null date or
        // today's date reads the live table.
        if ((this.historyDate != null) && (this.historyDate.before(VersioningUtil.getTruncatedDate(new Date())))) {
            xrefTable = tableName + TableType.XREF_HISTORY.getTableSuffix();
        } else {
            xrefTable = tableName + TableType.XREF.getTableSuffix();
        }
        StringBuilder sql = new StringBuilder();
        try (Connection dealaConn = connectionData.getDatabaseConnection())
        {
            Timestamp effectiveDate;
            if (relationship.getEffectiveStartDate() != null) {
                effectiveDate = new Timestamp(relationship.getEffectiveStartDate().getTime());
            } else if (relationship.getEffectiveEndDate() != null) {
                effectiveDate = new Timestamp(relationship.getEffectiveEndDate().getTime());
            } else {
                effectiveDate = new Timestamp(VersioningUtil.getTruncatedDate(new Date()).getTime());
            }
            sql.append("SELECT PKEY_SRC_OBJECT, ROWID_SYSTEM, PERIOD_START_DATE, PERIOD_END_DATE ");
            sql.append("FROM ").append(xrefTable).append(" ");
            sql.append("WHERE ROWID_OBJECT = ? ");
            sql.append("AND HUB_STATE_IND IN ( 0, 1 ) ");
            sql.append("AND ( PERIOD_START_DATE IS NULL OR PERIOD_START_DATE <= ? ) ");
            sql.append("AND ( PERIOD_END_DATE IS NULL OR PERIOD_END_DATE >= ? )");
            Deala deala = new Deala(dealaConn);

            // The rowid is padded before binding, so the bound value is the padded form, not the
            // raw one. The one effective timestamp is bound to both the start and end checks.
            List<Row> rows = deala.query(null, sql.toString(), new Object[] { StringUtil.padRowid(rowidObject), effectiveDate, effectiveDate });
            if ((rows != null) && (rows.size() == 1))
            {
                Row row = rows.get(0);
                Date startDate = (Date)row.get("PERIOD_START_DATE");
                Date endDate = (Date)row.get("PERIOD_END_DATE");
                if (((relationship.getEffectiveStartDate() == null) && (startDate == null)) || ((relationship.getEffectiveStartDate() != null) && (startDate != null) && (relationship.getEffectiveStartDate().equals(startDate))))
                {
                    if (((relationship.getEffectiveEndDate() == null) && (endDate == null)) || ((relationship.getEffectiveEndDate() != null) && (endDate != null) && (relationship.getEffectiveEndDate().equals(endDate))))
                    {
                        relationship.getBackingObject().setColumnObject("PKEY_SRC_OBJECT", row.get("PKEY_SRC_OBJECT"));
                        relationship.getBackingObject().setColumnObject("ROWID_SYSTEM", row.get("ROWID_SYSTEM"));
                    }
                }
            }
            return (rows != null) && (!rows.isEmpty());
        }
        catch (Exception e)
        {
            throw new SipRuntimeException("SIP-14159", sql.toString(), null, e);
        }
    }

    /**
     * Dates a pending object from its one pending cross-reference row covering the effective date,
     * and marks its period computed. If no row or more than one row matches, the object is left
     * unchanged. A failure in the query is rethrown as SipRuntimeException, with the SQL text in
     * the message.
     */
    private void setPeriodForPendingObject(HmDataObject dataObject, ConnectionData connectionData)
    {
        ReposHmClass hmClass = dataObject.getHmClass(this.reposHmConfig);
        String tableName = hmClass.getSuperPackageForDisplay().getParentTable().getPhysicalName();
        String rowidObject = dataObject.getRowidObject();
        String xrefTable;
        if ((this.historyDate != null) && (this.historyDate.before(VersioningUtil.getTruncatedDate(new Date())))) {
            xrefTable = tableName + TableType.XREF_HISTORY.getTableSuffix();
        } else {
            xrefTable = tableName + TableType.XREF.getTableSuffix();
        }
        StringBuilder sql = new StringBuilder();
        try (Connection connection = connectionData.getDatabaseConnection())
        {
            Timestamp effectiveDate;
            if (getEffectiveDate() == null) {
                effectiveDate = new Timestamp(VersioningUtil.getTruncatedDate(new Date()).getTime());
            } else {
                effectiveDate = new Timestamp(VersioningUtil.truncateEffectiveDate(getEffectiveDate()).getTime());
            }
            sql.append("SELECT PKEY_SRC_OBJECT, ROWID_SYSTEM, PERIOD_START_DATE, PERIOD_END_DATE ");
            sql.append("FROM ").append(xrefTable).append(" ");
            sql.append("WHERE ROWID_OBJECT = ? ");
            sql.append("AND HUB_STATE_IND = 0 ");
            sql.append("AND ( PERIOD_START_DATE IS NULL OR PERIOD_START_DATE <= ? ) ");
            sql.append("AND ( PERIOD_END_DATE IS NULL OR PERIOD_END_DATE >= ? )");

            Deala deala = new Deala(connection);
            List<Row> rows = deala.query(null, sql.toString(), new Object[] { StringUtil.padRowid(rowidObject), effectiveDate, effectiveDate });
            if ((rows != null) && (rows.size() == 1))
            {
                Row row = rows.get(0);
                dataObject.setEffectiveStartDate((Date)row.get("PERIOD_START_DATE"));
                dataObject.setEffectiveEndDate((Date)row.get("PERIOD_END_DATE"));
                dataObject.setEffectivePeriodComputed(true);
                dataObject.setActiveNow(dataObject.isActive(new Date()));
            }
        }
        catch (Exception e)
        {
            throw new SipRuntimeException("SIP-14159", sql.toString(), null, e);
        }
    }

    /**
     * Dates, in one pass per base object, every relationship whose period is not yet computed.
     * Relationships are grouped by their display package's parent rowid, and within each group
     * keyed by trimmed ROWID_OBJECT, so two relationships with the same rowid keep only the later
     * one. For each base object row, cross-references below minHsi or not covering today are
     * dropped. One remaining row gives its own period; more than one gives an aggregate period.
     * Either way the source key and system come from the first remaining row.
     */
    public void computeAggregatePeriodBatch()
    {
        if (this.connectionData == null) {
            return;
        }
        Map<String, Map<String, HmRelationship>> boRelationshipMap = new HashMap<>();
        Map<String, String> hmClassBoTableMap = new HashMap<>();
        Map<String, String> boTableMap = new HashMap<>();
        for (HmRelationship relationship : this.relationships) {
            if (!relationship.isEffectivePeriodComputed())
            {
                String rowidHmClass = relationship.getRowidHmClass();
                String boRowid = null;
                Map<String, HmRelationship> relationshipMap = null;
                // Two caches avoid repeated lookups: one maps each relationship class to its base
                // object rowid, and the other maps that rowid to its physical table name.
                if (hmClassBoTableMap.containsKey(rowidHmClass))
                {
                    boRowid = hmClassBoTableMap.get(rowidHmClass);
                }
                else
                {
                    ReposHmClass hmClass = relationship.getHmClass(this.reposHmConfig);
                    boRowid = hmClass.getSuperPackageForDisplay().getParentRowId();
                    String boTableName = hmClass.getSuperPackageForDisplay().getParentTable().getPhysicalName();
                    boTableMap.put(boRowid, boTableName);
                    hmClassBoTableMap.put(rowidHmClass, boRowid);
                }
                if (boRelationshipMap.containsKey(boRowid))
                {
                    relationshipMap = boRelationshipMap.get(boRowid);
                }
                else
                {
                    relationshipMap = new HashMap<>();
                    boRelationshipMap.put(boRowid, relationshipMap);
                }
                relationshipMap.put(relationship.getRowidObject().trim(), relationship);
            }
        }
        for (Map.Entry<String, Map<String, HmRelationship>> entry : boRelationshipMap.entrySet())
        {
            String boRowid = entry.getKey();
            Map<String, HmRelationship> relationshipMap = entry.getValue();

            Timestamp aggregateStartDate = null;
            Timestamp aggregateEndDate = null;
            // A new database connection is opened and closed for each base object group, not for
            // each relationship.
            try (Connection dealaConnection = this.connectionData.getDatabaseConnection())
            {
                Timestamp now = VersioningUtil.getTruncatedTimestamp(new Date());

                Deala deala = new Deala(dealaConnection);
                String boTableName = boTableMap.get(boRowid);

                MrmRepository repos = MetaDataUtils.getMrmRepository(this.connectionData);
                // The id found from the repository's systems is passed to the aggregate date
                // calculation.
                String smosId = HubStateUtil.getSmosId(repos.getSystems());
                Set<String> affectedRels = new HashSet<>();
                for (String rowidObject : relationshipMap.keySet())
                {
                    BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, boTableName, rowidObject);
                    // A relationship whose base object row is missing, or whose cross-references
                    // are all filtered out, is left out of affectedRels and so is marked inactive
                    // below.
                    if (boRow == null) {
                        continue;
                    }
                    List<XrefRow> filteredXrefs = getFilteredXrefs(boRow.getXrefRows(), now);
                    int xrefCount = filteredXrefs.size();
                    if (xrefCount == 0) {
                        continue;
                    }
                    XrefRow firstXrefRow = filteredXrefs.get(0);

                    String pkeySrcObject = (String)firstXrefRow.getSourceKey();
                    String rowidSystem = firstXrefRow.getRowidSystem();
                    if (xrefCount == 1)
                    {
                        aggregateStartDate = firstXrefRow.getPeriodStartDate();
                        aggregateEndDate = firstXrefRow.getPeriodEndDate();
                    }
                    else if (xrefCount > 1)
                    {
                        aggregateStartDate = VersioningUtil.calculateAggregateStartDate(filteredXrefs, now, smosId, true);
                        aggregateEndDate = VersioningUtil.calculateAggregateEndDate(filteredXrefs, now, smosId, true);
                    }
                    affectedRels.add(rowidObject);
                    HmRelationship relationship = relationshipMap.get(rowidObject);

                    relationship.setEffectiveStartDate(aggregateStartDate);
                    relationship.setEffectiveEndDate(aggregateEndDate);
                    relationship.setEffectivePeriodComputed(true);
                    relationship.setActiveNow(relationship.isActive(new Date()));
                    relationship.getBackingObject().setColumnObject("PKEY_SRC_OBJECT", pkeySrcObject);
                    relationship.getBackingObject().setColumnObject("ROWID_SYSTEM", rowidSystem);
                }
                // Relationships without any matching cross-reference are marked inactive
                for (String rowidObject : relationshipMap.keySet()) {
                    if (!affectedRels.contains(rowidObject))
                    {
                        HmRelationship rel = relationshipMap.get(rowidObject);
                        rel.setActive(false);
                    }
                }
                // Filtering runs over the whole relationship list after each group, so it also
                // drops inactive rows from groups handled earlier.
                if (this.filterCurrentDate) {
                    this.relationships.retainAll(HmRelationship.filterActiveRels(this.relationships));
                }
            }
            catch (Exception e)
            {
                throw new SipRuntimeException("SIP-14147", "HM Get request", "Error on Calculate Periods", e);
            }
        }
    }

    /**
     * Keeps cross-reference rows whose hub state is at least minHsi and whose period includes the
     * given time. For example, with minHsi 1 a pending row in state 0 is dropped, even if its
     * period covers the time.
     */
    private List<XrefRow> getFilteredXrefs(List<XrefRow> xrefs, Timestamp now)
    {
        List<XrefRow> filteredXrefs = new ArrayList<>();
        for (XrefRow xref : xrefs) {
            if ((xref.getHubStateIndicator().intValue() >= this.minHsi) && (xref.isIncludesEffectiveDate(now))) {
                filteredXrefs.add(xref);
            }
        }
        return filteredXrefs;
    }

    /**
     * Returns the smallest state in the array, capped at 1 because the minimum starts there. For
     * example, {2, 3} gives 1 and {0, 1} gives 0; a null or empty array gives 1.
     */
    private int getMinHubState(int[] recordStates)
    {
        int min = 1;
        if (recordStates != null) {
            for (int n = 0; n < recordStates.length; n++) {
                min = Math.min(min, recordStates[n]);
            }
        }
        return min;
    }

    public ReposHmConfig getReposHmConfig()
    {
        return this.reposHmConfig;
    }

    public void setReposHmConfig(ReposHmConfig reposHmConfig)
    {
        this.reposHmConfig = reposHmConfig;
    }

    public Date getEffectiveDate()
    {
        return this.effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate)
    {
        this.effectiveDate = effectiveDate;
    }

    public ConnectionData getConnectionData()
    {
        return this.connectionData;
    }

    public void setConnectionData(ConnectionData connectionData)
    {
        this.connectionData = connectionData;
    }

    public boolean isFilterCurrentDate()
    {
        return this.filterCurrentDate;
    }

    public void setFilterCurrentDate(boolean filterCurrentDate)
    {
        this.filterCurrentDate = filterCurrentDate;
    }

    /**
     * Sets the hub-state floor that getFilteredXrefs applies, derived from the requested record
     * states.
     */
    public void setMinHubState(int[] recordStates) {
        this.minHsi = getMinHubState(recordStates);
    }
}
