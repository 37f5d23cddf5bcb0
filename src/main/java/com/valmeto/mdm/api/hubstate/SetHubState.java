/*
 * Changes the hub state of a base object record and its cross-reference (xref) rows: it deletes,
 * restores or promotes pending xrefs, optionally by interaction id, and carries the change to
 * child base objects through their foreign keys. The public setHubState entry points resolve the
 * base object, load the row and optionally lock it, then call setHubStateInternal. That method
 * drives a HubStateManager and queues PostPromoteContainer entries. postPromote then deletes the
 * requested xrefs, reapplies validation and trust winners, writes history rows and hands each row
 * to the Deala, which is flushed once per call. setHubStateFromConsole maps a console state change
 * onto these modules and refreshes the smart search index.
 */
package com.valmeto.mdm.api.hubstate;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.DateUtil;
import com.valmeto.mdm.api.BoId;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.delete.DeleteHelper;
import com.valmeto.mdm.api.delete.DeleteMetaData;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.DataLoaderUtil;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleConfig;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleUtils;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.RowWithSystemColumns;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.sss.BOSmartReIndexer;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.valmeto.mdm.statemanagement.HubStateManager;
import com.valmeto.mdm.statemanagement.HubStateManagerInput;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.server.mrm.BVTCacheUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Instances keep mutable fields between calls (the xref override list and the updatedRows
 * accumulator), and the shown code reads and writes them without synchronization.
 */
public class SetHubState {
	private static final Logger LOG = Logger.getLogger(SetHubState.class);
	private ConnectionData connectionData;
	private MrmRepository repos;
	/**
	 * When this is non-null and API/batch interoperability is off, the loader skips
	 * lock-before-load and setHubStateInternal skips its unlock. The outer setHubState still calls
	 * deala.unlock in its finally block whenever a Deala was created.
	 */
	private String m_batchRowidLock = null;
    /**
     * Built once from repos in the constructor and shared by every call. Its lock-before-load flag
     * is reset at the start of each setHubState call, and its Deala storage is paired with the
     * Deala in the DealaContainer.
     */
    private BaseObjectLoader boLoader = null;
    /**
     * postPromote appends every row it handles, and getUpdatedRows returns this same list. Nothing
     * in this class removes entries, so the list grows across all calls made on one instance.
     */
    private List<BaseObjectRow> updatedRows = new ArrayList<>();
    /**
     * When set, findBaseObjectsByInteractionIdSystemAndSourceKey uses this list instead of
     * querying xrefs. promoteChildren clears it before each child call, and setHubStateInternal
     * restores the saved value afterwards, so only the top-level call sees the caller's list.
     */
    private List<XrefRow> xrefsWithGivenInteractionId;
    private BOSmartReIndexer boSmartReIndexer = new BOSmartReIndexer();


    /**
     * A repository lookup failure is only logged. The object is still built with repos null and
     * the loader is created from that null, so every later method that calls repos depends on this
     * lookup having succeeded.
     */
    public SetHubState(ConnectionData aConnectionData) {
        this.connectionData = aConnectionData;
        try {
            repos = MetaDataUtils.getMrmRepository(connectionData);
        } catch (ReposException e) {
            LOG.error("Cannot retrieve MRMRepository", e);
        }
        boLoader = new BaseObjectLoader(repos);
    }

    /**
     * @param aConnectionData
     * @param batchRowidLock rowid of the batch lock; when it is set and API/batch interoperability is disabled,
     *                       records are neither locked nor unlocked by this instance
     */
    public SetHubState(ConnectionData aConnectionData, String batchRowidLock) {
        this(aConnectionData);
        m_batchRowidLock = batchRowidLock;
    }

	/**
	 * Set the xrefs list. If we set the hub state with the interaction ID,
	 * these xrefs are used instead of querying them from the database.
	 * @param xrefsWithGivenInteractionId
	 */
    public void setXrefsWithGivenInteractionId(List<XrefRow> xrefsWithGivenInteractionId) {
		this.xrefsWithGivenInteractionId = xrefsWithGivenInteractionId;
	}

	/**
     * Set hub state for record key
     * @param recordKey
     * @param hsModule
     * @param hubStateIndicator
     * @param quanotroRequest
     */
    public void setHubState(RecordKey recordKey, HubStateModule hsModule, HubStateIndicator hubStateIndicator,
            QuanotroObjectRequest quanotroRequest, String columnRowids) {
        // A null record key yields a null system and source key. The final setHubState overload
        // then fills both from the base object's xrefs through defineSourceKey and
        // defineSystemName. This overload discards the returned PromotionStatistics.
        String system = recordKey == null ? null : recordKey.getSystemName();
        String source = recordKey == null ? null : recordKey.getSourceKey();
        this.setHubState(recordKey, hsModule, hubStateIndicator, quanotroRequest, system,
                source, columnRowids);
    }
    
    /**
     * Set hub state for record key
     * 
     * @param recordKey
     * @param hsModule
     * @param hubStateIndicator
     * @param quanotroRequest
     * @param systemName
     * @param sourceKey
     * @return PromotionStatistics
     */
    public PromotionStatistics setHubState(RecordKey recordKey,
			HubStateModule hsModule, HubStateIndicator hubStateIndicator,
			QuanotroObjectRequest quanotroRequest, String systemName,
			String sourceKey, String columnRowids) {
        // Fill-on-gap and the period reference time come only from a PromotePendingXrefsRequest;
        // every other request type passes false and null. The reference date becomes a Timestamp
        // with the same millisecond value. Delete-BO mode is on only for a DeleteRequest flagged
        // to delete the BO record. This path always asks for locking.
        Date periodReferenceTime = quanotroRequest instanceof PromotePendingXrefsRequest ?
                               ((PromotePendingXrefsRequest) quanotroRequest).getPeriodReferenceDate() : null;
    	SetHubStateParametersContainer container = new SetHubStateParametersContainer(
    			quanotroRequest.getQuanotroObjectUid(), quanotroRequest
						.getInteractionId(), systemName, sourceKey,
				columnRowids, isDeleteBoMode(quanotroRequest),
				quanotroRequest.getUsername(),
                quanotroRequest instanceof PromotePendingXrefsRequest ? ((PromotePendingXrefsRequest)quanotroRequest).getIsFillOnGap() : false,
                periodReferenceTime != null ? new Timestamp(periodReferenceTime.getTime()) : null);
        return setHubState(recordKey, hsModule, hubStateIndicator,
    			container, true);
    }

    private static boolean isDeleteBoMode(
            QuanotroObjectRequest quanotroRequest) {
        return (quanotroRequest instanceof DeleteRequest && ((DeleteRequest)quanotroRequest)
                .isDeleteBORecord());
    }

    /**
     * @param recordKey who's source key is absent and xref rowid is set
     * Finds source key by xref rowid provided in recordKey.
     * In case of absence for such xref the first xref would be taken.
     */
    void defineSourceKey(RecordKey recordKey, SetHubStateParametersContainer paramsContainer, BaseObjectRow boRow) {
        // Runs only when the caller gave no source key but the record key carries a rowid xref.
        // Rowids are compared as Long after DataLayerUtil.object2Long. The loop does not break, so
        // a later matching xref would override an earlier one.
        if (recordKey != null && StringUtil.isEmpty(paramsContainer.m_sourceKey) && !StringUtil.isEmpty(recordKey.getRowidXref())) {
            for (XrefRow xrefRow : boRow.getXrefRows()) {
                if (xrefRow.getRowidXrefAsLong().equals(DataLayerUtil.object2Long(recordKey.getRowidXref()))) {
                    paramsContainer.m_sourceKey = (String) xrefRow.getSourceKey();
                }
            }
        }
        // Fallback when no source key was found: the first xref of the row is used, so the row
        // must have at least one xref or get(0) throws.
        if (StringUtil.isEmpty(paramsContainer.m_sourceKey)) {
            paramsContainer.m_sourceKey = (String) boRow.getXrefRows().get(0).getSourceKey();
        }
    }

    /**
     * @param recordKey who's system name is absent and xref rowid is set
     * Finds system name by xref rowid provided in recordKey.
     * In case of absence for such xref the first xref would be taken.
     */
	void defineSystemName(RecordKey recordKey, SetHubStateParametersContainer paramsContainer, BaseObjectRow boRow) {
		// Same matching as defineSourceKey, but the matched xref's system rowid is turned into a
		// system name through the repository. findSystemById must return a system, because getName
		// is called on the result directly. The fallback uses the first xref, exactly as
		// defineSourceKey does.
		if (recordKey != null && StringUtil.isEmpty(paramsContainer.m_systemName) && !StringUtil.isEmpty(recordKey.getRowidXref())) {
    		for (XrefRow xrefRow : boRow.getXrefRows()) {
    			if (xrefRow.getRowidXrefAsLong().equals(DataLayerUtil.object2Long(recordKey.getRowidXref()))) {
    				paramsContainer.m_systemName = repos.findSystemById(xrefRow.getRowidSystem()).getName();
    			}
    		}
    	}
    	if (StringUtil.isEmpty(paramsContainer.m_systemName)) {
    		String systemRowid = boRow.getXrefRows().get(0).getRowidSystem();
    		paramsContainer.m_systemName = repos.findSystemById(systemRowid).getName();
    	}
	}

    
    /**
     * Set hub state for record key
     * 
     * @param recordKey
     * @param hsModule
     * @param hubStateIndicator
     * @param paramsContainer 
     * @return PromotionStatistics
     */
    public PromotionStatistics setHubState(RecordKey recordKey,
			HubStateModule hsModule, HubStateIndicator hubStateIndicator,
			SetHubStateParametersContainer paramsContainer, boolean isToLock) {
		// A single PromotionStatistics object is filled through the parent call and every child
		// call, and is returned after the flush. The not-found path under
		// PROMOTE_BY_INTERACTION_ID returns a separate empty object instead.
		PromotionStatistics promotionStatistics = new PromotionStatistics();
		// Column subsets are accepted only by the two promote modules. For example, columnRowids
		// "a~b" with DELETE throws here, before any connection is opened. Null or an empty string
		// passes for every module.
		if ((paramsContainer.m_columnRowids != null && !paramsContainer.m_columnRowids.isEmpty())
				&& (HubStateModule.PROMOTE != hsModule) && (HubStateModule.PROMOTE_BY_INTERACTION_ID != hsModule)) {
			throw new IllegalArgumentException(
					"columnRowids parameter should be not null only for HubStateModule="
							+ HubStateModule.PROMOTE + " type!");
		}
        // Shared by the parent and every child processed recursively. setHubStateInternal appends
        // to it, and the loop after that call post-processes the entries in insertion order.
        ArrayList<PostPromoteContainer> postPromoteContainers = new ArrayList<>();
    	Connection conn = null;
    	Deala deala = null;
    	try{
	        MrmBaseObject mrmBaseObj = null;
	        // The uid may name a base object directly, or a package whose base object ReposUtil
	        // resolves. Any other provider type, including null, throws.
	        QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(paramsContainer.m_objectUid);
	        if (ho instanceof MrmBaseObject) {
	            mrmBaseObj = (MrmBaseObject) ho;
	        } else if (ho instanceof MrmPackage){
	        	mrmBaseObj=ReposUtil.findBaseObject(repos, paramsContainer.m_objectUid);
	        } else {
	        	// should never happen    
	        	if (mrmBaseObj == null)
	        		throw new RuntimeException("Wrong quanotroObjectUid");
	        }
	        
	        // get connection
	        conn = connectionData.getDatabaseConnection();
	        
	        // prepare for processing
	        deala = new Deala(conn, repos);
	        // The Deala and the loader's Deala storage travel together through every internal
	        // call. Child processing therefore uses the same Deala that is flushed once at the end
	        // of this method.
	        DealaContainer dealaContainer = new DealaContainer(deala, boLoader.getDealaStorage());
	        
	        // find base object
	        boolean api_batch_interop_ind = repos.getReposSettings().isApiBatchInteropEnabled();
	        // Locks before load only when the caller asks for it and either interoperability is
	        // enabled or no batch lock rowid was given. setHubStateInternal uses the same
	        // interoperability/batch-lock condition to decide whether to unlock.
	        boLoader.setLockBeforeLoad(isToLock && (api_batch_interop_ind || StringUtil.isEmpty(this.m_batchRowidLock)));

            BaseObjectRow boRow = DataLoaderUtil.findBaseObjectByRecordKeyOrInteractionId(
                    dealaContainer.deala, boLoader, mrmBaseObj, recordKey, paramsContainer.m_interactionIdStr, getClass().getName(), paramsContainer.m_username, this, BackfillUsageType.WRITE);
            
            // A missing row is tolerated only under PROMOTE_BY_INTERACTION_ID, where it is logged
            // and empty statistics are returned. Every other module raises SIP-40408, which the
            // catch blocks below wrap into a SipRuntimeException. In both cases the finally block
            // still unlocks and releases the connection.
            if (boRow == null) {
                String s = "ERROR: could not find bo for HUB_STATE changes! Parameters are:%n [Base Object Name = %s] %n [Record Key = %s] %n [interactionIdStr=%s]";
            	if (HubStateModule.PROMOTE_BY_INTERACTION_ID == hsModule){
                    LOG.info(String.format(s,mrmBaseObj.getName(), recordKey, paramsContainer.m_interactionIdStr));
                    return new PromotionStatistics();
                } else {
                	throw new DataAccessException("SIP-40408", new String[]{String.format(s, mrmBaseObj.getName(), recordKey, paramsContainer.m_interactionIdStr)},null,null);
                }
            }
            
            // clean up BVT cache
            BVTCacheUtil.cleanupBvtCache(boRow, mrmBaseObj.getRowid(), dealaContainer.deala);
            
            // Publish to BO Registry
            publishToBoRegistry(boRow, hsModule, dealaContainer.deala.getDatabaseId());
            
            // fill up missing information
            defineSourceKey(recordKey, paramsContainer, boRow);
            // Must run after the row is loaded, because both fallbacks read its xrefs. The values
            // filled here feed the PromotedBoContainer below.
            defineSystemName(recordKey, paramsContainer, boRow);
            // The history snapshot is taken before any change and only for active or pending rows.
            // DirtyObjectsHandler.markObjects receives it as the old state; for rows in other
            // states it receives null.
            BaseObjectHistoryRow oldBoRow = null;
            if (HubStateUtil.isActive(boRow) || HubStateUtil.isPending(boRow)) {
                oldBoRow = boRow.createBOHistoryRow();
            }

            // Promote the parent record
            PromotedBoContainer promotedBoContainer = new PromotedBoContainer(mrmBaseObj, boRow, recordKey, paramsContainer.m_columnRowids, paramsContainer.m_interactionIdStr, paramsContainer.m_systemName, paramsContainer.m_sourceKey, true);
            // Only PROMOTE, PROMOTE_BY_INTERACTION_ID and DELETE cascade to child base objects.
            // RESTORE affects this base object alone.
            boolean isToPromoteChildren =
                    HubStateModule.PROMOTE == hsModule || HubStateModule.PROMOTE_BY_INTERACTION_ID == hsModule ||
                            HubStateModule.DELETE == hsModule;
            DirtyObjectsHandler dirtyObjectHandler = new DirtyObjectsHandler(repos, mrmBaseObj);
            // Queues a PostPromoteContainer for the parent and, through promoteChildren, for each
            // child. Xref deletion, BVT, history and toUpdate for all of them happen in the loop
            // below.
            setHubStateInternal(promotedBoContainer, hsModule, hubStateIndicator, paramsContainer.m_isDeleteBo, paramsContainer.m_username, dealaContainer, isToPromoteChildren, promotionStatistics, postPromoteContainers, isToLock, paramsContainer.isFillOnGap, paramsContainer.periodReferenceTime);
            BaseObjectRow oldParentRow = null;
            BaseObjectRow newParentRow = null;
            // For the parent entry, the row is copied before postPromote, which may replace
            // baseObjectRow after deleting xrefs, and the resulting row is kept after it.
            // Containers from promoteByInteractionId keep isParent false, so under
            // PROMOTE_BY_INTERACTION_ID no old/new pair is formed.
            for (PostPromoteContainer postPromoteContainer : postPromoteContainers) {
                if (postPromoteContainer.isParent) {
                    oldParentRow = (BaseObjectRow) Row.createRow(BaseObjectRow.class);
                    postPromoteContainer.baseObjectRow.copyFields(oldParentRow);
                }
                postPromote(postPromoteContainer, hsModule, dealaContainer, paramsContainer.m_username, promotedBoContainer.interactionId, promotionStatistics);
                if (postPromoteContainer.isParent) {
                    newParentRow = postPromoteContainer.baseObjectRow;
                }
            }
            // Child foreign keys on unique parent columns are processed with the parent values
            // read from the pre-postPromote copy and the new parent row. Dirty marks go through
            // the same handler used below.
            if (oldParentRow != null && newParentRow != null) {
                List<ForeignKey> fks = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(repos, promotedBoContainer.mrmBaseObj);
                Map<String, Object> oldFkValues = ChildrenFksProcessor.getParentValuesForChildFks(oldParentRow, fks);
                ChildrenFksProcessor.process(dealaContainer.deala, newParentRow, oldFkValues, fks, dirtyObjectHandler);
            }
            // markObjects compares the history snapshot with the processed row. The Deala is then
            // flushed once for the whole call, covering the parent and all children.
            dirtyObjectHandler.markObjects(dealaContainer.deala, oldBoRow, promotedBoContainer.boRow);
            dealaContainer.deala.flush();
        } catch (DataAccessException e) {
            // Every exception type is wrapped the same way, so callers receive only
            // SipRuntimeException from this method.
            throw SipRuntimeException.appendContext(null, e);
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(null, e);
        } catch (SQLException e) {
    		throw SipRuntimeException.appendContext(null, e);
        } catch (Exception e) {
            throw SipRuntimeException.appendContext(null, e);
        } finally {
    		// An unlock failure is logged rather than thrown. This keeps it from replacing an
    		// exception already in flight and lets the connection still be released on the next
    		// line.
    		if (deala != null) {
    			try {
					deala.unlock();
				} catch (Exception e) {
					LOG.error(e.getLocalizedMessage(), e);
				}
    		}
    		connectionData.endDatabaseConnectionQuietly(conn);
    	}
		return promotionStatistics;
	}

    /**
     * Maps the module to a registry change type: DELETE to Delete, both promote modules to
     * PromotePendingXREF, RESTORE to Restore, and anything else to Update. One event is published
     * for the row's table and rowid object. setHubState calls this before setHubStateInternal
     * applies the change.
     */
    private void publishToBoRegistry(BaseObjectRow boRow, HubStateModule hsm, String orsId) {
        if (boRow != null) {
            ChangeType changeType;
            switch (hsm) {
                case DELETE:
                    changeType = ChangeType.Delete;
                    break;

                case PROMOTE:
                case PROMOTE_BY_INTERACTION_ID:
                    changeType = ChangeType.PromotePendingXREF;
                    break;

                case RESTORE:
                    changeType = ChangeType.Restore;
                    break;

                default:
                    changeType = ChangeType.Update;
            }

            BoRegistryEventPublisher.getInstance().publish(
                    repos, Collections.singletonList(new BoId(boRow.getTableName(), String.valueOf(boRow.getRowidObject()))), changeType, orsId);
        }
    }
	/**
	 * For each parent row, finds child base objects through getChildrenFks, loads the children
	 * linked by each key, and runs setHubStateInternal on every child xref of the interaction id
	 * without cascading further. Children share the parent's statistics, Deala and
	 * postPromoteContainers list.
	 */
	private void promoteChildren(PromoteChildrenParameter param) throws ReposException, DataAccessException, Exception {

		// The key is table name, system rowid and source key concatenated without a separator.
		Set<String> systemSourcePair = new HashSet<>();
		// Don't clear Set<String> systemSourcePair - in case of processing (for example) multiple pending/restored xref,
		// we will have separate call of this method for each such XREF, but without clearing of this set we will avoid
		// duplicate processing of "child" leaf BO's

		for (BaseObjectRow baseObjectRow : param.getBoRows()) {
			// Don't process children of the BO which has been soft deleted
			if (isDeleteAndParentSoftDeleted(param.getHsModule(),
					param.getPostPromoteContainers(), baseObjectRow)) {
				continue;
            }
            // Don't process children of the BO which still have active paired xrefs for the deleted xrefs
            if (BESContext.hasBESContext() && BESContext.getContext().isDeletePending()){
                // Consulted only when a BES context exists and reports delete-pending. A row whose
                // deleted xrefs all still have an active twin keeps its children untouched.
                boolean deletedXrefsHaveActivePair = isDeleteAndChildrenStillHaveActiveParents(param.getHsModule(),
                        param.getPostPromoteContainers(), baseObjectRow);
                if (deletedXrefsHaveActivePair){
                    continue;
                }
            }
            // find foreign keys for the base object
			MrmBaseObject mrmBaseObject = repos.findBaseObjectByName(baseObjectRow.getTableName());
			List<ForeignKey> fks = getChildrenFks(repos, mrmBaseObject);
			for (ForeignKey foreignKey : fks) {
				try {
					// find child base objects
					MrmBaseObject childMrmBaseObject = repos.findBaseObjectByName(foreignKey.getChildBoTableName());
					LOG.debug("Finding children using " + foreignKey.toString());
					SifApiInput input = new SifApiInputImpl();
					input.setBackfillUsageType(BackfillUsageType.WRITE);
					input.setInputType(InputType.BOS_BY_VALUES);

					// There are two query shapes. Rowid-xref relations find children through the
					// parent's xref, bound to the parent rowid object. All other relations compare
					// the child FK column with the parent column's value.
					if (foreignKey.isRowidXrefRelation()) {
						input.setRowidQuery(DataLoaderUtil.getSqlWhereForChildBoUsingParentXrefAndFK(foreignKey));
						input.setExtraValues(Collections.singletonList(baseObjectRow.getRowidObject().toString()));
					} else {
						input.setRowidQuery(DataLoaderUtil.getSqlWhereForTableValues(foreignKey.getChildBoTableName(), foreignKey.getChildColumnName(), 1));
						input.setExtraValues(Collections.singletonList(baseObjectRow.get(foreignKey.getParentColumnName())));
					}

					// load and promote child records, but only up to the interaction id passed
					List<BaseObjectRow> childBoRows = boLoader.getBaseObjects(param.getDealaContainer().deala,
							input, childMrmBaseObject, getClass().getName(),
							param.getUsername());
					if (childBoRows.isEmpty()) {
						continue;
					}
					// mark each child for promotion and promote it
					for (BaseObjectRow childBoRow : childBoRows) {

						// only the child xrefs matching the interactionId are processed
						List<XrefRow> xrefs = childBoRow.getXrefRowsByInteractionID(param.m_interactionIdStr);
						for (XrefRow xrefRow : xrefs) {
							
							// avoid duplicate processing of child leafes
							String childTableName = xrefRow.getTableName().toString();
                            String childSystemName = xrefRow.getRowidSystem();
                            String childSourceKey = xrefRow.getSourceKey().toString();
							// Example: two parent rows leading to the same child xref of table C,
							// system S1 and key K add "CS1K" only once, so the second occurrence
							// is skipped for the rest of this call.
							if (systemSourcePair.contains(childTableName + childSystemName + childSourceKey)) {
								continue; // skip execution of the current iteration
							}
							else {
								systemSourcePair.add(childTableName + childSystemName + childSourceKey);
							}

							// creating recordKey for the child record
							RecordKey childRecordKey = createRecordKey(param.getParentRecordKey(), childBoRow, xrefRow);
							
							// creating container for the child record and queuing it along with parent to post promote processing:
							boolean promoteChildren = false; // always false for the children!
							String childColumnRowids = null; // always null for the children!
							// Child containers have isParent false, so the parent old/new foreign
							// key comparison in setHubState ignores them.
							PromotedBoContainer childBoContainer = new PromotedBoContainer(childMrmBaseObject, childBoRow, childRecordKey, childColumnRowids, param.getInteractionIdStr(), childSystemName, childSourceKey, false);
							// Cleared so that child calls never see the caller's override list.
							// setHubStateInternal restores the saved value once promoteChildren
							// returns.
							xrefsWithGivenInteractionId = null;
							// Children always get fill-on-gap false and no period reference time,
							// whatever the parent request carried. Locking and delete-BO mode
							// follow the parent.
							setHubStateInternal(childBoContainer, param.getHsModule(), param.getHubStateIndicator(), param.isDeleteBo(), param.getUsername(), param.getDealaContainer(), promoteChildren, param.getPromotionStatistics(), param.getPostPromoteContainers(), param.isToLock(), false, null);
						}
					}
				} catch (SQLException e) {
					// An SQLException for one foreign key is logged and the loop moves on.
					// Remaining keys and rows are still processed, and no exception reaches the
					// caller from this point.
					LOG.error(String.format(
							"Cannot promote child for %s BO , rowid=%s ",
							mrmBaseObject.getName(), baseObjectRow.getRowidObject()), e);
				}
			} // end of list of FKs loop
		} // end of baseObjectRow loop
	}

    /**
     * Returns true, meaning the children are skipped, when every xref to delete for this row has
     * an active twin. Example: deleting xref 10 (system S, key K) while xref 11 with S and K is
     * active gives true. With no matching container, or an empty delete list, the result is also
     * true. Modules other than DELETE give false.
     */
    private boolean isDeleteAndChildrenStillHaveActiveParents(HubStateModule hsModule,
            List<PostPromoteContainer> postPromoteContainers, BaseObjectRow baseObjectRow) {
        if (hsModule != HubStateModule.DELETE) {
            return false;
        }
        boolean deletedXrefsHaveActivePair = true;
        for (PostPromoteContainer postPromoteContainer : postPromoteContainers) {
            if (postPromoteContainer.baseObjectRow.equals(baseObjectRow)){
                List<XrefRow> xrefsToDelete = postPromoteContainer.xrefsToDelete;
                for (XrefRow xrefToDelete : xrefsToDelete) {
                    deletedXrefsHaveActivePair &= hasPairedActive(xrefToDelete,
                            postPromoteContainer.baseObjectRow.getXrefRows());
                }
            }
        }
        return deletedXrefsHaveActivePair;
    }

    /**
     * Values are compared with Objects.equals, so a null system or source key on both xrefs also
     * counts as a match.
     */
    private boolean hasPairedActive(XrefRow xrefToCheck, List<XrefRow> allXrefs) {
        boolean pairedActiveFound = false;
        for (XrefRow xrefRow : allXrefs) {
            // same system and source key, another ROWID_XREF, and active
            if (Objects.equals(xrefToCheck.getRowidSystem(), xrefRow.getRowidSystem())
                    && Objects.equals(xrefToCheck.getSourceKey(), xrefRow.getSourceKey())
                    && !Objects.equals(xrefToCheck.getRowidXrefAsLong(), xrefRow.getRowidXrefAsLong())
                    && Objects.equals(xrefRow.getHubStateIndicator(), Integer.valueOf(1))) {
                pairedActiveFound = true;
            }
        }
        return pairedActiveFound;
    }

	/**
	 * Under DELETE, children are skipped unless the row's container holds at least one xref to
	 * delete. Every other DELETE outcome counts as the soft-deleted case.
	 */
	private static boolean isDeleteAndParentSoftDeleted(HubStateModule hsModule,
			List<PostPromoteContainer> postPromoteContainers, BaseObjectRow boRow) {
		return (hsModule == HubStateModule.DELETE)
				&& !isHardDeletedXREFS(boRow, postPromoteContainers);
	}

	/**
	 * Determines whether xrefs related to the provided {@code boRow} should be hard deleted.
	 * Returns {@code true} if the {@link PostPromoteContainer} for the provided {@code boRow}
	 * exists and contains at least one xref that supposed to be hard deleted, otherwise
	 * returns {@code false}.
	 *
	 * @param boRow base object row
	 * @param postPromoteContainers {@link PostPromoteContainer}s to check the {@code boRow} in
	 * @return {@code true} if the {@link PostPromoteContainer} for the provided {@code boRow}
	 * exists and contains at least one xref that supposed to be hard deleted, otherwise
	 * {@code false}
	 */
	private static boolean isHardDeletedXREFS(BaseObjectRow boRow, List<PostPromoteContainer> postPromoteContainers) {
		// Only the first container whose row equals boRow is consulted.
		for (PostPromoteContainer postPromoteContainer : postPromoteContainers) {
			if (postPromoteContainer.baseObjectRow.equals(boRow)) {
				return !postPromoteContainer.xrefsToDelete.isEmpty();
			}
		}

		return false;
	}
	
	/**
	 * Builds a child key. Nothing is set when there is no parent key. If the parent key has a
	 * rowid, the child gets its own rowid object. Otherwise the child xref's ROWID_SYSTEM and
	 * PKEY_SRC_OBJECT go into system name and source key, so the system name holds a rowid, which
	 * getSystemRowid still resolves through its findSystemById fallback. Period dates are copied
	 * whenever a parent key exists.
	 */
	private static RecordKey createRecordKey(RecordKey parentRecordKey, BaseObjectRow childBoRow, Row childXrefRow) throws SQLException {
		RecordKey childRecordKey = new RecordKey();
		if (parentRecordKey != null) {
			// we can set the rowid here, because parent record rowid present thus we don't care about child source keys to be the same.
			// if parent record key does not present, we create a child record key by source key only
			if (!StringUtil.isEmpty(parentRecordKey.getRowid())) {
				childRecordKey.setRowid(childBoRow.getRowidObject().toString());
			} else if (childXrefRow != null) {
			childRecordKey.setSystemName((String) childXrefRow.get("ROWID_SYSTEM"));
			childRecordKey.setSourceKey((String) childXrefRow.get("PKEY_SRC_OBJECT"));
			}
			if (childXrefRow != null) {
				childRecordKey.setPeriodStartDate((Date) childXrefRow.get("PERIOD_START_DATE"));
				childRecordKey.setPeriodEndDate((Date) childXrefRow.get("PERIOD_END_DATE"));
			}
		}
		return childRecordKey;
	}
	
	/**
	 * Checks if the xref row is related to the record key.
	 * The rowid xref is compared if present, otherwise source key and rowid_system are taken to determine matching
	 * @param recordKey
	 * @param xref
	 * @return boolean.
	 */
	private boolean isKeyForXref(RecordKey recordKey, XrefRow xref){
		// The system name is turned into a system rowid before comparing. When the key has a rowid
		// xref, only that is compared, and both sides are trimmed.
		String sourceSystemRowid = sourceSystemNameToId(recordKey.getSystemName());
		if(recordKey.getRowidXref() != null) {
			return UberUtil.equalsTrimmed(recordKey.getRowidXref(), xref.getRowidXref().toString());
		}
		return UberUtil.equalsTrimmed(recordKey.getSourceKey(), xref.getSourceKey().toString()) &&
				UberUtil.equalsTrimmed(sourceSystemRowid, xref.getRowidSystem());
	}

	private String sourceSystemNameToId(String systemName) {
		String sourceSystemRowid = null;
		if(systemName != null) {
			MrmSystem mrmSystem = repos.findSystemByName(systemName);
			if(mrmSystem != null) {
				sourceSystemRowid = mrmSystem.getId();
			}
		}
		return sourceSystemRowid;
	}

	/**
     * Checks if base object row should be deleted by the passed record key.
     * Returns boolean true if:
     *  1. contains exactly two active xrefs
     *  2. record key does not reference a pending xref
     *  3. one of the active xrefs is from console
     *  4. record key does not reference that console xref
     * @param boRow
     * @param recordKey
     * @return
     */
    private boolean needToDeleteBOAsWell(BaseObjectRow boRow, RecordKey recordKey){
    	// Example: a row whose two active xrefs are one from system A and one console edit,
    	// deleted by a key naming system A's xref, has two actives, no pending target and an
    	// untargeted console xref, so the result is true. Only the first console xref in the list
    	// decides.
    	List<XrefRow> activeXrefs = new ArrayList<>();
    	for (XrefRow xrefRow : boRow.getXrefRows()) {
    		if (xrefRow.getHubStateIndicator() == HubStateIndicator.ACTIVE.getValue()) {
    			activeXrefs.add(xrefRow);
			}
		}
		if (activeXrefs.size() == 2 && !deleteForPending(boRow, recordKey)) {
			for (XrefRow xref : activeXrefs) {
				if (xref.isFromConsoleEdit()){
					return !isKeyForXref(recordKey, xref);
				}
			}
		}
    	return false;
    }

	
	/**
	 * True when any xref whose hub state indicator equals 0 matches the record key through
	 * isKeyForXref.
	 */
	private boolean deleteForPending(BaseObjectRow boRow, RecordKey recordKey){
        List<XrefRow> pendingXref = boRow.getXrefRows().stream().filter(xrefRow -> xrefRow.getHubStateIndicator().equals(0)).collect(Collectors.toList());
		return pendingXref.stream().filter(xref -> isKeyForXref(recordKey, xref)).findFirst().map(xref -> true).orElseGet(() -> false);
	}
	
    /**
     * 
     * @param promotedBoContainer
     * @param hsModule
     * @param hubStateIndicator
     * @param isDeleteBo
     * @param username
     * @param dealaContainer
     * @param isToPromoteChildren
     * @param promotionStatistics
     * @param postPromoteContainers
     * @throws Exception 
     */
	private PromotionStatistics setHubStateInternal(
			PromotedBoContainer promotedBoContainer, HubStateModule hsModule,
			final HubStateIndicator hubStateIndicator, boolean isDeleteBo,
			String username, DealaContainer dealaContainer,
			boolean isToPromoteChildren, PromotionStatistics promotionStatistics,
			List<PostPromoteContainer> postPromoteContainers, boolean isToLock, boolean isFillOnGap,
            Timestamp periodReferenceTime) throws Exception {
		// Applies one module to one row. It may upgrade the request to a whole-BO delete,
		// completes the period dates, system and source from the xref named by the key, dispatches
		// to HubStateManager, queues a PostPromoteContainer, and recurses into children when
		// asked. The finally block unlocks unless a batch lock is held with interoperability off.
		// Returns the statistics object it was given.
		HubStateManagerInput hubStateManagerInput = null;
		HashSet<BaseObjectRow> boRows = null;
		String systemName = promotedBoContainer.systemName;
		String sourceKey = promotedBoContainer.sourceKey;
		HubStateManager hubStateManager = new HubStateManager(hsModule,
				repos, promotedBoContainer.mrmBaseObj);
		BaseObjectRow boRow = promotedBoContainer.boRow;
		RecordKey recordKey = promotedBoContainer.recordKey;
		final List<Row> rowsToLock = new ArrayList<>();
		rowsToLock.add(boRow);

        // delete the whole base object when the remaining active xrefs require it
        if (!isDeleteBo && recordKey != null) {
            // Checked only for a non-null key when whole-BO delete was not already requested. The
            // upgraded flag is used by the DELETE branch and is also passed on to promoteChildren.
            if (needToDeleteBOAsWell(boRow, recordKey)) {
                isDeleteBo = true;
            }
        }

        // the base object is unlocked at the end unless a batch holds the lock
        boolean api_batch_interop_ind = repos.getReposSettings().isApiBatchInteropEnabled();

        try {

            // locate xref
            Timestamp periodStartDate = recordKey == null ? null : DateUtil.dateToTimestamp(
                    recordKey.getPeriodStartDate());
            Timestamp periodEndDate = recordKey == null ? null : DateUtil.dateToTimestamp(
                    recordKey.getPeriodEndDate());

            // Missing period dates are taken from the xref matching the key's rowid xref, but only
            // for version-enabled objects. System and source fall back to that xref as well, in
            // which case systemName holds a system rowid.
            if (recordKey != null && recordKey.getRowidXref() != null && (periodStartDate == null || periodEndDate == null)) {
                for (XrefRow xrefRow : boRow.getXrefRows()) {
                    if (UberUtil.equalsTrimmed(xrefRow.getRowidXref().toString(), recordKey.getRowidXref())) {
                        if (periodStartDate == null && promotedBoContainer.mrmBaseObj.isVersionEnabled()) {
                            periodStartDate = xrefRow.getPeriodStartDate();
                        }
                        if (periodEndDate == null && promotedBoContainer.mrmBaseObj.isVersionEnabled()) {
                            periodEndDate = xrefRow.getPeriodEndDate();
                        }
                        if (systemName == null) {
                            systemName = xrefRow.getRowidSystem();
                        }
                        if (sourceKey == null) {
                            sourceKey = xrefRow.getSourceKey().toString();
                        }
                        break;
                    }
                }
            }
            
    		MrmBaseObject mrmBaseObj = promotedBoContainer.mrmBaseObj;
    		// perform promotion, delete or restore operation
    		if (HubStateModule.PROMOTE_BY_INTERACTION_ID != hsModule){
    			// For every module except PROMOTE_BY_INTERACTION_ID, one input describes the
    			// target by system rowid, source key, target indicator and period, with timeline
    			// action 0, no fill-on-gap and no reference time. Under PROMOTE_BY_INTERACTION_ID
    			// the input stays null, and promoteByInteractionId builds one input per pending
    			// xref.
    			hubStateManagerInput = new HubStateManagerInput(username, promotedBoContainer.mrmBaseObj,
  			      getSystemRowid(systemName, repos), sourceKey, hubStateIndicator.getValue(),
  			      periodStartDate, periodEndDate, promotedBoContainer.interactionId, boRow, 0, false, null);
    			boRows = new HashSet<>();
    			boRows.add(boRow);
    		} // else we will use the BO rows marked for promotion by interaction id only

			if (HubStateModule.DELETE == hsModule) {
				boolean rowidPassed = (recordKey != null) && (recordKey.getRowid() != null);
			
				// The condition reduces to isDeleteBo or a key with a rowid. Both lead to
				// deleteBo; otherwise only the targeted xref goes through delete. Either way the
				// deleted-BO counter grows by one.
				if (isDeleteBo || (!isDeleteBo && rowidPassed)) {
					hubStateManager.deleteBo(dealaContainer.deala, hubStateManagerInput, boRow);
					promotionStatistics.setDeletedBoRecordsCount(promotionStatistics
						.getDeletedBoRecordsCount() + 1);
				} else {
					hubStateManager.delete(dealaContainer.deala, hubStateManagerInput, boRow);
					promotionStatistics.setDeletedBoRecordsCount(promotionStatistics
						.getDeletedBoRecordsCount() + 1);
				}
				// Match table rows are removed only when the row is in deleted state after the
				// HubStateManager call.
				if (HubStateUtil.isDeleted(boRow)) {
					cleanupMatchTableForDeletedBo(dealaContainer, promotedBoContainer.mrmBaseObj, boRow);
				}
		
			} else if (HubStateModule.RESTORE == hsModule) {
				// Restore runs only when the input has a deleted xref. The input is non-null here,
				// because RESTORE is not PROMOTE_BY_INTERACTION_ID. Message triggers are then
				// handled for the xref of the target system.
				if (hubStateManagerInput != null && hubStateManagerInput.hasDeletedXref()) {
					hubStateManager.restore(dealaContainer.deala, hubStateManagerInput, boRow);
                    processMQ(dealaContainer.deala, mrmBaseObj, boRow.findXrefBySystem(getSystemRowid(systemName, repos)));
                }
	        } else if ((hubStateManagerInput != null) && (HubStateModule.PROMOTE == hsModule)){
				// Promotion, and the autopromoted counter, happen only when the input has a
				// pending xref. validateColumnsVersusFK can throw before anything is promoted.
				if (hubStateManagerInput.hasPendingXref()) {
					// Columns passed to be included into promote can't contain any of the FK columns
					validateColumnsVersusFK(promotedBoContainer);
					hubStateManager.promote(dealaContainer.deala, hubStateManagerInput,
							boRow, promotedBoContainer.columnRowids);
					promotionStatistics
                        .setAutopromotedRecordsCount(promotionStatistics
                                .getAutopromotedRecordsCount() + 1);
				}
            } else if (HubStateModule.PROMOTE_BY_INTERACTION_ID == hsModule){
    			// For the parent, every row with xrefs of this interaction id, system and source
    			// key is promoted. For a child, only its own row is promoted.
    			if (isToPromoteChildren) {
					boRows = findBaseObjectsByInteractionIdSystemAndSourceKey(dealaContainer, promotedBoContainer, username);
    			} else {
    				boRows = new HashSet<>();
    				boRows.add(boRow); // only this object should be promoted
    			}
				for (BaseObjectRow baseObjectRow : boRows) {
					PostPromoteContainer postPromoteContainer;
					// A new HubStateManager per row means each row's delete list and refreshBvt
					// flag are read from its own manager.
					postPromoteContainer = promoteByInteractionId(dealaContainer, username, baseObjectRow, new HubStateManager(
                            hsModule, repos, mrmBaseObj), mrmBaseObj, promotedBoContainer, hubStateIndicator, periodStartDate, periodEndDate, isFillOnGap, periodReferenceTime);
					// Rows without a matching pending xref return null and are not queued.
					// contains uses PostPromoteContainer.equals, so an entry equal in row, flags
					// and delete list is added only once.
					if (postPromoteContainer != null && !postPromoteContainers.contains(postPromoteContainer)) {
						postPromoteContainers.add(postPromoteContainer);
					}
				}
    		} else{
    				// Any module outside the four handled here throws, and the finally block still
    				// runs.
    				throw new RuntimeException("Java method for module " + hsModule
    						+ " is not implemented!");
            }
            if (HubStateModule.PROMOTE_BY_INTERACTION_ID != hsModule) {
                // Every module except PROMOTE_BY_INTERACTION_ID queues one container for this row,
                // with the manager's delete list and BVT flag. isParent marks the top-level row
                // for the foreign key comparison in setHubState.
                PostPromoteContainer postPromoteContainer = new PostPromoteContainer(boRow, hubStateManager.getXrefsToDeleteList(), hubStateManager.refreshBvt(), mrmBaseObj);
                postPromoteContainer.isParent = promotedBoContainer.isParent;
                postPromoteContainers.add(postPromoteContainer);
            }
            if (isToPromoteChildren) {
                // promote child base objects
                PromoteChildrenParameter promoteChildrenParameter = new PromoteChildrenParameter();
                promoteChildrenParameter.setBoRows(boRows);
                promoteChildrenParameter.setDealaContainer(dealaContainer);
                promoteChildrenParameter.setDeleteBo(isDeleteBo);
                promoteChildrenParameter.setHsModule(hsModule);
                promoteChildrenParameter.setHubStateIndicator(hubStateIndicator);
                promoteChildrenParameter.setInteractionIdStr(promotedBoContainer.interactionIdStr);
                promoteChildrenParameter.setParentRecordKey(recordKey);
                promoteChildrenParameter.setPostPromoteContainers(postPromoteContainers);
                promoteChildrenParameter.setPromotionStatistics(promotionStatistics);
                promoteChildrenParameter.setToLock(isToLock);
                promoteChildrenParameter.setUsername(username);
                // Saved and restored because promoteChildren clears the field before each child
                // call.
                List<XrefRow> oldXrefwithGivenInteractionId = xrefsWithGivenInteractionId;
                promoteChildren(promoteChildrenParameter);
                xrefsWithGivenInteractionId = oldXrefwithGivenInteractionId;
            }

        } finally {
        	// unlock the base object
        	if (api_batch_interop_ind || StringUtil.isEmpty(this.m_batchRowidLock)) {
        		// Same condition as the lock-before-load choice in setHubState. It also runs for
        		// every child call, on the Deala shared with the parent.
        		dealaContainer.deala.unlock();
        	}
        }
		return promotionStatistics;
	}

    /**
     * Removes rows from the table named after the base object plus "_MTCH", for example C_PARTY
     * gives C_PARTY_MTCH. It deletes once by ROWID_OBJECT and once by ROWID_OBJECT_MATCHED, both
     * bound to this row's rowid object and passed to deala.toExecute.
     */
    private void cleanupMatchTableForDeletedBo(DealaContainer dealaContainer, MrmBaseObject mrmBaseObj, BaseObjectRow boRow) {
        Deala deala = dealaContainer.deala;
        String sql = "Delete from %s where  ROWID_OBJECT = ? ";
        sql = String.format(sql, mrmBaseObj.getName() +"_MTCH");
        deala.toExecute(sql, boRow.getRowidObject());
        sql = "Delete from %s where  ROWID_OBJECT_MATCHED = ? ";
        sql = String.format(sql, mrmBaseObj.getName() + "_MTCH");
        deala.toExecute(sql, boRow.getRowidObject());
    }


    /**
	 * Checks the list of columns passed against the set of FK columns and throws exception if intersection detected
	 * @param promotedBoContainer
	 */
	private void validateColumnsVersusFK(PromotedBoContainer promotedBoContainer) {
		// Throws SIP-28493 listing the foreign key column rowids that are missing from the
		// "~"-separated columnRowids, so every non-system FK column of this base object must
		// appear in the list. Example: FK columns {c1, c2} with "c1~c9" leave {c2}, which is
		// reported. When StringUtil.isEmpty reports the list empty, the check is skipped.
		if (!StringUtil.isEmpty(promotedBoContainer.columnRowids)) {
			List<String> columnsToPromote = CollectionUtil.stringToList(promotedBoContainer.columnRowids, "~", true);
			HashSet<String> boFks = new HashSet<>();
			List<MrmForeignKey> fks = repos.findForeignKeyByTableId(promotedBoContainer.mrmBaseObj.getId());
			for (MrmForeignKey mrmForeignKey : fks) {
				if (!mrmForeignKey.isSystem()) {
					List<MrmColumn> cols = mrmForeignKey.getColumns(promotedBoContainer.mrmBaseObj, false);
					for (MrmColumn mrmColumn : cols) {
						boFks.add(mrmColumn.getRowid());
					}
				}
			}
			boFks.removeAll(columnsToPromote);
			if (!boFks.isEmpty()){
				throw new SipRuntimeException("SIP-28493",
						(Object) Arrays.toString(boFks.toArray()), (Object) null);
			}
        }
	}
	
	/**
	 * Keeps only the foreign keys whose child table exists, is not a system object, is not an RBO
	 * key according to HmUtil, has table type 1, and whose first column maps to a column of the
	 * parent table. Multi-column keys are represented by their first column pair only.
	 */
	private static List<ForeignKey> getChildrenFks(MrmRepository repos, MrmTable mrmTable) {
		List<MrmForeignKey> FKs = repos.findForeignKeysForParentTable(mrmTable.getId());
		List<ForeignKey> childFks = new ArrayList<>();
		MrmTable childTable;
		MrmColumn parentColumn;
		MrmColumn childColumn;
		for (MrmForeignKey tmpFK : FKs) {
			childTable = repos.findTableById(tmpFK.getConstraintTableRowId());
			if (childTable == null || childTable.isSystemObject() || HmUtil.isRBOForeignKey(repos, tmpFK) || childTable.getTableType() != 1) {
				continue;
			}
			ReposKeyConstraintColumnDataObject column = tmpFK.getFirstColumn();
			parentColumn = mrmTable.findColumnById(column.getParentColumnRowId().trim());
			if (parentColumn == null) {
				continue;
			}
			childColumn = childTable.findColumnById(column.getConstraintColumnRowId().trim());
			ForeignKey fk = new ForeignKey(tmpFK, childTable, childColumn, mrmTable, parentColumn);
			childFks.add(fk);
		}
		return childFks;
	}
	
	/**
	 * Accepts a system name or, failing that, a system rowid, and returns the rowid. Null input,
	 * or a value matching neither lookup, gives null.
	 */
	private static String getSystemRowid(String systemName, MrmRepository repos) {
		if (systemName == null) {
			return null;
		}
		MrmSystem system = repos.findSystemByName(systemName);
		if (system == null) {
			system = repos.findSystemById(systemName);
		}
		return system != null ? system.getId() : null;
	}

	/**
	 * Handles one queued container. It deletes the requested xrefs and marks their
	 * same-interaction siblings dirty, reruns validation and BVT when asked and the row is not
	 * deleted, writes history rows, passes the row to toUpdate and records it in updatedRows. The
	 * deleted-xref counter grows by the number of xrefs deleted.
	 */
	private PromotionStatistics postPromote(
			PostPromoteContainer postPromoteContainer, HubStateModule hsModule,
			DealaContainer dealaConrainer, String username, Long interactionId,
			PromotionStatistics promotionStatistics) throws SQLException,
            DataAccessException, ReposException, SipException {

		// Never changed below, so postPromoteCreateHistoryRow always receives true from this
		// method.
		boolean isToCreateBoAndXrefAndCtlHistoryOrXrefAndCtlOnly = true;

		if (!postPromoteContainer.xrefsToDelete.isEmpty()) {
			DeleteMetaData deleteMetaData = new DeleteMetaData(repos,
					postPromoteContainer.mrmBaseObject);
			// The row returned by DeleteHelper replaces the container's row. Every later step, and
			// the parent comparison in setHubState, uses that returned row.
			postPromoteContainer.baseObjectRow = DeleteHelper.doDelete(
					dealaConrainer.deala, deleteMetaData,
					postPromoteContainer.baseObjectRow,
					postPromoteContainer.xrefsToDelete,
					username, interactionId, false, postPromoteContainer.isParent);
            postPromoteContainer.baseObjectRow = changeStateToDirtyForHSIPair(postPromoteContainer.mrmBaseObject,
                    postPromoteContainer.baseObjectRow, postPromoteContainer.xrefsToDelete, interactionId);

            promotionStatistics
					.setDeletedXrefRecordsCount(promotionStatistics
							.getDeletedXrefRecordsCount()
							+ postPromoteContainer.xrefsToDelete.size());
		}

		// Validation and BVT are skipped when the row's state became DELETED after the xref
		// deletion above.
		if (postPromoteContainer.isRefreshBvt && !postPromoteContainer.baseObjectRow.getState().equals(Row.STATE.DELETED)) {
			// Maps column name to data type for the ValidationRuleConfig.
			Map<String, String> columnTypes = new HashMap<>();
			for (MrmColumn column : postPromoteContainer.mrmBaseObject.getColumns()) {
				columnTypes.put(
						column.getColumn().getColumnName(), column.getColumn()
								.getDataType());
			}
			// Validation rules run once per xref under the user "admin". Version-enabled objects
			// are validated for affected periods.
			ValidationRuleConfig m_validationRuleConfig = new ValidationRuleConfig(repos,
					postPromoteContainer.mrmBaseObject, postPromoteContainer.mrmBaseObject.hasValidationColumns(),
					MetaDataUtils.getValidationRules(postPromoteContainer.mrmBaseObject), columnTypes);
			boolean vValidateForAffectedPeriods = postPromoteContainer.mrmBaseObject.isVersionEnabled();

			for (XrefRow xref : postPromoteContainer.baseObjectRow.getXrefRows()) {
				ValidationRuleUtils.applyValidationRules(
						m_validationRuleConfig,
						dealaConrainer.deala, "admin",
						ValidationRuleUtils
								.getColumnValues(
										postPromoteContainer.mrmBaseObject, xref), postPromoteContainer.baseObjectRow,
						xref, null, vValidateForAffectedPeriods);
			}
			recalculateAndApplyBvt(postPromoteContainer, hsModule, username, repos,
					dealaConrainer);
		}

        postPromoteCreateHistoryRow(postPromoteContainer.baseObjectRow, postPromoteContainer.mrmBaseObject, dealaConrainer, isToCreateBoAndXrefAndCtlHistoryOrXrefAndCtlOnly);

        // Every container reaches toUpdate, deleted rows included.
        dealaConrainer.deala.toUpdate(postPromoteContainer.baseObjectRow);

        updatedRows.add(postPromoteContainer.baseObjectRow);

		return promotionStatistics;
	}

	/**
	 * For each deleted xref, fetches the xrefs with the same system and source key (and, for
	 * version-enabled objects, the same period) and sets DIRTY on those carrying this interaction
	 * id. With a null interaction id nothing changes. The same row object is returned.
	 */
	private BaseObjectRow changeStateToDirtyForHSIPair(MrmBaseObject mrmBaseObject, BaseObjectRow baseObjectRow, List<XrefRow> xrefsToDelete, Long interactionId) {
        List<XrefRow> xrefs = new ArrayList<>();
        for (XrefRow xreftodelete : xrefsToDelete) {
            if (mrmBaseObject.isVersionEnabled()) {
                xrefs = baseObjectRow.findXrefPeriodsBySystem(xreftodelete.getRowidSystem(), xreftodelete.getSourceKey().toString(), xreftodelete.getPeriodStartDate(), xreftodelete.getPeriodEndDate());
                for (XrefRow xref : xrefs) {
                    if (interactionId != null && interactionId.equals(xref.getInteractionId())) {
                        xref.setState(Row.STATE.DIRTY);
                    }
                }
            } else {
                xrefs = baseObjectRow.findXrefsBySystem(xreftodelete.getRowidSystem(), xreftodelete.getSourceKey().toString());
            for (XrefRow xref : xrefs) {
                if (interactionId != null && interactionId.equals(xref.getInteractionId())) {
                    xref.setState(Row.STATE.DIRTY);
                }
            }
            }

        }
        return baseObjectRow;

    }

    /**
     * Promotes each pending xref of the row whose interaction id equals the container's, building
     * one HubStateManagerInput per xref. Returns a container holding the union of all delete
     * lists, or null when no pending xref matched.
     */
    protected PostPromoteContainer promoteByInteractionId(DealaContainer dealaContainer, String username,
                                                          BaseObjectRow baseObjectRow, HubStateManager hubStateManager, MrmBaseObject mrmBaseObj,
                                                          PromotedBoContainer promotedBoContainer, HubStateIndicator hubStateIndicator,
                                                          Timestamp periodStartDate, Timestamp periodEndDate, boolean isFillOnGap,
                                                          Timestamp periodReferenceTime) {
        int timelineAction = 0;
		PostPromoteContainer postPromoteContainer = null;
		// Overwritten for each promoted xref, so the queued flag is the one from the last
		// promotion.
		boolean refreshBVT = false;
		boolean pendingFound = false;

        // A set, so an xref requested for deletion by several promotions is queued once.
        Set<XrefRow> xrefsToDelete = new HashSet<>();
        // Iterates a copy of the row's xref list, so the loop walks the xrefs present at its start
        // even if promote changes the row's list.
        ArrayList<XrefRow> boXrefs = new ArrayList<>();
        boXrefs.addAll(baseObjectRow.getXrefRows());
        for (int i = 0; i < boXrefs.size(); i++) {
            XrefRow xrefRow = boXrefs.get(i);
            // promote every pending xref of the given interaction id
            if (HubStateIndicator.PENDING.getValue() == xrefRow.getHubStateIndicator()
                    && UberUtil.safeEqual(promotedBoContainer.interactionId, xrefRow.getInteractionId())) {
                // Columns passed to be included into promote can't contain any of the FK columns
                validateColumnsVersusFK(promotedBoContainer);

                pendingFound = true;
                // for version enabled objects, DELETED_IND holds the timeline action and the affected rowid xref
                if (mrmBaseObj.isVersionEnabled() && xrefRow.get("DELETED_IND") != null) {
                    // DELETED_IND is read only on version-enabled objects and only when it is
                    // non-null. A leading "-" leaves timelineAction unchanged from the previous
                    // xref. For move_period, the reference time is recomputed from the affected
                    // xref and replaces the caller's value for this xref and every later one.
                    String[] taDate = splitDeletedInd(xrefRow);
                    if(!"-".equals(taDate[0])){
                        timelineAction = Integer.parseInt(taDate[0]);
                        if (timelineAction ==TimelineAction.move_period){
                            periodReferenceTime = getPeriodReferenceTimeFromAffectedXref(boXrefs, taDate[1], xrefRow);
                        }
                    }
                }
                // Period dates given by the caller take precedence; otherwise the pending xref's
                // own period is used.
                HubStateManagerInput hubStateManagerInput = new HubStateManagerInput(username,
                        mrmBaseObj, xrefRow.getRowidSystem(), (String) xrefRow.getSourceKey(),
                        hubStateIndicator.getValue(), (periodStartDate == null
                        ? xrefRow.getPeriodStartDate() : periodStartDate), (periodEndDate == null
                        ? xrefRow.getPeriodEndDate() : periodEndDate), promotedBoContainer.interactionId, baseObjectRow, timelineAction, isFillOnGap, periodReferenceTime);
                hubStateManager.promote(dealaContainer.deala, hubStateManagerInput, baseObjectRow, promotedBoContainer.columnRowids);

                // flag to be passed to the postPromoteContainer
                refreshBVT = hubStateManager.refreshBvt();
                // xrefs requested for deletion
                xrefsToDelete.addAll(hubStateManager.getXrefsToDeleteList());
            }
        }
        if (pendingFound){
            List<XrefRow> xrefsListToDelete =  new ArrayList<>(xrefsToDelete.size());
            xrefsListToDelete.addAll(xrefsToDelete);
            postPromoteContainer = new PostPromoteContainer(baseObjectRow, xrefsListToDelete, refreshBVT, mrmBaseObj);
        }
		return postPromoteContainer;
	}

    /**
     * Chooses a reference time for a move-period promotion. If the affected xref is absent,
     * returns the pending start, or the pending end when the start is null. Otherwise returns the
     * affected start if it lies in the pending period, else the affected end if that does, else
     * the pending start or end. Example: pending T2–T5 with affected T3–T8 gives T3; affected
     * T6–T8 gives T2.
     */
    static Timestamp getPeriodReferenceTimeFromAffectedXref(List<XrefRow> boXrefs, String promotedRowidXref, XrefRow pendingXref) {
        Validate.notNull(boXrefs);
        Validate.notNull(pendingXref);
        Validate.notNull(promotedRowidXref);
        // The affected rowid must parse as a long after trimming, or NumberFormatException is
        // thrown.
        Long rowidXref = Long.parseLong(promotedRowidXref.trim());
        XrefRow promotedXref = null;
        for (XrefRow xref : boXrefs) {
            if (xref.getRowidXrefAsLong().equals(rowidXref)) {
                promotedXref = xref;
                break;
            }
        }
        Timestamp periodStartDate = pendingXref.getPeriodStartDate();
        Timestamp periodEndDate = pendingXref.getPeriodEndDate();

        if (promotedXref == null && periodStartDate == null) {
            return periodEndDate;
        }
        if (promotedXref == null) {
            return periodStartDate;
        }

        Timestamp promotedPeriodStartDate = promotedXref.getPeriodStartDate();
        Timestamp promotedPeriodEndDate = promotedXref.getPeriodEndDate();

        if (promotedPeriodStartDate != null && inPeriod(promotedPeriodStartDate, periodStartDate, periodEndDate)) {
            return promotedPeriodStartDate;
        }
        if (inPeriod(promotedPeriodEndDate, periodStartDate, periodEndDate)) {
            return promotedPeriodEndDate;
        }
        return periodStartDate == null? periodEndDate : periodStartDate;
    }

    /**
     * Bounds are inclusive, and a null bound is open. Example: a ts equal to the start or end is
     * inside; a null start with end T5 contains every ts up to T5. A null ts is inside only when
     * both bounds are also null.
     */
    static boolean inPeriod(Timestamp ts, Timestamp startDate, Timestamp endDate) {
        if (ts == null && startDate == null && endDate == null) {
            return true;
        }
        if (ts == null) {
            return false;
        }
        return (startDate == null || startDate.equals(ts) || startDate.before(ts)) && (endDate == null || endDate.equals(ts) || endDate.after(ts));
    }

	/**
	 * The first character is the timeline action and the rest, trimmed, is the affected rowid
	 * xref. Example: "5 1045" splits into "5" and "1045". An empty value makes substring throw.
	 */
	private String[] splitDeletedInd(XrefRow xrefRow){
        String deletedInd = xrefRow.get("DELETED_IND").toString();
        String timelineAction = deletedInd.substring(0, 1);
        String affectedRowidXref = deletedInd.substring(1, deletedInd.length());
        String[] parts = new String[2];
        parts[0] = timelineAction;
        parts[1] = affectedRowidXref.trim();
        return parts;
    }

    /**
     * postPromote always passes true, so the else branch runs only when the BO itself is clean but
     * some xref is dirty.
     */
    private static void postPromoteCreateHistoryRow(BaseObjectRow boRow,
            MrmBaseObject mrmBaseObj,
            DealaContainer dealaConrainer, boolean isToCreateBoAndXrefAndCtlHistoryOrXrefAndCtlOnly)
    	throws DataAccessException, ReposException {
		// - check if history is enabled
		// - if bo dirty - create all history rows, if bo or xref dirty - create xref_hst
		// and ctl_hst rows

		if (mrmBaseObj.isHistoryEnabled()) {
            List<BaseObjectRow> l = new ArrayList<>();
			l.add(boRow);

            if (boRow.isDirty() && isToCreateBoAndXrefAndCtlHistoryOrXrefAndCtlOnly) {
                BaseObjectUtil.createHistoryRows(mrmBaseObj, dealaConrainer.deala, l, boRow);
            } else if (isBoOrXrefDirty(boRow)) {
                BaseObjectUtil.createHistoryRowForCtlAndXrefs(mrmBaseObj, dealaConrainer.deala, l, boRow, null);
			}
		}
	}

	private static boolean isBoOrXrefDirty(BaseObjectRow boRow) {
		if (boRow.isDirty()) return true;
		for (XrefRow xrefRow: boRow.getXrefRows()) {
			if (xrefRow.isDirty()) return true;
		}
		return false;
	}
	
	/**
	 * Recomputes the BO values from the xrefs. It loads trust settings for non-system columns and
	 * the xref table named by the BO name plus the XREF suffix, computes winners at the current
	 * time, processes FK values, then updates the BO. For objects with both CTL and history
	 * enabled, a CTL history row stamped now is passed to toUpdate.
	 */
	private static void recalculateAndApplyBvt(PostPromoteContainer postPromoteContainer, HubStateModule hsModule, String username, MrmRepository repos, DealaContainer dealaConrainer) throws SQLException, DataAccessException {
        MrmBaseObject mrmBaseObj = postPromoteContainer.mrmBaseObject;
        BaseObjectRow boRow = postPromoteContainer.baseObjectRow;

        Map<String, MrmSystemColumnTrust> mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(repos, mrmBaseObj.getNonSystemColumns());
        MrmTable mrmTableXref = repos.findTableByName(mrmBaseObj.getName() + TableType.XREF.getTableSuffix());        

        DefaultBvtProcessor defaultBvtProcessor = new DefaultBvtProcessor(mrmTrustSettings, mrmBaseObj, mrmTableXref);
        // One timestamp serves as the winner target date and as the CTL last update date in
        // updateBOAccordingToTrustWinners.
        Timestamp targetDate = new Timestamp(System.currentTimeMillis());

        // Under the promote modules, only the fields BvtHelper derives from the xrefs being
        // deleted are recalculated. Other modules leave the processor's column set as it was
        // created.
        if (hsModule.equals(HubStateModule.PROMOTE_BY_INTERACTION_ID) || hsModule.equals(HubStateModule.PROMOTE)) {
        	
			Set<String> columnsToBvt = BvtHelper.getFieldsToPromote(mrmTableXref, postPromoteContainer.xrefsToDelete);			
            defaultBvtProcessor.setColumnsToBvt(columnsToBvt);
        }
		
        List<TrustWinner> winners = defaultBvtProcessor.calculateTrustWinners(boRow.getXrefRows(), targetDate);

        logTrustWinners(winners);
        
        Map<String, ForeignKey> m_foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys(repos, mrmBaseObj);
        
        FksValueProcessor.processFKValues(winners, m_foreignKeyByColumnName, dealaConrainer.deala, null);
        
        updateBOAccordingToTrustWinners(mrmBaseObj, targetDate, boRow, winners, username);

        // - for history objects create CTL_HST row ...
        if (MetaDataUtils.isCtlEnabled(mrmBaseObj) && mrmBaseObj.isHistoryEnabled()) {
            // ... and fill out new columns
            CtlHistoryRow histRow = boRow.getCtlRow().createHistoryRow();
            histRow.setHistoryCreateDate(new Timestamp(System.currentTimeMillis()));
            dealaConrainer.deala.toUpdate(histRow);
        }
    }

    /**
     * An empty winner list changes nothing, not even the CTL date. Otherwise each winner's value
     * is set on the BO, and trust-enabled columns also get their CTL per-column metadata. With
     * validation columns, _VOK, _VPC and _RMT are copied from the winning xref's VXR row. The last
     * winner's xref system becomes the BO's last rowid system if the row is dirty.
     */
    private static void updateBOAccordingToTrustWinners(MrmBaseObject mrmBaseObj, Timestamp targetDate, BaseObjectRow rowBo, List<TrustWinner> winners, String userName) {
        if (winners.isEmpty()) {
            return;
        }

        CtlRow ctlRow = rowBo.getCtlRow();
        if (ctlRow != null) {
            ctlRow.setLastUpdateDate(targetDate);
        }

        boolean hasValidationColumns = mrmBaseObj.hasValidationColumns();
        VctRow vctRow = rowBo.getVctRow();
        // A VCT row is created only when the object has validation columns and the row has none.
        // Its system fields are set for the given user.
        if (vctRow == null && hasValidationColumns) {
            vctRow = rowBo.createVctRow();
            rowBo.setVctRow(vctRow);
            PutUtils.updateSystemFields(vctRow, userName);
        }

        XrefRow winningXref = null;
        for (TrustWinner winner : winners) {
        	MrmColumn column = mrmBaseObj.findColumnByName(winner.getColumnName());

            if (ctlRow != null && column.isTrusEnabled()) {
                ctlRow.setLastUpdateDate(winner.getColumnName(), winner.getLastUpdateDate());
                ctlRow.setLastRowidSystem(winner.getColumnName(), winner.getLastRowidSystem());
                ctlRow.setXrefRowid(winner.getColumnName(), winner.getXref().getRowidXref());
                ctlRow.setOverrideTrustSettings(winner.getColumnName(), winner.getOverrideTrustSettings());
            }

            String columnName = winner.getColumnName();
            rowBo.set(columnName, winner.getWinValue());
            
            // remember the last winning xref
            winningXref = winner.getXref();

            if (hasValidationColumns) {
                // A missing VXR row skips only this column's validation flags. Its value was
                // already set above.
                VxrRow vxrRow = winningXref.getVxrRow();
                if (vxrRow == null) {
                	LOG.warn("VXR row not found for xref: " + winningXref.getRowidXref());
                    continue;
                }

                if (vctRow != null) {
		                vctRow.set(columnName + "_VOK", vxrRow.get(columnName + "_VOK"));
		                vctRow.set(columnName + "_VPC", vxrRow.get(columnName + "_VPC"));
		                vctRow.set(columnName + "_RMT", vxrRow.get(columnName + "_RMT"));
                }
            }
        }
        
        // set last rowid system only for "dirty" BO and if we have at least one promotedXref at all
        if (rowBo.isDirty() && winningXref != null) {
        	// we set last system update (rowid system) as a system used for the BO promotion (xref used for BO promotion)
        	rowBo.setLastRowidSystem(winningXref.getRowidSystem());
        }
    }

    private static void logTrustWinners(List<TrustWinner> winners) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("List of trust winners");
            for (TrustWinner winner : winners) {
                LOG.debug(winner);
            }
        }
    }

    /**
     * Set new state for a record by user operation in console
     * @param baseObject
     * @param keyType
     * @param recordKey
     * @param rowidXref
     * @param newState
     * @throws DataAccessException
     * @throws ReposException
     */
    public void setHubStateFromConsole(ReposBaseObject baseObject, KeyType keyType, String recordKey, String systemName, String rowidXref, HubStateIndicator newState) throws DataAccessException, ReposException {
        // A ROWID key accepts only DELETED and deletes the whole BO. A PKEY key deletes the xref
        // for DELETED; for ACTIVE it restores a deleted xref or promotes a pending one. Any other
        // combination throws DataAccessException. The change runs through setHubState with
        // locking, and smart search is reindexed afterwards when the BO is used in a searchable
        // configuration.
        MrmBaseObject mrmBo = repos.findBaseObjectByName(baseObject.getPhysicalName());
        SmartSearchHelper ssHelper = SmartSearchHelper.getInstance();
        RecordKey newRecordKey = new RecordKey();
        Connection conn = null;
        try {
            conn = connectionData.getDatabaseConnection();
            HubStateUtil.setDatabaseId(connectionData.getDatabaseId());
            Deala deala = new Deala(conn, repos);
            HubStateModule hsModule = null;
			boolean isDeleteBoMode = false;
			if (KeyType.ROWID.equals(keyType)){
				BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, mrmBo.getName(), recordKey);
				// The source key comes from the first xref of the loaded row, and is read before
				// the target state is checked.
				String sourceKey = boRow.getXrefRows().get(0).getSourceKey().toString();
                newRecordKey.setRowid(recordKey);
                newRecordKey.setSourceKey(sourceKey);
                newRecordKey.setSystemName(systemName);
				if (!HubStateIndicator.DELETED.equals(newState)){
					throw new DataAccessException("Incorrect transition for bo state. Base object rowid = " + recordKey + ", " +
							                              "target state = " + newState.getName());
				}
				hsModule = HubStateModule.DELETE;
				isDeleteBoMode = true;
			} else if (KeyType.PKEY.equals(keyType)){
                newRecordKey.setRowidXref(rowidXref);
                newRecordKey.setSourceKey(recordKey);
                newRecordKey.setSystemName(systemName);
                if (HubStateIndicator.DELETED.equals(newState)){
                    hsModule = HubStateModule.DELETE;
                    isDeleteBoMode = false;
				} else if (HubStateIndicator.ACTIVE.equals(newState)) {
                    XrefRow xref = BaseObjectQueries.findXrefByRowidXrefAsXrefRow(null, deala, mrmBo.getName() + "_XREF", rowidXref);
					newRecordKey.setRowid(xref.getRowidObject().toString());
					HubStateIndicator oldState = HubStateIndicator.getState(xref.getHubStateIndicator());
					if (HubStateIndicator.DELETED.equals(oldState)) {
						hsModule = HubStateModule.RESTORE;
					} else if (HubStateIndicator.PENDING.equals(oldState)) {
						hsModule = HubStateModule.PROMOTE;
					} else {
						throw new DataAccessException("Incorrect transition for an xref state. Xref rowid = "
								+ rowidXref + ", source state = " + oldState.getName() + ", target state = " + newState.getName());
					}
				} else {
					throw new DataAccessException("Incorrect target state for an xref. Xref rowid = " + rowidXref + ", target state = " + newState.getName());
				}
			}
			// No interaction id and no column subset are passed, and the username comes from the
			// connected user. setHubState obtains its own connection from connectionData; the
			// connection here serves only the lookups before and after the change.
			SetHubStateParametersContainer paramsContainer =
					new SetHubStateParametersContainer(
						QuanotroObjectType.BASE_OBJECT.makeUid(baseObject.getPhysicalName()), null, systemName, newRecordKey.getSourceKey(), null, isDeleteBoMode, connectionData.getConnectedUser().getUserName());
            setHubState(newRecordKey, hsModule, newState, paramsContainer, true);
            // re-indexing is needed only if the BO is used by a searchable configuration
            if (!ssHelper.isBoUsedInSearchableCoConfig(repos, mrmBo)) {
                return;
            }
            // find the BO row to re-index for Smart Search
            String rowid = null;
            // For a PKEY key, the xref is queried again to find its rowid object.
            if (KeyType.ROWID.equals(keyType)) {
                rowid = recordKey;
            } else if (KeyType.PKEY.equals(keyType)) {
                XrefRow xref = BaseObjectQueries.findXrefByRowidXrefAsXrefRow(null, deala, mrmBo.getName() + "_XREF", rowidXref);
                rowid = (String) xref.getRowidObject();
            }

            // The row is reloaded after the change so that its new state decides the reindex. A
            // deleted row is reindexed with the delete flag; a restored or promoted row is
            // reindexed without it. Any other outcome leaves the index unchanged.
            BaseObjectRow rowForReIndex = BaseObjectQueries.findBaseObjectByRowid(null, deala, mrmBo.getName(), rowid);
            if (rowForReIndex != null) {
                HubStateIndicator state = rowForReIndex.getHubStateIndicator();
                if (HubStateIndicator.DELETED.equals(state)) {
                    smartReIndexAfterDeleteBO(newRecordKey, rowForReIndex);
                } else if (HubStateModule.RESTORE.equals(hsModule) || HubStateModule.PROMOTE.equals(hsModule)) {
                    smartReIndexAfterRestoreOrPromote(newRecordKey, rowForReIndex);
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException(e,
                    "Can't set new state for a record: key type="+keyType.toString()+", rowid="+recordKey);
        } catch (SipException x) {
            throw new DataAccessException(x, "Cannot update Index for Smart Search rowid="+recordKey);
        } finally {
			connectionData.endDatabaseConnectionQuietly(conn);
		}
    }

	/**
	 * Collects distinct BO rows for the xrefs of this interaction id, system and source key, using
	 * the override list when it is set. Each rowid object is loaded once through a ROWID_OBJECT
	 * input, and get(0) requires the loader to return a row for every rowid.
	 */
	private HashSet<BaseObjectRow> findBaseObjectsByInteractionIdSystemAndSourceKey(
			DealaContainer dealaContainer, PromotedBoContainer promotedBoContainer, String userName) throws SQLException, ReposException, DataAccessException {

		String boName = promotedBoContainer.mrmBaseObj.getName();
		String interactionId = promotedBoContainer.interactionIdStr;
		List<XrefRow> xrefsWithGivenInteractionId;
		if (this.xrefsWithGivenInteractionId != null) {
			xrefsWithGivenInteractionId = this.xrefsWithGivenInteractionId;
		} else {
			xrefsWithGivenInteractionId = BaseObjectQueries
					.findXrefsByInteractionIdSystemAndSourceKey(
							dealaContainer.dealaStorage, dealaContainer.deala, boName
									+ TableType.XREF.getTableSuffix(),

							interactionId, promotedBoContainer.systemName,
							promotedBoContainer.sourceKey);
		}
		HashSet<BaseObjectRow> boSet = new HashSet<>(
				xrefsWithGivenInteractionId.size());
		HashSet<String> rowids = new HashSet<>(xrefsWithGivenInteractionId.size());
		SifApiInput input = new SifApiInputImpl();
		input.setBackfillUsageType(BackfillUsageType.WRITE);
		input.setInputType(InputType.ROWID_OBJECT);
		for (XrefRow xrefRow : xrefsWithGivenInteractionId) {
			// don't process the same row twice
			if (!rowids.contains(xrefRow.getRowidObject())) {
				input.setRowidObject(xrefRow.getRowidObject().toString());
	
				BaseObjectRow boRow = boLoader.getBaseObjects(
								dealaContainer.deala, input, promotedBoContainer.mrmBaseObj,
								getClass().getName(), userName).get(0);
				boSet.add(boRow);
				rowids.add((String) xrefRow.getRowidObject());
			}
		}

		return boSet;
	}

    /**
     * Helper container to put together various base objects to process in setHubState method.
     */
    private static class PostPromoteContainer {
        /**
         * postPromote replaces this row with the one DeleteHelper returns after xref deletion.
         */
        BaseObjectRow baseObjectRow;
        List<XrefRow> xrefsToDelete;
        boolean isRefreshBvt;
        boolean isParent;
        MrmBaseObject mrmBaseObject;

        public PostPromoteContainer(BaseObjectRow boRow, List<XrefRow> xrefsToDel, boolean refreshBvt,
                MrmBaseObject mrmBo) {
            baseObjectRow = boRow;
            xrefsToDelete = xrefsToDel;
            isRefreshBvt = refreshBvt;
            mrmBaseObject = mrmBo;
        }

		/**
		 * Two containers are equal when their rows are equal or both null, and isParent, the BVT
		 * flag and the delete lists match. The base object metadata is not compared.
		 * setHubStateInternal relies on this through contains.
		 */
		@Override
		public boolean equals(Object toCompare) {
			if (this == toCompare) {
				return true;
			}
			if (toCompare == null || getClass() != toCompare.getClass()) {
				return false;
			}
			PostPromoteContainer toComparePostPromote = (PostPromoteContainer) toCompare;
			if (!(baseObjectRow != null && toComparePostPromote.baseObjectRow != null && baseObjectRow
					.equals(toComparePostPromote.baseObjectRow))
					&& !(baseObjectRow == null && toComparePostPromote.baseObjectRow == null)
					|| isParent != toComparePostPromote.isParent
					|| isRefreshBvt != toComparePostPromote.isRefreshBvt
					|| !(xrefsToDelete.equals(toComparePostPromote.xrefsToDelete))) {
				return false;
			}
			return true;
		}
    }

    /**
     * Helper container to put together various base objects to process in setHubState method.
     */
    private static class PromotedBoContainer {
        /**
         * One row to process, together with the key and metadata it is processed with. systemName
         * may hold either a system name or a system rowid, because getSystemRowid accepts both.
         */
        final MrmBaseObject mrmBaseObj;
        final BaseObjectRow boRow;
        final RecordKey recordKey;
        final String columnRowids;
        final String interactionIdStr;
        final Long interactionId;
		final String systemName;
		final String sourceKey;
        final boolean   isParent;

        public PromotedBoContainer(MrmBaseObject mrmBaseObjToPromote,
                BaseObjectRow boRowToPromote, RecordKey recordKeyToPromote, String colRowIds,
                String interactionIdString, String sysName, String srcKey, boolean isParentBo) {
            this.mrmBaseObj = mrmBaseObjToPromote;
            this.boRow = boRowToPromote;
            this.recordKey = recordKeyToPromote;
            this.columnRowids = colRowIds;
			this.systemName = sysName;
            this.interactionIdStr = interactionIdString;
            // A non-empty interaction id must be numeric, or Long.parseLong throws when the
            // container is built, before any change is made.
            this.interactionId = StringUtil.isEmpty(interactionIdString) ? null : Long.parseLong(interactionIdString);
			this.sourceKey = srcKey;
            this.isParent = isParentBo;
        }
    }
    
	/**
	 * Carries the arguments for promoteChildren. setHubStateInternal sets every field before the
	 * call.
	 */
	private static class PromoteChildrenParameter {
		private HashSet<BaseObjectRow> m_boRows;
		private String m_username;
		private HubStateModule m_hsModule;
		private String m_interactionIdStr;
		private boolean m_isDeleteBo;
		private HubStateIndicator m_hubStateIndicator;
		private RecordKey m_parentRecordKey;
		private DealaContainer m_dealaContainer;
		private PromotionStatistics m_promotionStatistics;
		private List<PostPromoteContainer> m_postPromoteContainers;
		private boolean m_isToLock;
		
		PromoteChildrenParameter() {
		}
		
		HashSet<BaseObjectRow> getBoRows() {
			return m_boRows;
		}
		void setBoRows(HashSet<BaseObjectRow> boRows) {
			m_boRows = boRows;
		}
		String getUsername() {
			return m_username;
		}
		void setUsername(String username) {
			m_username = username;
		}
		HubStateModule getHsModule() {
			return m_hsModule;
		}
		void setHsModule(HubStateModule hsModule) {
			m_hsModule = hsModule;
		}
		String getInteractionIdStr() {
			return m_interactionIdStr;
		}
		void setInteractionIdStr(String interactionIdStr) {
			m_interactionIdStr = interactionIdStr;
		}
		boolean isDeleteBo() {
			return m_isDeleteBo;
		}
		void setDeleteBo(boolean isDeleteBo) {
			m_isDeleteBo = isDeleteBo;
		}
		HubStateIndicator getHubStateIndicator() {
			return m_hubStateIndicator;
		}
		void setHubStateIndicator(HubStateIndicator hubStateIndicator) {
			m_hubStateIndicator = hubStateIndicator;
		}
		RecordKey getParentRecordKey() {
			return m_parentRecordKey;
		}
		void setParentRecordKey(RecordKey parentRecordKey) {
			m_parentRecordKey = parentRecordKey;
		}
		DealaContainer getDealaContainer() {
			return m_dealaContainer;
		}
		void setDealaContainer(DealaContainer dealaContainer) {
			m_dealaContainer = dealaContainer;
		}
		PromotionStatistics getPromotionStatistics() {
			return m_promotionStatistics;
		}
		void setPromotionStatistics(PromotionStatistics promotionStatistics) {
			m_promotionStatistics = promotionStatistics;
		}
		List<PostPromoteContainer> getPostPromoteContainers() {
			return m_postPromoteContainers;
		}
		void setPostPromoteContainers(
				List<PostPromoteContainer> postPromoteContainers) {
			m_postPromoteContainers = postPromoteContainers;
		}
		boolean isToLock() {
			return m_isToLock;
		}
		void setToLock(boolean isToLock) {
			m_isToLock = isToLock;
		}
	}

    /**
     * Returns the live list accumulated over every call on this instance.
     */
    public List<BaseObjectRow> getUpdatedRows() {
        return updatedRows;
    }

    /**
     * Sends one item built from the record key and row. It differs from the restore/promote
     * variant only in the true flag passed to createItem.
     */
    private void smartReIndexAfterDeleteBO(RecordKey recordKey,
			RowWithSystemColumns record) throws SipException {
        ArrayList<ReIndexItem> reIndexItems = new ArrayList<>();
		ReIndexItem item = ReIndexItemBuilder.createItem(recordKey, record, true);
        reIndexItems.add(item);
		boSmartReIndexer.reIndexBaseObject(reIndexItems, repos, connectionData.getDatabaseId());
	}

	private void smartReIndexAfterRestoreOrPromote(RecordKey recordKey,
			RowWithSystemColumns record) throws SipException {
		ArrayList<ReIndexItem> reIndexItems = new ArrayList<>();
		ReIndexItem item = ReIndexItemBuilder.createItem(recordKey, record, false);
		reIndexItems.add(item);
		boSmartReIndexer.reIndexBaseObject(reIndexItems, repos, connectionData.getDatabaseId());
	}

    /**
     * Handles the base object table's message triggers for the given xref, and does nothing when
     * the table has no triggers. The xref table's id goes with each trigger. The parameter named
     * boRow is the MrmBaseObject and is passed as both arguments to collectMqTriggers.
     */
    private void processMQ(Deala dealaContainer, MrmBaseObject boRow, XrefRow xrefRow) {
        String tableId = repos.findTableByName(boRow.getName()).getRowid();
        String xrefTableId = repos.findTableByName(xrefRow.getTableName()).getRowid();
        if (repos.getMessageTriggers(tableId) != null && repos.getMessageTriggers(tableId).size() > 0) {
            SetHubStateMessageQueueHandler handler = new SetHubStateMessageQueueHandler(dealaContainer,
                    repos.findTableById(tableId));
            for (MessageQueueTrigger trigger : MetaDataUtils.collectMqTriggers(boRow, boRow)) {
                handler.handle(trigger, boRow, xrefTableId, xrefRow);
            }
        }
    }
}
