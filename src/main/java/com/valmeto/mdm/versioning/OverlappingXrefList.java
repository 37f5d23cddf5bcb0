package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * This class is responsible for processing all records that have overlapping periods with the incoming period.
 * As a result of the processing, all related information about a period is collected and provided for querying.
 *
 */
public final class OverlappingXrefList {

    private static final Logger g_log = Logger.getLogger(OverlappingXrefList.class);

    private static final Integer ACTIVE = HubStateIndicator.ACTIVE.getValue();
    private static final Integer PENDING = HubStateIndicator.PENDING.getValue();
    private static final Integer DELETED = HubStateIndicator.DELETED.getValue();

    private final List<XrefRow> m_activeXrefs = new ArrayList<>();
    private final List<XrefRow> m_pendingXrefs = new ArrayList<>();
    private final List<XrefRow> m_deletedXrefs = new ArrayList<>();
    private final List<OverlappingPeriod> m_overlappingActivePeriods = new ArrayList<>();
    private final List<OverlappingPeriod> m_overlappingPendingPeriods = new ArrayList<>();
    private final List<OverlappingPeriod> m_overlappingDeletedPeriods = new ArrayList<>();
    private Object m_origRowidObjectOfPeriods = null;
    private boolean m_hasExistingPeriods = false;
    private boolean m_hasAGapWithActivePeriods = false;
    private boolean m_isBetweenActivePeriods = false;

    private boolean m_gapExists = false;

    private final XrefPeriod m_incomingPeriod;
    private final XrefPeriod m_expandedPeriod;


    private XrefRow m_rightAdjacentXref = null;
    private XrefRow m_leftAdjacentXref = null;
    private boolean m_hasAdjacentPeriod = false;

    private XrefRow m_nearestActiveLeft = null;
    private XrefRow m_nearestActiveRight = null;



    // Time line
    private final Timestamp m_periodReferenceTime;
    private boolean m_isPeriodContextSourceKey = false;
    int m_timelineAction = 0;
    private final List<TimelineEffectivePeriod> m_moveEffectivePeriods = new ArrayList<>();
    private boolean m_activeXrefFoundForGivenReferenceTime = false;
    private boolean m_pendingXrefFoundForGivenReferenceTime = false;
    private boolean m_deletedXrefFoundForGivenReferenceTime = false;

    /**
     * Constructor. Initializes all fields and examines the xref records of the base object row.
     * Calculations are done based on the data from it.
     *
     * @param incomingPkeySrcObject
     *            incoming primary key source object
     * @param incomingRowidSystem
     *            incoming rowid system
     * @param incomingStartDate
     *            incoming period start date
     * @param incomingEndDate
     *            incoming period end date
     * @param boRow
     *            base object representation of incoming record
     * @param periodReferenceTime
     *            null if not present
     *
     * @param timelineAction
     *            0 if no timeline for current period
     */
    public OverlappingXrefList(String incomingPkeySrcObject, String incomingRowidSystem, Timestamp incomingStartDate, Timestamp incomingEndDate,
                               BaseObjectRow boRow, Timestamp periodReferenceTime, int timelineAction) {
        // Two separate periods with identical dates: the incoming one stays fixed while the
        // expanded one is widened to cover overlapping active xrefs.
        m_incomingPeriod = new XrefPeriod(incomingPkeySrcObject, incomingRowidSystem, incomingStartDate, incomingEndDate);
        m_expandedPeriod = new XrefPeriod(incomingPkeySrcObject, incomingRowidSystem, incomingStartDate, incomingEndDate);
        // Time line
        m_periodReferenceTime = periodReferenceTime;
        m_timelineAction = timelineAction;

        // With no base object row or no xrefs, every list stays empty and every flag stays false.
        if (boRow != null && !boRow.getXrefRows().isEmpty()) {
            initialize(m_incomingPeriod, boRow.getXrefRows());
        }
    }

    /**
     * Returns the rowid object of parent record.
     *
     * @return rowid object of parent record
     */
    public Object getOrigRowidObjectOfPeriods() {
        return m_origRowidObjectOfPeriods;
    }

    /**
     * Returns the list of all active records which intersect with the incoming period.
     *
     * @return list of all active records which intersect with the incoming period
     */
    public List<OverlappingPeriod> getOverlappingActiveXrefs() {
        return m_overlappingActivePeriods;
    }

    /**
     * The expanded period is used, so a pending xref touching any overlapped active period also
     * locks, not only one touching the incoming dates. A pending xref from the same interaction
     * does not lock; a null id matches only a null interaction id.
     */
    public boolean isPeriodLocked(Long interactionId) {
        for (XrefRow pendingXref : m_pendingXrefs) {
            PeriodRelationship relationship = m_expandedPeriod.compareTo(pendingXref, false);
            if (relationship.isOverlapType() && !UberUtil.safeEqual(interactionId, pendingXref.getInteractionId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 'true' if there exist active records for this record.
     *
     * @return 'true' if there exist active records for this record
     */
    public boolean hasActiveXrefs() {
        return !m_activeXrefs.isEmpty();
    }

    /**
     * Returns list of active records for this record.
     *
     * @return list of active records
     */
    public List<XrefRow> getActiveXrefs() {
        return m_activeXrefs;
    }

    /**
     * Checks whether we have existing periods for base object
     * @return true if we have existing periods
     */
    public boolean hasExistingPeriods() {
        return m_hasExistingPeriods;
    }

    /**
     * Checks if we have overlapping periods
     * @return true if we have overlapping active periods
     */
    private boolean hasOverlappingActivePeriods() {
        return !m_overlappingActivePeriods.isEmpty();
    }

    /**
     * Returns 'true', if there are some overlapping pending records with incoming period.
     *
     * @return 'true', if there are some overlapping pending records with incoming period
     */
    boolean hasOverlappingPendingPeriods() {
        return !m_overlappingPendingPeriods.isEmpty();
    }

    /**
     * Returns 'true' if incoming period is in midst of existing active periods (not at their border) without
     * overlapping with any of them.
     *
     * @return 'true' if incoming period is in midst of existing active periods without overlapping with any of them
     */
    boolean hasAGapInActivePeriods(){
        return m_hasAGapWithActivePeriods;
    }

    /**
     * Returns 'true' if the incoming period is between at least two active periods.
     *
     * @return 'true' if the incoming period is between at least two active periods
     */
    boolean isBetweenActivePeriods() {
        return m_isBetweenActivePeriods;
    }

    /**
     * Needs both dates equal, with null equal to null, and the DELETED state; returns the first
     * match in xref order, or null.
     */
    XrefRow findEffectiveDateInDeletedPeriods(Timestamp startDate, Timestamp endDate) {
        if (g_log.isDebugEnabled()) {
            g_log.debug(String.format("Looking for startDate: %s endDate: %s in deleted list", startDate, endDate));
        }
        for (XrefRow deletedXref : m_deletedXrefs) {
            if (g_log.isDebugEnabled()) {
                g_log.debug(String.format("RowidXref: %s state: %d startDate: %s endDate: %s",
                        deletedXref.getRowidXref(), deletedXref.getHubStateIndicator(),
                        deletedXref.getPeriodStartDate(), deletedXref.getPeriodEndDate()));
            }
            if (UberUtil.safeEqual(startDate, deletedXref.getPeriodStartDate()) &&
                    UberUtil.safeEqual(endDate, deletedXref.getPeriodEndDate()) &&
                    deletedXref.getHubStateIndicator().equals(DELETED)) {
                if (g_log.isDebugEnabled()) {
                    g_log.debug(String.format("Found period. RowidXref: %s", deletedXref.getRowidXref()));
                }
                return deletedXref;
            }
        }
        g_log.debug("A matching period was not found in the deleted periods");
        return null;
    }

    /**
     * Start for a period placed just after the incoming one, one unit past its end date.
     */
    Timestamp getAdjustedStartDate() {
        return VersioningUtil.shiftTimestamp(m_incomingPeriod.getEndDate(), 1);
    }

    /**
     * End for a period placed just before the incoming one, one unit before its start date.
     */
    Timestamp getAdjustedEndDate() {
        return VersioningUtil.shiftTimestamp(m_incomingPeriod.getStartDate(), -1);
    }

    /**
     * Single pass over all xrefs that sorts same-version-key rows by state, widens the expanded
     * period, finds the nearest active neighbours and sets the gap flags. Any state other than
     * active, pending or deleted throws.
     */
    private void initialize(XrefPeriod incomingPeriod, List<XrefRow> xrefs){

        boolean incomingIsContiguousToAnActivePeriod = false;
        boolean incomingComesBeforeAnActivePeriod = false;
        boolean incomingComesAfterAnActivePeriod = false;
        boolean incomingHasActivePeriodsWithDifferentEffectiveDate = false;
        Integer currentSavedState = null;


        // Stays true only while every counted active or pending xref is a gap to the incoming
        // period, compared across versions.
        boolean gapIndicator = true;
        boolean isActiveOrPendingXrefExists = false;
        //Distance to right and left neighbor periods
        long leftDistance = Long.MAX_VALUE;
        long rightDistance = Long.MAX_VALUE;

        //Add all timeline effective period in list (call them a, b ,c)
        if (m_periodReferenceTime != null && m_timelineAction != 0){
            initializeTimelineActionInformation(incomingPeriod, m_periodReferenceTime, xrefs);
        }

        // Collected up front because an xref must be checked against every SMOS-deleted period,
        // including ones that come later in the list.
        List<XrefRow> smosDeleted = xrefs.stream()
        .filter(XrefRow::isDeletedAsSmos)
        .collect(Collectors.toList());
        
        for (XrefRow existingXrefPeriod: xrefs){
            PeriodRelationship relationship = incomingPeriod.compareTo(existingXrefPeriod, false);

            if (g_log.isDebugEnabled()) {
                g_log.debug(String.format("relationship: %s state: %d startDate: %s endDate: %s", relationship,
                        existingXrefPeriod.getHubStateIndicator(), existingXrefPeriod.getPeriodStartDate(),
                        existingXrefPeriod.getPeriodEndDate()));
            }

            if (relationship.hasSameVersionKey()) {
                m_hasExistingPeriods = true;

                // Determine original rowid object for the current period from the xref
                // with the highest hub state indicator seen so far.
                Integer existingXrefState = existingXrefPeriod.getHubStateIndicator();
                // Keeps the orig rowid object from the xref with the highest state seen; on a tie
                // the first one wins because the comparison is strict.
                if (currentSavedState == null || currentSavedState.compareTo(existingXrefState) < 0) {
                    m_origRowidObjectOfPeriods = existingXrefPeriod.getOrigRowidObject();
                    currentSavedState = existingXrefState;
                }

                if (existingXrefState.equals(ACTIVE)) {
                    m_activeXrefs.add(existingXrefPeriod);
                } else if (existingXrefState.equals(PENDING)) {
                    m_pendingXrefs.add(existingXrefPeriod);
                } else if (existingXrefState.equals(DELETED)) {
                    m_deletedXrefs.add(existingXrefPeriod);
                } else{
                    throw new SipRuntimeException("Data error. Hub state indicator value of xref is invalid.");
                }
                // Changes the xref row in place, so later comparisons in this pass and callers
                // holding the row see the truncated dates.
                normalizedPeriodDates(existingXrefPeriod);
            }

            Integer existingXrefState = existingXrefPeriod.getHubStateIndicator();
            // Compared with the version key ignored, so xrefs from other keys also decide whether
            // a gap exists.
            PeriodRelationship relationshipWithDifferentversion = incomingPeriod.compareTo(existingXrefPeriod, true);

            if (existingXrefState.equals(ACTIVE) || existingXrefState.equals(PENDING)) {
                // Active or pending periods covered by an SMOS-deleted period are ignored here
                // only during a BES relationship action.
                boolean deletedPeriod = isDeletedPeriod(smosDeleted, existingXrefPeriod);
                if (!deletedPeriod) {
                    // There is an active or pending period
                    isActiveOrPendingXrefExists = true;
                    if (!relationshipWithDifferentversion.isGap()) {
                        gapIndicator = false;
                    }
                }
            }

            if (relationship.isOverlapType()) {
                OverlappingPeriod overlappingPeriod = new OverlappingPeriod(relationship, existingXrefPeriod);

                if (existingXrefPeriod.getHubStateIndicator().equals(ACTIVE)) {
                    m_overlappingActivePeriods.add(overlappingPeriod);
                    // Widening only ever grows the period. For example, incoming 10 to 20 with
                    // active overlaps 5 to 12 and 18 to 30 ends up as 5 to 30.
                    if (m_expandedPeriod.startDateIsAfterStartDateOf(existingXrefPeriod)) {
                        m_expandedPeriod.replaceStartDateWithStartDateOf(existingXrefPeriod);
                    }
                    if (m_expandedPeriod.endDateIsBeforeEndDateOf(existingXrefPeriod)) {
                        m_expandedPeriod.replaceEndDateWithEndDateOf(existingXrefPeriod);
                    }
                } else if (existingXrefPeriod.getHubStateIndicator().equals(PENDING)) {
                    m_overlappingPendingPeriods.add(overlappingPeriod);
                } else if (existingXrefPeriod.getHubStateIndicator().equals(DELETED)) {
                    m_overlappingDeletedPeriods.add(overlappingPeriod);
                } else{
                    throw new SipRuntimeException("Data error. Hub state indicator value of xref is invalid.");
                }
            }

            if (!incomingHasActivePeriodsWithDifferentEffectiveDate){
                // Only same-key active xrefs whose dates differ from the incoming ones count; the
                // enum is compared by identity.
                if (relationship.hasSameVersionKey()&& relationship != PeriodRelationship.SAME_EFFECTIVE_DATES && existingXrefPeriod.getHubStateIndicator().equals(ACTIVE)) {
                    incomingHasActivePeriodsWithDifferentEffectiveDate = true;
                }
            }

            if (!incomingIsContiguousToAnActivePeriod){
                if (relationship.isContiguous() && existingXrefPeriod.getHubStateIndicator().equals(ACTIVE)) {
                    incomingIsContiguousToAnActivePeriod = true;
                }
            }
            // Keeps the closest active xref to the right; on equal distance the first one found
            // stays.
            if (m_incomingPeriod.isBefore(existingXrefPeriod) && existingXrefPeriod.getHubStateIndicator().equals(ACTIVE)) {
                long dist = XrefPeriod.getDistance(m_incomingPeriod.getEndDate(), existingXrefPeriod.getPeriodStartDate());
                if (dist < rightDistance) {
                    m_nearestActiveRight = existingXrefPeriod;
                    rightDistance = dist;
                }
                incomingComesBeforeAnActivePeriod = true;
            }
            // Same for the left side, measured from the incoming start back to the existing end.
            if (m_incomingPeriod.isAfter(existingXrefPeriod) && existingXrefPeriod.getHubStateIndicator().equals(ACTIVE)) {
                long dist = XrefPeriod.getDistance(m_incomingPeriod.getStartDate(), existingXrefPeriod.getPeriodEndDate());
                if (dist < leftDistance) {
                    m_nearestActiveLeft = existingXrefPeriod;
                    leftDistance = dist;
                }
                incomingComesAfterAnActivePeriod = true;
            }


        }

        // Needs at least one counted active or pending xref; with none, no gap is reported.
        if (gapIndicator && isActiveOrPendingXrefExists) {
            m_gapExists = true;
        }

        if (hasExistingPeriods()) {
            // A gap inside active periods means same-key actives with other dates, none
            // overlapping, and none contiguous.
            if (incomingHasActivePeriodsWithDifferentEffectiveDate && !hasOverlappingActivePeriods()) {
                if (!incomingIsContiguousToAnActivePeriod){
                    m_hasAGapWithActivePeriods = true;
                }
            }
        }

        //The incoming period is considered to be between active periods if it comes before the beginning of one
        // active period and after the end of another.
        m_isBetweenActivePeriods = incomingComesBeforeAnActivePeriod && incomingComesAfterAnActivePeriod;

    }

    /**
     * Returns false outside a BES relationship action, whatever the SMOS list holds. Otherwise it
     * is true when the period has the same dates as, or is enclosed by, an SMOS-deleted period,
     * comparing across versions.
     */
    private boolean isDeletedPeriod(List<XrefRow> smosDeleted, XrefRow existingXrefPeriod) {
        if (!BESContext.isBesRealtionshipAction()) {
            return false;
        }
        XrefPeriod current = new XrefPeriod(existingXrefPeriod);
        for (XrefRow smos : smosDeleted) {
            PeriodRelationship relationshipWithSmosDeleted = current.compareTo(smos, true);
            if (PeriodRelationship.SAME_EFFECTIVE_DATES.equals(relationshipWithSmosDeleted)
                    || PeriodRelationship.ENCLOSED.equals(relationshipWithSmosDeleted)) {
                // Covered by a period already deleted as SMOS
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first active xref in context is recorded, because the flag check stops later ones.
     * Active xrefs seen before that one, and all later ones, are not added to the list; those
     * found earlier that were not in context go into one grouped effective period.
     */
    private void initializeTimelineActionInformation(XrefPeriod incomingPeriod, Timestamp periodReferenceTime, List<XrefRow> xrefs) {
        List<XrefRow> activeXrefList = new ArrayList<>();
        for (XrefRow xref : xrefs) {
            if (HubStateUtil.isActive(xref)) {
                if (isPeriodContextSourceKey(incomingPeriod, xref)) {
                    if (!m_activeXrefFoundForGivenReferenceTime){
                        m_isPeriodContextSourceKey = true;
                        m_activeXrefFoundForGivenReferenceTime = isPeriodWithinContext(periodReferenceTime, xref);
                        if (m_activeXrefFoundForGivenReferenceTime) {
                            checkForAdjacentPeriodWithinContext(xrefs, xref);
                            initializeMovePeriods(xref, incomingPeriod);
                        } else {
                            activeXrefList.add(xref);
                        }
                    }
                }
            } else if (HubStateUtil.isPending(xref)) {
                // Pending and deleted rows count only with the same version key, unlike active
                // rows, which can also qualify through the SMOS system.
                if (incomingPeriod.sameVersionKey(xref)) {
                    if (isPeriodWithinContext(periodReferenceTime, xref)) {
                        m_pendingXrefFoundForGivenReferenceTime = true;
                    }
                }

            } else if (HubStateUtil.isDeleted(xref)) {
                if (incomingPeriod.sameVersionKey(xref)) {
                    if (isPeriodWithinContext(periodReferenceTime, xref)) {
                        m_deletedXrefFoundForGivenReferenceTime = true;
                    }
                }
            } else {
                throw new IllegalStateException("Invalid hub state indicator");
            }
        }

        // activeXrefList correspond to the active periods list contained in this one {a,b,c}
        if (!activeXrefList.isEmpty()) {
            TimelineEffectivePeriod moveEffectivePeriods = new TimelineEffectivePeriod(activeXrefList);
            m_moveEffectivePeriods.add(moveEffectivePeriods);
        }
    }

    /**
     * True for the same version key, or for any xref when the incoming system is SMOS.
     */
    private boolean isPeriodContextSourceKey(XrefPeriod incomingPeriod, XrefRow xref) {
        boolean isPeriodContextSourceKey = incomingPeriod.sameVersionKey(xref);
        if (isPeriodContextSourceKey) {
            return true;
        }
        return PeriodOverlapProcessor.isSMOS(incomingPeriod.rowidSystem);
    }

    private boolean isPeriodWithinContext(Timestamp referenceTime, XrefRow xref) {
        return XrefPeriodUtil.isPeriodWithinContext(referenceTime, xref);
    }

    /**
     * One unit past an existing end equal to the context start marks a left neighbour, and one
     * unit before an existing start equal to the context end marks a right one. Null bounds are
     * skipped; if several rows match, the last one wins.
     */
    private void checkForAdjacentPeriodWithinContext(List<XrefRow> xrefList, XrefRow xrefInContext) {
        for (XrefRow xref : xrefList) {
            // only active xrefs are considered
            if (xref.getHubStateIndicator().intValue() == HubStateIndicator.ACTIVE.getValue()) {
                if (xref.getPeriodEndDate() != null) {
                    if (XrefPeriod.getNotNullEndDate(VersioningUtil.shiftTimestamp(xref.getPeriodEndDate(), 1)).equals(XrefPeriod.getNotNullStartDate(xrefInContext.getPeriodStartDate()))) {
                        m_hasAdjacentPeriod = true;
                        m_leftAdjacentXref = xref;
                    }
                }
                if (xref.getPeriodStartDate() != null) {
                    if (XrefPeriod.getNotNullStartDate(VersioningUtil.shiftTimestamp(xref.getPeriodStartDate(), -1)).equals(XrefPeriod.getNotNullEndDate(xrefInContext.getPeriodEndDate()))) {
                        m_hasAdjacentPeriod = true;
                        m_rightAdjacentXref = xref;
                    }
                }

            }
        }

    }

    private void initializeMovePeriods(XrefRow xref, XrefPeriod incomingPeriod) {
        boolean isUpdateExistingData = incomingPeriod.hasTheSameEffectiveDatesOf(xref);

        TimelineEffectivePeriod moveEffectivePeriods = new TimelineEffectivePeriod(xref);
        moveEffectivePeriods.setIsUpdateExistingData(isUpdateExistingData);
        m_moveEffectivePeriods.add(moveEffectivePeriods);

    }

    /**
     * Dates at the period limit are replaced with their truncated form so that unbounded ends
     * compare equally.
     */
    private void normalizedPeriodDates(XrefRow existingXrefPeriod) {
        if (Period.isUsingPeriodDateLimit(existingXrefPeriod.getPeriodStartDate())){
            Timestamp unboundedDate = VersioningUtil.getTruncatedTimestamp(existingXrefPeriod.getPeriodStartDate());
            existingXrefPeriod.setPeriodStartDate(unboundedDate);
        }
        if (Period.isUsingPeriodDateLimit(existingXrefPeriod.getPeriodEndDate())){
            Timestamp unboundedDate = VersioningUtil.getTruncatedTimestamp(existingXrefPeriod.getPeriodEndDate());
            existingXrefPeriod.setPeriodEndDate(unboundedDate);
        }
    }

    /**
     * Returns the timeline effective periods collected for the timeline action.
     * @return timeline effective periods
     */

    public List<TimelineEffectivePeriod> getMoveEffectivePeriods() {
        return m_moveEffectivePeriods;
    }

    public boolean isPeriodContextSourceKey() {
        return m_isPeriodContextSourceKey;
    }

    public XrefPeriod getIncomingPeriod() {
        return m_incomingPeriod;
    }

    public XrefRow getLeftAdjacentXref() {
        return m_leftAdjacentXref;
    }
    public XrefRow getRightAdjacentXref() {
        return m_rightAdjacentXref;
    }
    public boolean hasAdjacentPeriod() {
        return m_hasAdjacentPeriod;
    }

    public boolean isActiveXrefFoundForGivenReferenceTime() {
        return m_activeXrefFoundForGivenReferenceTime;
    }

    public boolean isPendingXrefFoundForGivenReferenceTime() {
        return m_pendingXrefFoundForGivenReferenceTime;
    }

    public boolean isDeletedXrefFoundForGivenReferenceTime() {
        return m_deletedXrefFoundForGivenReferenceTime;
    }

    public boolean isGapExists() {
        return m_gapExists;
    }

    // Nearest active periods before and after the incoming period
    public XrefRow getActiveLeft() {
        return m_nearestActiveLeft;
    }

    public XrefRow getActiveRight() {
        return m_nearestActiveRight;
    }
}
