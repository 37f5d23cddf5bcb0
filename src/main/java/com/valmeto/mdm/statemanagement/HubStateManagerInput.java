/*
 * Gathers, for one incoming record, what the base object already holds for it, so the hub state
 * processors can choose an action. Both constructors call initialize, which stores the incoming
 * values, truncates the period dates and then looks up matching xrefs on the base object row. When
 * the object is versioned and state enabled, it matches by system, source key and period;
 * otherwise it matches by system and source key alone. One of two initializers then reduces the
 * matches to the existing xref, its pending pair, the xref and base object states, and active,
 * pending and deleted flags, which the getters expose.
 */
package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.versioning.OverlappingXrefList;
import com.valmeto.mdm.versioning.TimelineAction;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.valmeto.mdm.versioning.XrefPeriodUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Input for the hub state manager, built per xref from the incoming record
 * and the existing xrefs of the base object.
 *
 */
public class HubStateManagerInput
{
    // Information from the incoming record
    private String m_username;
    private String m_incomingRowidSystem;
    private String m_incomingPkeySrcObject;
    private Long m_incomingInteractionId;

    /**
     * Set once from the incoming indicator: UNDEFINED when none was given, otherwise ACTIVE,
     * PENDING, DELETED or INVALID.
     */
    private HubState m_incomingState;

    /**
     * Both period bounds are stored after truncation by VersioningUtil, so hasSameRecordKey
     * compares truncated values.
     */
    private Timestamp m_incomingStartDate;
    private Timestamp m_incomingEndDate;

    // Information from either what is existing in the DB or present in PUT or BES Load process
    private XrefRow m_existingXrefRow;
    /**
     * Holds the pending member only when exactly two matching xrefs were found; it stays null
     * otherwise.
     */
    private XrefRow m_existingXrefPairRow;

    private HubState m_existingXrefState;
    private HubState m_existingBoState;

    /**
     * Number of matching xrefs, 0 when the lookup gave null; it can exceed two even though at most
     * two rows are kept.
     */
    private int m_existingXrefPairCount;

    private boolean m_hasPendingPair;

    /**
     * Derived from the matching list by state; for a base object without state management, only
     * hasActiveXref can be true, and only when a matching xref exists.
     */
    private boolean m_hasActiveXref;
    private boolean m_hasPendingXref;
    private boolean m_hasDeletedXref;
    
    /**
     * Built only for a versioned, state-enabled base object; it is null in every other case, which
     * hasActivePeriods reports as false.
     */
    private OverlappingXrefList m_overlappingXrefs;

    /**
     * The reference time, timeline action and fill-on-gap flag are passed through from the caller;
     * the reference time is truncated like the period dates.
     */
    private Timestamp m_periodReferenceTime = null;
    private int m_timelineAction = 0;
    private boolean m_fillOnGap = false;
    
    /**
     * Reads the state and version flags from the base object metadata instead of from a UserData.
     */
    public HubStateManagerInput(String username,
                                MrmBaseObject mrmBo,
                                String rowidSystem,
                                String sourceKey,
                                Integer hubStateInd,
                                Timestamp periodStartDate,
                                Timestamp periodEndDate,
                                Long interactionId,
                                BaseObjectRow boRow, int timelineAction, boolean isFillOnGap, Timestamp periodReferenceTime)
    {
        initialize(username,
                mrmBo.isStateEnabled(),
                mrmBo.isVersionEnabled(),
                rowidSystem,
                sourceKey,
                hubStateInd,
                periodStartDate,
                periodEndDate,
                interactionId,
                boRow,
                periodReferenceTime,
                timelineAction, isFillOnGap);
    }

    /**
     * Used by put processing: every value, including the state and version flags and the base
     * object row, comes from the UserData.
     */
    HubStateManagerInput(UserData userData)
    {
        initialize(userData.getUser(),
                   userData.isHubStateEnabled(),
                   userData.isVersioned(),
                   userData.getRowidSystem(),
                   userData.getSourceKey(),
                   userData.getIncomingHubState(),
                   userData.getPeriodStartDate(),
                   userData.getPeriodEndDate(),
                   userData.getInteractionId(),
                   userData.getBo(),
                   userData.getPeriodReferenceTime(), userData.getTimelineAction(), userData.isFillOnGap());
    }

    /**
     * The incoming values are stored first because the truncated dates and reference time feed the
     * overlapping list and the period lookup below; then exactly one of three branches chooses the
     * lookup and the initializer.
     */
    private void initialize(String user,
                            boolean hubStateEnabled,
                            boolean versioned,
                            String rowidSystem,
                            String sourceKey,
                            Integer incomingHubState,
                            Timestamp periodStartDate,
                            Timestamp periodEndDate,
                            Long interactionId,
                            BaseObjectRow bo,
                            Timestamp periodReferenceTime,
                            int timelineAction, boolean fillOnGap)
    {
        m_username = user;
        m_incomingRowidSystem = rowidSystem;
        m_incomingPkeySrcObject = sourceKey;

        m_incomingInteractionId = interactionId;

        m_incomingState = getIncomingState(incomingHubState);

        m_incomingStartDate = VersioningUtil.getTruncatedTimestamp(periodStartDate);
        m_incomingEndDate = VersioningUtil.getTruncatedTimestamp(periodEndDate);
        m_periodReferenceTime = VersioningUtil.getTruncatedTimestamp(periodReferenceTime);
        m_timelineAction = timelineAction;
        m_fillOnGap = fillOnGap;

        // Versioned and state enabled: a match also needs the same period, and the
        // OverlappingXrefList is built from the same key, period and reference time.
        if (versioned && hubStateEnabled)
        {
            m_overlappingXrefs = new OverlappingXrefList(m_incomingPkeySrcObject,
                                                         m_incomingRowidSystem,
                                                         m_incomingStartDate,
                                                         m_incomingEndDate,
                                                         bo,
                                                         m_periodReferenceTime,
                                                         m_timelineAction);

            // Finds xrefs with the incoming system, source key, start date and end date; it gives
            // null, not an empty list, when none match.
            List<XrefRow> xrefWithSamePeriodList = getIncomingPeriodInXrefTable(m_incomingRowidSystem,
                                                                                m_incomingPkeySrcObject,
                                                                                m_incomingStartDate,
                                                                                m_incomingEndDate,
                                                                                bo);
            if (xrefWithSamePeriodList == null)
            {
                // Fallback that applies only to a move-period timeline action in a hierarchy task
                // of a BES context with an interaction id. It keeps the xrefs recorded under that
                // id that have the same trimmed system and source key, no DELETED_IND value, and a
                // period within context of the reference time. The result can be an empty list,
                // which initializeForSmEnabledBo treats like null.
                if (BESContext.hasBESContext() && (timelineAction == TimelineAction.MOVE_PERIOD.getValue()) && BESContext.isHierarchyTask() && m_incomingInteractionId!=null)
                {
                    xrefWithSamePeriodList = bo.getXrefRowsByInteractionID(Long.toString(m_incomingInteractionId))
                            .stream()
                            .filter(x -> UberUtil.equalsTrimmed(rowidSystem, x.getRowidSystem())
                                         && UberUtil.equalsTrimmed(sourceKey, x.getSourceKey().toString()))
                            .filter(x -> x.get("DELETED_IND") == null)
                            .filter(x -> XrefPeriodUtil.isPeriodWithinContext(m_periodReferenceTime, x))
                            .collect(Collectors.toList());
                }
            }
            initializeForSmEnabledBo(bo, xrefWithSamePeriodList);
        }
        else if(hubStateEnabled)
        {
            // State enabled without versioning: every xref of the same system and source key
            // matches, whatever its period.
            List<XrefRow> xrefList = getIncomingRecordInXrefTable(m_incomingRowidSystem, m_incomingPkeySrcObject, bo);
            initializeForSmEnabledBo(bo, xrefList);
        }
        else
        {
            // State management disabled: same lookup, but the states come only from whether a row
            // exists.
            List<XrefRow> xrefList = getIncomingRecordInXrefTable(m_incomingRowidSystem, m_incomingPkeySrcObject, bo);
            initializeForSmDisabledBo(bo, xrefList);
        }
    }

    String getUsername()
    {
        return m_username;
    }

    String getIncomingRowidSystem()
    {
        return m_incomingRowidSystem;
    }

    String getIncomingPkeySrcObject()
    {
        return m_incomingPkeySrcObject;
    }

    Long getIncomingInteractionId()
    {
        return m_incomingInteractionId;
    }

    HubState getIncomingState()
    {
        return m_incomingState;
    }

    Timestamp getIncomingStartDate()
    {
        return m_incomingStartDate;
    }

    Timestamp getIncomingEndDate()
    {
        return m_incomingEndDate;
    }

    XrefRow getExistingXrefRow()
    {
        return m_existingXrefRow;
    }

    XrefRow getExistingXrefPairRow()
    {
        return m_existingXrefPairRow;
    }

    HubState getExistingXrefState()
    {
        return m_existingXrefState;
    }

    HubState getExistingBoState()
    {
        return m_existingBoState;
    }

    int getExistingXrefPairCount()
    {
        return m_existingXrefPairCount;
    }
    
    OverlappingXrefList getOverlapXrefList()
    {
        return m_overlappingXrefs;
    }

    boolean hasActiveXref()
    {
        return m_hasActiveXref;
    }

    /**
     * Returns true if states of source record or user to approve record is Pending
     */
    public boolean hasPendingXref()
    {
        return m_hasPendingXref;
    }
    
    /**
     * Returns true if states of source record or user to approve record is Deleted
     */
    public boolean hasDeletedXref()
    {
        return m_hasDeletedXref;
    }

    boolean hasPendingPair()
    {
        return m_hasPendingPair;
    }

    boolean hasActivePeriods()
    {
        return m_overlappingXrefs == null ? false : m_overlappingXrefs.hasActiveXrefs();
    }

    /**
     * Same record key means trimmed-equal source key and system plus equal truncated period start
     * and end, all four taken from the given xref.
     */
    boolean hasSameRecordKey(XrefRow xref)
    {
        return hasSameRecordKey(m_incomingPkeySrcObject,
                                (String) xref.getSourceKey(),
                                m_incomingRowidSystem,
                                xref.getRowidSystem(),
                                m_incomingStartDate,
                                xref.getPeriodStartDate(),
                                m_incomingEndDate,
                                xref.getPeriodEndDate());
    }

    /**
     * @param boRow
     */
    private void initializeForSmDisabledBo(BaseObjectRow boRow, List<XrefRow> xrefList)
    {
        // Without state management every existing row counts as ACTIVE, and the first match is
        // kept as the existing row. With three matches, for example, the count is 3 and only
        // element 0 is kept, and no pair, pending or deleted flag is ever set.
        m_existingXrefPairCount = getListCount(xrefList);
        m_existingXrefRow = (xrefList == null) ? null : (xrefList.get(0));

        m_existingXrefState = m_existingXrefRow == null ? HubState.NO_RECORD : HubState.ACTIVE;
        // Any given base object row counts as ACTIVE, even a new one, unlike the state-enabled
        // initializer, which treats a new row as NO_RECORD.
        m_existingBoState = boRow == null ? HubState.NO_RECORD : HubState.ACTIVE;

        m_hasPendingPair = false;
        m_hasActiveXref = m_existingXrefRow!=null;
        m_hasPendingXref = false;
        m_hasDeletedXref = false;
    }

    private void initializeForSmEnabledBo(BaseObjectRow boRow, List<XrefRow> xrefList)
    {
        m_existingXrefPairCount = getListCount(xrefList);
        
        // When nothing matched, a BES relationship action with a move-period timeline action
        // retries by system and source key alone. It keeps only ACTIVE xrefs for hierarchy tasks
        // and only PENDING ones otherwise; boRow is dereferenced on this path.
        if(xrefList == null || xrefList.isEmpty())
        {
            if(BESContext.isBesRealtionshipAction() &&(BESContext.getContext().getTimelineAction() !=null && TimelineAction.MOVE_PERIOD.getValue() == BESContext.getContext().getTimelineAction()))
            {
                HubStateIndicator hsi = BESContext.isHierarchyTask() ? HubStateIndicator.ACTIVE : HubStateIndicator.PENDING;   
                xrefList = boRow.findXrefsBySystem(m_incomingRowidSystem, m_incomingPkeySrcObject)
                              .stream()
                              .filter(x -> hsi.getValue() == x.getHubStateIndicator().intValue())
                              .collect(Collectors.toList());    
            }
        }
        
        // Only sizes 1 and 2 pick rows. With two matches, the pending one becomes the pair row; if
        // element 0 is not pending, element 1 becomes the pair row whatever its state. With no
        // match or three or more, both rows stay null and the state becomes NO_RECORD, even though
        // the count may be 3.
        if (xrefList != null)
        {
            switch (xrefList.size())
            {
                
                case 1: // Either the pending or the original.
                    m_existingXrefRow = xrefList.get(0);
                    break;
                case 2: // Pair found.
                    if (HubStateUtil.isPending(xrefList.get(0)))
                    {
                        m_existingXrefPairRow = xrefList.get(0);
                        m_existingXrefRow = xrefList.get(1);
                    }
                    else
                    {
                        m_existingXrefPairRow = xrefList.get(1);
                        m_existingXrefRow = xrefList.get(0);
                    }
                    break;
            }
        }

        if (m_existingXrefRow == null)
        {
            m_existingXrefState = HubState.NO_RECORD;
        }
        else
        {
            // A stored indicator that is not ACTIVE, PENDING or DELETED maps to INVALID.
            m_existingXrefState = getHubStateUsingHsiValue(m_existingXrefRow.getHubStateIndicator());
        }

        // A new base object row is treated like a missing one.
        if(boRow == null || boRow.isNew())
        {
            m_existingBoState = HubState.NO_RECORD;
        }
        else
        {
            m_existingBoState = getHubStateUsingHsiValue(boRow.getHubStateIndicator().getValue());
        }

        m_hasPendingPair = m_existingXrefPairRow != null;
        m_hasActiveXref = false;
        m_hasPendingXref = false;
        m_hasDeletedXref = false;
        
        // The fallback above can leave the list null, in which case all three flags stay false.
        if(xrefList == null)
        {
            return;
        }
        // Each xref sets at most one flag, tested as active, then pending, then deleted. The flags
        // cover every element, not just the kept rows, so one ACTIVE and one PENDING xref set both
        // hasActiveXref and hasPendingXref.
        for(XrefRow xref : xrefList)
        {
            if(HubStateUtil.isActive(xref))
            {
                m_hasActiveXref = true;
            }
            else if(HubStateUtil.isPending(xref))
            {
                m_hasPendingXref = true;
            }
            else if(HubStateUtil.isDeleted(xref))
            {
                m_hasDeletedXref = true;
            }
        }
    }

    /**
     * Null counts as zero, so a lookup that found nothing gives a count of 0.
     */
    private int getListCount(List<XrefRow> xrefList)
    {
        if(xrefList != null)
        {
            return xrefList.size();
        }
        
        return 0;
    }

    /**
     * HubStateUtil checks run in the order active, pending, deleted; INVALID is returned when none
     * applies.
     */
    private HubState getHubStateUsingHsiValue(Integer hsiValue)
    {
        if(HubStateUtil.isActive(hsiValue))
        {
            return HubState.ACTIVE;
        }
        else if(HubStateUtil.isPending(hsiValue))
        {
            return HubState.PENDING;
        }
        else if(HubStateUtil.isDeleted(hsiValue))
        {
            return HubState.DELETED;
        }
        
        return HubState.INVALID;
    }

    /** HubState.UNDEFINED if provided value is null. Otherwise, will return based on the HSI value. */
    private HubState getIncomingState(Integer incomingState)
    {
        HubState state;

        if (incomingState != null)
        {
            state = getHubStateUsingHsiValue(incomingState);
        }
        else
        {
            state = HubState.UNDEFINED;
        }
        return state;
    }

    /** Returns the xrefs of the given system and source key, or null if there are none. */
    private List<XrefRow> getIncomingRecordInXrefTable(String rowidSystem, String pkeySrcObject, BaseObjectRow boRow)
    {
        // A null row and an empty result both give null, so callers test for null rather than for
        // emptiness.
        if(boRow != null)
        {
            List<XrefRow> xrefs = boRow.findXrefsBySystem(rowidSystem, pkeySrcObject);
            if(xrefs.size()>0)
            {
                return xrefs;
            }
        }

        return null;
    }

    /** Returns the xrefs of the given system, source key and period, or null if there are none. */
    private List<XrefRow> getIncomingPeriodInXrefTable(String rowidSystem,
                                                       String pkeySrcObject,
                                                       Timestamp startDate,
                                                       Timestamp endDate,
                                                       BaseObjectRow boRow)
    {
        // Same null-for-none rule as the system lookup, with the period bounds added to the match.
        if(boRow != null)
        {
            List<XrefRow> xrefs = boRow.findXrefPeriodsBySystem(rowidSystem,pkeySrcObject,startDate,endDate);
            if(xrefs.size()>0)
            {
                return xrefs;
            }
        }

        return null;
    }
    
    private boolean hasSameRecordKey(String pkey1, String pkey2, String system1, String system2, Timestamp startDate1, Timestamp startDate2, Timestamp endDate1, Timestamp endDate2)
    {
        return UberUtil.equalsTrimmed(pkey1, pkey2)
                && UberUtil.equalsTrimmed(system1, system2)
                && UberUtil.safeEqual(startDate1, startDate2)
                && UberUtil.safeEqual(endDate1, endDate2);
    }

    Timestamp getPeriodReferenceTime() {
        return this.m_periodReferenceTime;
    }
    
    int getTimelineAction() {
        return this.m_timelineAction;
    }
    
    boolean isFillOnGap() {
        return this.m_fillOnGap;
    } 
}
