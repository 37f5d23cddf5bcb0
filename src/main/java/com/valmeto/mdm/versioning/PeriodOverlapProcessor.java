/*
 * Keeps the active effective periods of a base object's cross-reference rows from overlapping when
 * an incoming period is written, by trimming, splitting, deleting or reactivating those rows.
 * correctOverlaps is the entry point: it picks a path from the timeline action and from whether
 * the incoming system matches the one returned by HubStateUtil.getSmosId. The paths are implicit
 * correction of overlapped rows, move-period correction, and an optional fill of gaps next to the
 * incoming period. Each helper appends the rows it touches to one shared affectedPeriods list
 * through addToList, which stamps update date, user and interaction id. When a deleted row already
 * spans the new dates, its values are refreshed and it is reactivated instead of the overlapped
 * row being edited.
 */
package com.valmeto.mdm.versioning;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.statemanagement.HubStateAction;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements the algorithms for correcting overlap and gaps for xref periods.
 */
public class PeriodOverlapProcessor
{
   private static final Logger g_log = Logger.getLogger(PeriodOverlapProcessor.class);
   
   /**
    * Property key read in the move_period branch of correctOverlaps, defaulting to false; when
    * true, non-SMOS systems also get the DELETED_IND marking applied to SMOS rows.
    */
   private static final String  ALLOW_NONSMOS_SOURCESYSTEM_TO_ENDATE_LIKE_SMOS =  "cmx.server.load.nonsmos.sourcesystem.enddate.like.smos";  
   /**
    * Boxed hub state values; comparisons with an int unbox them, while addSMOSIndToXref compares
    * them with equals.
    */
   private static final Integer ACTIVE  = HubStateIndicator.ACTIVE.getValue();
   private static final Integer PENDING = HubStateIndicator.PENDING.getValue();
   private static final Integer DELETED = HubStateIndicator.DELETED.getValue();


   /**
    * Only an incoming row in this state has overlapped periods trimmed or split; pending rows are
    * only stamped and other states leave dates alone.
    */
   private static final int  NEEDS_OVERLAP_PROCESSING_STATE = HubStateIndicator.ACTIVE.getValue();
   
   /**
    * Columns that keep their own values when a deleted row is reused for a period; filled once by
    * the static block below.
    */
   private static final List<String> NON_PERIOD_REUSE_COLUMNS = new ArrayList<>();
   
   static
   {
      addFieldsThatCannotBeCopiedForPeriodReuse(NON_PERIOD_REUSE_COLUMNS);
   }

   /**
    * Mutates the given rows in place and returns the same list; only rows whose hub state is
    * DELETED get the DELETED_IND column set, so an empty list or one with no deleted rows comes
    * back unchanged.
    */
   private static List <XrefRow> addSMOSIndToXref(List <XrefRow> xrefs){
    for (XrefRow xref : xrefs ){
        if(xref.getHubStateIndicator().equals(DELETED))
            xref.set("DELETED_IND", Integer.parseInt("-999999999"));
    }
    return xrefs;
   }
   /**
    * Looks up the repository for the hub database, reads the system id chosen by
    * HubStateUtil.getSmosId and compares it with the trimmed rowidSystem, case-sensitively.
    */
   public static boolean isSMOS(String rowidSystem){
       try {
         ReposDatabase database = ReposDatabase.getDatabaseById(HubStateUtil.getDatabaseId(), false);
         MrmRepository repository = MetaDataUtils.getMrmRepository (database.getConnection());
         String smosId = HubStateUtil.getSmosId(repository.getSystems());
         if(!rowidSystem.trim().equals(smosId)){
            return false;
         } else {
            return true;
         }
       } catch (Exception e) {
               // Any failure, including a null rowidSystem reaching trim, is logged and rethrown
               // as a SipRuntimeException carrying the original message and cause.
               g_log.warn(e.getLocalizedMessage(), e);
               throw new SipRuntimeException("SIP-40605", null, e.getLocalizedMessage(), e);
       }
   }

   /**
    * Checks if there are overlaps.
    * 
    * @param action action
    * @param gapAllowedForActivePeriods flag
    * @param incomingState state
    * @param incomingInteractionId int id
    * @param overlappingXrefs list
    * @param boRow boRwo
    * @param time long
    * @param user User
    * @param periodReferenceTime Time
    * @param timelineAction Action
    * @param fillOnGap GAp fill
    * @return list of affected periods
    */ 
    public static List<XrefRow> correctOverlaps(
    HubStateAction action,
    boolean gapAllowedForActivePeriods,
    int incomingState,
    Long incomingInteractionId,
    OverlappingXrefList overlappingXrefs,
    BaseObjectRow boRow,
    long time,
    String user,
    Timestamp periodReferenceTime,
    int timelineAction,
    boolean fillOnGap, 
    String rowidSystem
    )
    {
               // Every branch below fills this one list in place and returns it, so an action
               // matching no branch returns it empty.
               List<XrefRow> affectedPeriods = new ArrayList<>();
               boolean is_SMOS_system = isSMOS(rowidSystem);
               // Taken only outside a period-context source key for non-zero actions other than
               // add_newPeriod, with updateExistingData_noEffectivityChanges let in only for SMOS.
               // So a non-SMOS move_period or copy_period request lands here and is rejected,
               // while the same action inside a period-context source key falls through to the
               // branches below.
               if (!overlappingXrefs.isPeriodContextSourceKey() && timelineAction != 0 && timelineAction != TimelineAction.add_newPeriod && (timelineAction != TimelineAction.updateExistingData_noEffectivityChanges || is_SMOS_system)){
                    if( ! is_SMOS_system ){
                        throw new SipRuntimeException("SIP-40615");
                    }
                    // Only updateExistingData_noEffectivityChanges can satisfy this test, because
                    // timelineAction is already known to be non-zero.
                    if(timelineAction == TimelineAction.updateExistingData_noEffectivityChanges || timelineAction == 0){
                        affectedPeriods = implicitPeriodCorrection(
                                action,
                                gapAllowedForActivePeriods,
                                incomingState,
                                incomingInteractionId,
                                overlappingXrefs,
                                boRow,
                                time,
                                user, affectedPeriods);
                        if(timelineAction == TimelineAction.updateExistingData_noEffectivityChanges){
                            // Rows of other systems that the correction marked DELETED are
                            // switched back to ACTIVE.
                            affectedPeriods = updateHSIForAfftectedXref(affectedPeriods, rowidSystem);
                        }
                    } else {
                            // Move, copy and any other remaining action for SMOS; addSmosMasking
                            // ends by marking deleted rows.
                            affectedPeriods = addSmosMasking(action,
                                gapAllowedForActivePeriods,
                                incomingState,
                                incomingInteractionId,
                                overlappingXrefs,
                                boRow,
                                time,
                                user, timelineAction, fillOnGap, affectedPeriods);
                    }
              } else if(timelineAction == 0){
                    // Action 0 runs the plain correction, then reactivates deleted rows that
                    // belong to other systems.
                    affectedPeriods = implicitPeriodCorrection(
                    action,
                    gapAllowedForActivePeriods,
                    incomingState,
                    incomingInteractionId,
                    overlappingXrefs,
                    boRow,
                    time,
                    user, affectedPeriods);
                    affectedPeriods = updateHSIForAfftectedXref(affectedPeriods, rowidSystem);
               } else if(timelineAction == TimelineAction.updateExistingData_noEffectivityChanges ) {
                    // Reached here only for non-SMOS systems, or for any system inside a
                    // period-context source key.
                    affectedPeriods = implicitPeriodCorrection(
                    action,
                    gapAllowedForActivePeriods,
                    incomingState,
                    incomingInteractionId,
                    overlappingXrefs,
                    boRow,
                    time,
                    user, affectedPeriods);
                affectedPeriods = updateHSIForAfftectedXref(affectedPeriods, rowidSystem);
               } else if(timelineAction == TimelineAction.add_newPeriod){
                 // isValidAddPeriodAction either throws or returns true, so the fill-aware
                 // correction always runs when no exception is raised.
                 if(isValidAddPeriodAction(overlappingXrefs)){
                    affectedPeriods = implicitPeriodCorrection(
                    action,
                    gapAllowedForActivePeriods,
                    incomingState,
                    incomingInteractionId,
                    overlappingXrefs,
                    boRow,
                    time,
                    user, affectedPeriods, fillOnGap);
                 }
                 // Deleted-row marking for add_newPeriod applies to SMOS only.
                 if(is_SMOS_system)
                    affectedPeriods = addSMOSIndToXref(affectedPeriods);
               } else if(timelineAction == TimelineAction.move_period){
                   // isValidMovePeriodAction also throws or returns true; it rejects a move that
                   // leaves the dates unchanged or ends before it starts.
                   if(isValidMovePeriodAction(overlappingXrefs)){
                        affectedPeriods = movePeriodCorrection(gapAllowedForActivePeriods,
                                                incomingState,
                                                incomingInteractionId,
                                                overlappingXrefs,
                                                boRow,
                                                time,
                                                user, fillOnGap, affectedPeriods);
                   }
                    // The property is read on every move request, so changing it needs no restart
                    // of this class.
                    boolean can_non_smos_update_enddate = AppProperties.getInstance().getBooleanProperty(ALLOW_NONSMOS_SOURCESYSTEM_TO_ENDATE_LIKE_SMOS, false);
                    if(is_SMOS_system || can_non_smos_update_enddate )
                        affectedPeriods = addSMOSIndToXref(affectedPeriods);
               } else if(timelineAction == TimelineAction.copy_period){
                   // Without at least one move effective period, nothing is corrected and the list
                   // stays empty.
                   if(isValidCopyPeriodAction(overlappingXrefs)){
                        affectedPeriods = implicitPeriodCorrection(
                        action,
                        gapAllowedForActivePeriods,
                        incomingState,
                        incomingInteractionId,
                        overlappingXrefs,
                        boRow,
                        time,
                        user, affectedPeriods);
                   }
                   if(is_SMOS_system)
                        affectedPeriods = addSMOSIndToXref(affectedPeriods);
               }
           return affectedPeriods;
    }

    /**
     * Rows from a system other than the incoming one, compared trimmed and case-insensitively, go
     * from DELETED back to ACTIVE. Rows of the incoming system keep whatever state the correction
     * gave them. Example: the incoming system is SYS_A and a SYS_B row was deleted as ENCLOSED; it
     * comes back as ACTIVE.
     */
    private static  List<XrefRow> updateHSIForAfftectedXref( List<XrefRow> affectedPeriods, String rowidSystem ){
        for(XrefRow xref : affectedPeriods){
            if(!xref.getRowidSystem().trim().equalsIgnoreCase(rowidSystem.trim()) && xref.getHubStateIndicator().intValue() == HubStateIndicator.DELETED.getValue())
                xref.setHubStateIndicator(HubStateIndicator.ACTIVE.getValue());
        }
        return affectedPeriods;
    }
    /**
     * Dispatches on the action the way correctOverlaps does, but without validity checks or the
     * fill-on-gap overload. Any action matching no branch leaves the list as given, and deleted
     * rows are marked in every case.
     */
    private static List<XrefRow> addSmosMasking(
    HubStateAction action,
    boolean m_gapAllowedForActivePeriods,
    int incomingState,
    Long incomingInteractionId,
    OverlappingXrefList m_overlappingXrefs,
    BaseObjectRow boRow,
    long currentTime,
    String user, 
    int timelineAction, 
    boolean fillOnGap, 
    List<XrefRow> affectedPeriods
    )
    {
           if(timelineAction == TimelineAction.move_period){
                        affectedPeriods = movePeriodCorrection(m_gapAllowedForActivePeriods,
                                                incomingState,
                                                incomingInteractionId,
                                                m_overlappingXrefs,
                                                boRow,
                                                currentTime,
                                                user, fillOnGap, affectedPeriods);

            } else if( timelineAction == TimelineAction.add_newPeriod){
                        affectedPeriods = implicitPeriodCorrection(
                        action,
                        m_gapAllowedForActivePeriods,
                        incomingState,
                        incomingInteractionId,
                        m_overlappingXrefs,
                        boRow,
                        currentTime,
                       user, affectedPeriods);
            } else if( timelineAction == TimelineAction.copy_period ){
                        affectedPeriods = implicitPeriodCorrection(
                        action,
                        m_gapAllowedForActivePeriods,
                        incomingState,
                        incomingInteractionId,
                        m_overlappingXrefs,
                        boRow,
                        currentTime,
                       user, affectedPeriods);
            }
            return addSMOSIndToXref(affectedPeriods);
    }

    /**
     * True exactly when at least one move effective period exists.
     */
    private static boolean isValidCopyPeriodAction(OverlappingXrefList overlappingXrefs){
        List<TimelineEffectivePeriod> effectivePeriod = overlappingXrefs.getMoveEffectivePeriods();
        if(effectivePeriod.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Expects at least one move effective period, because get(0) runs before the size test and
     * throws IndexOutOfBoundsException on an empty list. Null dates on the existing row are
     * normalized through XrefPeriod.getNotNull* before comparison.
     */
    private static boolean isValidMovePeriodAction(OverlappingXrefList overlappingXrefs){
        Timestamp startDate = null, endDate = null;
        List<TimelineEffectivePeriod> effectivePeriod = overlappingXrefs.getMoveEffectivePeriods();
        startDate = XrefPeriod.getNotNullStartDate(effectivePeriod.get(0).getXref().getPeriodStartDate());
        endDate = XrefPeriod.getNotNullEndDate(effectivePeriod.get(0).getXref().getPeriodEndDate());
        if(effectivePeriod.size() > 0) {

            // Example: existing period Jan 1 to Jan 31 and incoming Jan 1 to Jan 31 means nothing
            // moves, so SIP-40612 is thrown; the same code is used for an end date before the
            // start date.
            if(overlappingXrefs.getIncomingPeriod().getStartDate().equals(startDate) && overlappingXrefs.getIncomingPeriod().getEndDate().equals(endDate))
                throw new SipRuntimeException("SIP-40612");
            if(overlappingXrefs.getIncomingPeriod().getEndDate().before(overlappingXrefs.getIncomingPeriod().getStartDate()))
                throw new SipRuntimeException("SIP-40612");
        }
        return true;
    }

    /**
     * Dates are compared as stored, without getNotNull normalization, so a stored null end date
     * never equals the incoming end date.
     */
    private static boolean isValidAddPeriodAction(OverlappingXrefList overlappingXrefs){
        List<XrefRow> activeXrefs = overlappingXrefs.getActiveXrefs();
            for (XrefRow xref : activeXrefs) {
                if (overlappingXrefs.getIncomingPeriod().getStartDate().equals(xref.getPeriodStartDate()) &&  overlappingXrefs.getIncomingPeriod().getEndDate().equals(xref.getPeriodEndDate())) 
                throw new SipRuntimeException("SIP-40607");
                }
        return true;
    }

    /**
     * Reshapes periods when an existing period is moved to the incoming dates. The start side and
     * the end side are handled in turn, each depending on whether an adjacent neighbour exists,
     * leaves a gap or is overlapped. Leftover pieces of the original period produced by splitting
     * are then marked DELETED. Runs only for an ACTIVE incoming state; otherwise the list is
     * returned untouched.
     */
    private static List<XrefRow> movePeriodCorrection(boolean m_gapAllowedForActivePeriods, int incomingState, Long incomingInteractionId,
            OverlappingXrefList m_overlappingXrefs, BaseObjectRow boRow, long currentTime, String user, boolean fillOnGap, List<XrefRow> affectedPeriods) {
        boolean startDateModified = false;
        boolean endDateModified = false;
        // Set only by the start-side branches; the end-side fill branch reads it to skip a second
        // overlap pass after a split.
        boolean isSplitRelationshipExists = false;
        // Set when the incoming start overlaps the left neighbour; it stops the end-side branch
        // for a missing right neighbour from running processOverlap again.
        boolean overlapping = false;
        Timestamp startDate = null;
        Timestamp endDate = null;

        Timestamp incomingStartDate = m_overlappingXrefs.getIncomingPeriod().getStartDate();
        Timestamp xrefStartDate = null;
        Timestamp xrefEndDate = null;
        Timestamp moveStartDate = null, moveEndDate  = null;

        
        XrefRow xrefToDelete = null;
        XrefRow xrefToCorrect = null;
        XrefRow xrefToReuse = null;
        List<TimelineEffectivePeriod> moveEffectivePeriod = m_overlappingXrefs.getMoveEffectivePeriods();
        // Bounds of the period being moved, normalized through XrefPeriod.getNotNull*, with an
        // empty list passing null to those helpers.
        moveStartDate = XrefPeriod.getNotNullStartDate((m_overlappingXrefs.getMoveEffectivePeriods().isEmpty()) ? null : m_overlappingXrefs.getMoveEffectivePeriods().get(0).getStartDate());
        moveEndDate = XrefPeriod.getNotNullEndDate((m_overlappingXrefs.getMoveEffectivePeriods().isEmpty()) ? null : m_overlappingXrefs.getMoveEffectivePeriods().get(0).getEndDate());
        // Bounds of the leftover pieces a split leaves around the incoming period: the right piece
        // starts at startDate and the left piece ends at endDate. Example, taking a shift of one
        // day: moving Jan 1 to Jan 31 onto Jan 10 to Jan 20 gives startDate Jan 21 and endDate Jan
        // 9.
        startDate = VersioningUtil.shiftTimestamp(XrefPeriod.getNotNullEndDate(m_overlappingXrefs.getIncomingPeriod().getEndDate()), +1);
        endDate = VersioningUtil.shiftTimestamp(XrefPeriod.getNotNullStartDate(m_overlappingXrefs.getIncomingPeriod().getStartDate()), -1);

        // Works out which edge moved. Example with an original Jan 1 to Jan 31: incoming Jan 1 to
        // Jan 20 changes only the end, Jan 10 to Jan 31 changes only the start, and Jan 10 to Jan
        // 20 changes both.
        if (m_overlappingXrefs.getIncomingPeriod().getStartDate().equals(moveStartDate)) {
            endDateModified = true;
        } else if (m_overlappingXrefs.getIncomingPeriod().getEndDate().equals(moveEndDate)) {
            startDateModified = true;
        } else {
            endDateModified = true;
            startDateModified = true;
        }
        if (overlapProcessingNeededFor(incomingState))
        {
            // With no adjacent period, every row touched here ends up DELETED, including the
            // original moved row when it was added.
            if (!m_overlappingXrefs.hasAdjacentPeriod())
            {
                if(startDateModified && endDateModified){
                    // The original row is dropped only when both edges moved and the period is not
                    // between active periods.
                    if(!m_overlappingXrefs.isBetweenActivePeriods()){
                        xrefToDelete = moveEffectivePeriod.get(0).getXref();
                        xrefToDelete.setHubStateIndicator(DELETED);
                        addToList(affectedPeriods, xrefToDelete, currentTime, user, incomingInteractionId);
                    }
                }
                // processOverlap returns the same list it receives, so the loop below covers rows
                // added earlier as well.
                affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                for (XrefRow xref : affectedPeriods) {
                    xref.setHubStateIndicator(DELETED);
                }
            }
            else if (m_overlappingXrefs.hasAdjacentPeriod()) {
                
                if (startDateModified) {
                    // after() is strict, so any start later than the left neighbour's end counts
                    // as a gap here; in the no-fill branch, checkForGap then decides whether the
                    // two actually touch.
                    if (m_overlappingXrefs.getLeftAdjacentXref() != null && incomingStartDate.after(m_overlappingXrefs.getLeftAdjacentXref().getPeriodEndDate())) {
                        if (fillOnGap || m_gapAllowedForActivePeriods)
                        {
                            // Fill: trim or split overlapped rows first, drop the leftover pieces
                            // of the original period, then stretch the left neighbour to end just
                            // before the incoming start.
                            if (fillOnGap) {
                                for (OverlappingPeriod overlappedPeriod : m_overlappingXrefs.getOverlappingActiveXrefs()) {
                                    if (overlappedPeriod.getRelationship().equals(PeriodRelationship.SPLIT)) {
                                        isSplitRelationshipExists = true;
                                        break;
                                    }
                                }
                                // SPLIT is recorded before processOverlap runs, so the end-side
                                // fill branch can later skip a second pass.
                                affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                                // Recomputed from the raw incoming dates, without getNotNull
                                // normalization, and used by the end-side matches that follow.
                                startDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getEndDate(), +1);
                                endDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getStartDate(), -1);
                                for (XrefRow xref : affectedPeriods) {
                                    xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                    xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                    // Rows matching the left leftover (moved start to endDate) or
                                    // the right leftover (startDate to moved end) are the split
                                    // remains of the moved period.
                                    if ((xrefStartDate.equals(moveStartDate) && xrefEndDate.equals(endDate)) || (xrefStartDate.equals(startDate) && xrefEndDate.equals(moveEndDate))) {
                                        xref.setHubStateIndicator(DELETED);
                                    }
                                }
                                    xrefToCorrect = m_overlappingXrefs.getLeftAdjacentXref();
                                    // A deleted row already spanning the stretched dates is reused
                                    // and reactivated instead of the neighbour being edited.
                                    xrefToReuse = m_overlappingXrefs
                                            .findEffectiveDateInDeletedPeriods(m_overlappingXrefs.getLeftAdjacentXref().getPeriodStartDate(), endDate);
                                    if (xrefToReuse != null) {
                                        correctOrSwitchPeriod(xrefToCorrect, xrefToReuse, m_overlappingXrefs.getLeftAdjacentXref().getPeriodStartDate(), endDate);
                                        addToList(affectedPeriods, xrefToReuse, currentTime, user, incomingInteractionId);
                                    } else {
                                        xrefToCorrect.setPeriodEndDate(endDate);
                                        addToList(affectedPeriods, xrefToCorrect, currentTime, user, incomingInteractionId);
                                    }                            
                            } else {
                                if (m_gapAllowedForActivePeriods) {

                                    // Gaps allowed: the overlap pass runs only when no overlapped
                                    // row is split, and then only the left leftover is dropped.
                                    for (OverlappingPeriod overlappedPeriod : m_overlappingXrefs.getOverlappingActiveXrefs()) {
                                        if (overlappedPeriod.getRelationship().equals(PeriodRelationship.SPLIT)) {
                                                isSplitRelationshipExists = true;
                                       }
                                    }

                                    if (!isSplitRelationshipExists) {
                                        endDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getStartDate(), -1);
                                        // deletedPeriods is the same list object as
                                        // affectedPeriods, because processOverlap returns what it
                                        // receives.
                                        List<XrefRow> deletedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                                        for (XrefRow xref : deletedPeriods) {
                                            // Raw dates are compared here, so a stored null start
                                            // on the leftover row never matches.
                                            if (xref.getPeriodStartDate().equals(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getStartDate())
                                                    && xref.getPeriodEndDate().equals(endDate)) 
                                                    {
                                                xref.setHubStateIndicator(DELETED);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Neither filling nor gaps are allowed, so the moved start date must close the gap
                            boolean isGapFormed = checkForGap(m_overlappingXrefs);
                            // checkForGap throws SIP-40600 unless the incoming start sits exactly
                            // one shift after the left neighbour's end.
                            if (isGapFormed) {
                                throw new SipRuntimeException("SIP-40600");
                            }
                            // Before-or-after amounts to "not equal": when the incoming end
                            // differs from the original end, the original moved row is DELETED.
                            if (m_overlappingXrefs.getIncomingPeriod().getEndDate().before(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getEndDate())
                                    || m_overlappingXrefs.getIncomingPeriod().getEndDate().after(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getEndDate())) {
                                xrefToDelete = m_overlappingXrefs.getMoveEffectivePeriods().get(0).getXref();
                                xrefToDelete.setHubStateIndicator(DELETED);
                                addToList(affectedPeriods, xrefToDelete, currentTime, user, incomingInteractionId);
                            }
                        }
                    } else if (m_overlappingXrefs.getLeftAdjacentXref() == null) {
                            // With no left neighbour, a split deletes every touched row; otherwise
                            // only the two leftover pieces are dropped.
                            for (OverlappingPeriod overlappedPeriod : m_overlappingXrefs.getOverlappingActiveXrefs()) {
                                if (overlappedPeriod.getRelationship().equals(PeriodRelationship.SPLIT)) {    
                                    isSplitRelationshipExists = true;
                                }
                            }
                            affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user,
                                                          incomingInteractionId);
                            if (isSplitRelationshipExists)   {
                                for (XrefRow xref : affectedPeriods) {
                                    xref.setHubStateIndicator(DELETED);                                
                                }
                            } else  {
                                for (XrefRow xref : affectedPeriods) {
                                    xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                    xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                    if ((xrefStartDate.equals(moveStartDate) && xrefEndDate.equals(endDate)) || (xrefStartDate.equals(startDate) && xrefEndDate.equals(moveEndDate))) {
                                        xref.setHubStateIndicator(DELETED);
                                    }
                                }
                            }
                            
                    } else if (m_overlappingXrefs.getLeftAdjacentXref() != null && (m_overlappingXrefs.getIncomingPeriod().getStartDate().before(m_overlappingXrefs.getLeftAdjacentXref().getPeriodEndDate()) || m_overlappingXrefs.getIncomingPeriod().getStartDate().equals(m_overlappingXrefs.getLeftAdjacentXref().getPeriodEndDate()))) {
                                // Blocks the end-side branch for a missing right neighbour from
                                // running processOverlap a second time.
                                overlapping = true;                            
                                startDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getEndDate(), +1);
                                endDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getStartDate(), -1);  
                                affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                                // If nothing overlapped, the original moved row itself is retired;
                                // otherwise only the right leftover piece is dropped.
                                if(affectedPeriods.size() == 0){
                                    xrefToDelete = moveEffectivePeriod.get(0).getXref();
                                    xrefToDelete.setHubStateIndicator(DELETED);
                                    addToList(affectedPeriods, xrefToDelete, currentTime, user, incomingInteractionId);
                                } else {
                                    for (XrefRow xref : affectedPeriods) {
                                        xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                        xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                        if (xrefStartDate.equals(startDate) && xrefEndDate.equals(moveEndDate)) {
                                            xref.setHubStateIndicator(DELETED);
                                        }
                                      }   
                                }
                    }
                    } 
                if(endDateModified)
                {
                    // The right-side mirror of the start-side cases: a gap before the right
                    // neighbour, no right neighbour, or an overlap with it.
                    if( m_overlappingXrefs.getRightAdjacentXref() != null && m_overlappingXrefs.getIncomingPeriod().getEndDate().before(m_overlappingXrefs.getRightAdjacentXref().getPeriodStartDate())) {
                            if (fillOnGap || m_gapAllowedForActivePeriods)
                            {
                              if (fillOnGap) {
                                    // The right neighbour is stretched to start one shift after
                                    // the incoming end, or a deleted row spanning those dates is
                                    // reused.
                                    startDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getEndDate(), +1);
                                    xrefToCorrect = m_overlappingXrefs.getRightAdjacentXref();
                                    xrefToReuse = m_overlappingXrefs.findEffectiveDateInDeletedPeriods(startDate, m_overlappingXrefs.getRightAdjacentXref().getPeriodEndDate());
                                    if (xrefToReuse != null) {
                                        correctOrSwitchPeriod(xrefToCorrect, xrefToReuse, startDate, m_overlappingXrefs.getRightAdjacentXref().getPeriodEndDate());
                                        addToList(affectedPeriods, xrefToReuse, currentTime, user, incomingInteractionId);
                                    } else {
                                        xrefToCorrect.setPeriodStartDate(startDate);
                                        addToList(affectedPeriods, xrefToCorrect, currentTime, user, incomingInteractionId);
                                    }
                                    // Skipped after a start-side split, since that side already
                                    // ran processOverlap on the same rows.
                                    if (!isSplitRelationshipExists) {
                                        affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                                        for (XrefRow xref : affectedPeriods) {
                                            xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                            xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                            if ((xrefStartDate.equals(startDate) && xrefEndDate.equals(moveEndDate)) || (xrefStartDate.equals(moveStartDate) && xrefEndDate.equals(endDate))) {
                                                xref.setHubStateIndicator(DELETED);
                                            }
                                        }
                                        
                                }
                            } else {
                                // Gaps allowed: without a split, the first row spanning startDate
                                // to the original end is DELETED, and addToList stamps it.
                                if(m_gapAllowedForActivePeriods && !isSplitRelationshipExists)   {
                                        startDate = VersioningUtil.shiftTimestamp(m_overlappingXrefs.getIncomingPeriod().getEndDate(), +1);
                                        List<XrefRow> deletedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                                        for (XrefRow xref : deletedPeriods) {
                                        // Compared against the raw end of the moved period, not
                                        // the normalized moveEndDate.
                                        if (xref.getPeriodStartDate().equals(startDate) && xref.getPeriodEndDate().equals(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getEndDate())) {
                                            xref.setHubStateIndicator(DELETED);
                                            addToList(affectedPeriods, xref, currentTime, user, incomingInteractionId);
                                            break;
                                        }
                                        }
                                }
                            }
                        } else {
                            // Neither filling nor gaps are allowed, so the moved end date must close the gap
                            boolean isGapFormed = checkForGap(m_overlappingXrefs);
                            // Same rule as the start side: the incoming end must sit exactly one
                            // shift before the right neighbour's start.
                            if (isGapFormed) {
                                throw new SipRuntimeException("SIP-40600");
                            }
                            // A differing start means the original moved row no longer matches
                            // either edge, so it is retired.
                            if (m_overlappingXrefs.getIncomingPeriod().getStartDate().before(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getStartDate())
                                    || m_overlappingXrefs.getIncomingPeriod().getStartDate().after(m_overlappingXrefs.getMoveEffectivePeriods().get(0).getStartDate())) {
                                xrefToDelete = m_overlappingXrefs.getMoveEffectivePeriods().get(0).getXref();
                                xrefToDelete.setHubStateIndicator(DELETED);
                                addToList(affectedPeriods, xrefToDelete, currentTime, user, incomingInteractionId);
                            }
                        }
                    }  else if( m_overlappingXrefs.getRightAdjacentXref() == null && ! overlapping){
                            affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                            for (XrefRow xref : affectedPeriods) {
                                xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                // startDate and endDate may have been reassigned by the start-side
                                // branches from the raw incoming dates.
                                if ((xrefStartDate.equals(moveStartDate) && xrefEndDate.equals(endDate)) || (xrefStartDate.equals(startDate) && xrefEndDate.equals(moveEndDate)) ) {
                                    xref.setHubStateIndicator(DELETED);
                                }
                            }   
                    } else if( m_overlappingXrefs.getRightAdjacentXref() != null && (m_overlappingXrefs.getIncomingPeriod().getEndDate().after(m_overlappingXrefs.getRightAdjacentXref().getPeriodStartDate()) || m_overlappingXrefs.getIncomingPeriod().getEndDate().equals(m_overlappingXrefs.getRightAdjacentXref().getPeriodStartDate()))){
                          affectedPeriods = processOverlap(m_overlappingXrefs, boRow, affectedPeriods, currentTime, user, incomingInteractionId);
                          // If no row was affected, the original moved row is retired; otherwise
                          // the left leftover piece is dropped.
                          if(affectedPeriods.size() == 0){
                              xrefToDelete = moveEffectivePeriod.get(0).getXref();
                              xrefToDelete.setHubStateIndicator(DELETED);
                              addToList(affectedPeriods, xrefToDelete, currentTime, user, incomingInteractionId);
                          } else {
                                for (XrefRow xref : affectedPeriods) {
                                xrefStartDate = XrefPeriod.getNotNullStartDate(xref.getPeriodStartDate());
                                xrefEndDate = XrefPeriod.getNotNullEndDate(xref.getPeriodEndDate());
                                if ((xrefStartDate.equals(moveStartDate) && xrefEndDate.equals(endDate)) ) {
                                    xref.setHubStateIndicator(DELETED);
                                }
                            }
                          }
                    }
                }
            }
        }
        return affectedPeriods;

    }
    
    /**
     * Checks exact adjacency by equality, so an overlap on either side also returns true. Example,
     * taking a shift of one day: with a left end of Jan 9, an incoming start of Jan 10 is no gap,
     * while Jan 12 or Jan 5 both return true.
     */
    private static boolean checkForGap(OverlappingXrefList overlappingXrefs) {
        // Check if the incoming period causes a gap
        if (overlappingXrefs.getLeftAdjacentXref() != null) {
            if (!(VersioningUtil.shiftTimestamp(overlappingXrefs.getLeftAdjacentXref().getPeriodEndDate(), 1)
                    .equals(overlappingXrefs.getIncomingPeriod().getStartDate()))) {
                return true;
            }

        }
        if (overlappingXrefs.getRightAdjacentXref() != null) {
            if (!(VersioningUtil.shiftTimestamp(overlappingXrefs.getRightAdjacentXref().getPeriodStartDate(), -1)
                    .equals(overlappingXrefs.getIncomingPeriod().getEndDate()))) {
                return true;
            }

        }
        return false;
    }

    /** This function corrects all the overlapped periods */
    private static List<XrefRow> implicitPeriodCorrection(HubStateAction action, boolean gapAllowedForActivePeriods, int incomingState,
            Long incomingInteractionId, OverlappingXrefList overlappingXrefs, BaseObjectRow boRow, long time,  String user, List<XrefRow> affectedPeriods ) {
        // Gap and pending-overlap rules are checked before any row is changed, so a failed check
        // leaves the rows untouched.
        validateIncomingPeriod(action, gapAllowedForActivePeriods, incomingState, overlappingXrefs);
        if (overlapProcessingNeededFor(incomingState)) {
                correctOverlappedPeriods(incomingInteractionId, overlappingXrefs, boRow, time, user, affectedPeriods);
        } else if (HubStateUtil.isPending(incomingState)) {
                for (OverlappingPeriod overlappedPeriod : overlappingXrefs.getOverlappingActiveXrefs()) {
                    XrefRow xrefToLock = overlappedPeriod.getXref();
                    addToList(affectedPeriods, xrefToLock, time, user, incomingInteractionId);
                }
        }
        return affectedPeriods;
    }
        
    /**
     * Same as the overload above, but with fill-on-gap the active neighbours across a gap are
     * stretched to the adjusted dates before the overlap pass.
     */
    private static List<XrefRow> implicitPeriodCorrection(HubStateAction action, boolean gapAllowedForActivePeriods, int incomingState, Long incomingInteractionId,
            OverlappingXrefList overlappingXrefs, BaseObjectRow boRow, long time, String user, List<XrefRow> affectedPeriods, boolean isFillonGap) {
        XrefRow leftXrefRow = null, rightXrefRow = null;
        // With fill-on-gap, the gap checks are skipped.
        validateIncomingPeriod(action, gapAllowedForActivePeriods, incomingState, overlappingXrefs, isFillonGap);
        if (overlapProcessingNeededFor(incomingState)) {
            if (isFillonGap) {
                if (overlappingXrefs.isGapExists()) {
                    if (overlappingXrefs.getActiveLeft() != null) {
                        leftXrefRow = overlappingXrefs.getActiveLeft();
                        addToList(affectedPeriods, leftXrefRow, time, user, incomingInteractionId);
                        // Passing null for reuse makes correctOrSwitchPeriod set the dates
                        // directly and keep the row ACTIVE.
                        correctOrSwitchPeriod(leftXrefRow, null, leftXrefRow.getPeriodStartDate(), overlappingXrefs.getAdjustedEndDate());
                    }
                    if (overlappingXrefs.getActiveRight() != null) {
                        rightXrefRow = overlappingXrefs.getActiveRight();
                        addToList(affectedPeriods, rightXrefRow, time, user, incomingInteractionId);
                        correctOrSwitchPeriod(rightXrefRow, null, overlappingXrefs.getAdjustedStartDate(), rightXrefRow.getPeriodEndDate());
                    }

                }
            }
                // Runs for every ACTIVE incoming period, whether or not filling happened.
                correctOverlappedPeriods(incomingInteractionId, overlappingXrefs, boRow, time, user, affectedPeriods);
            }else if (HubStateUtil.isPending(incomingState)) {
            for (OverlappingPeriod overlappedPeriod : overlappingXrefs.getOverlappingActiveXrefs()) {
                XrefRow xrefToLock = overlappedPeriod.getXref();
                addToList(affectedPeriods, xrefToLock, time, user, incomingInteractionId);
            }
        }
        return affectedPeriods;
    }
    
    private static List<XrefRow>  processOverlap( OverlappingXrefList overlappingXrefs, BaseObjectRow boRow,
            List<XrefRow> affectedPeriods, long time, String user, Long incomingInteractionId) {
        correctOverlappedPeriods(incomingInteractionId, overlappingXrefs, boRow, time, user, affectedPeriods);
        return affectedPeriods;
    }

    /**
     * Corrects each overlapping active row according to the relationship computed for it by
     * OverlappingXrefList.
     */
    private static void correctOverlappedPeriods(Long incomingInteractionId, OverlappingXrefList overlappingXrefs, BaseObjectRow boRow,  long time, String user, List<XrefRow> affectedPeriods){
        g_log.debug("Overlap processing will be executed");
        for (OverlappingPeriod overlappedPeriod : overlappingXrefs.getOverlappingActiveXrefs())
        {
            correctPeriod(incomingInteractionId, overlappingXrefs, boRow, time, user, affectedPeriods, overlappedPeriod);
        }
        g_log.debug("Overlap processing done");
    }

    /**
     * Every overlapped row is added first, so it appears in the result even when it ends up
     * DELETED.
     */
    private static void correctPeriod(Long incomingInteractionId, OverlappingXrefList overlappingXrefs, BaseObjectRow boRow, long time, String user, List<XrefRow> affectedPeriods, OverlappingPeriod overlappedPeriod) {
        XrefRow xrefToCorrect = overlappedPeriod.getXref();
        XrefRow xrefToReuse = null;
        XrefRow xrefClone = null;
        Timestamp startDate = null;
        Timestamp endDate = null;

        addToList(affectedPeriods, xrefToCorrect, time, user, incomingInteractionId); 
        switch (overlappedPeriod.getRelationship())
        {
            // Example: existing Jan 1 to Jan 31 and incoming Dec 15 to Jan 10 means the existing
            // row keeps its end and starts at the adjusted start date.
            case ADJUST_START_DATE:                
                startDate = overlappingXrefs.getAdjustedStartDate();
                endDate = xrefToCorrect.getPeriodEndDate();
                // A non-null result is a deleted row that will be reactivated with the overlapped
                // row's values; null is ignored by addToList.
                xrefToReuse = overlappingXrefs.findEffectiveDateInDeletedPeriods(startDate, endDate);
                addToList(affectedPeriods, xrefToReuse, time, user, incomingInteractionId); 
                correctOrSwitchPeriod(xrefToCorrect, xrefToReuse, startDate, endDate);
                break;
            case ADJUST_END_DATE:
                startDate = xrefToCorrect.getPeriodStartDate();
                endDate = overlappingXrefs.getAdjustedEndDate();
                xrefToReuse = overlappingXrefs.findEffectiveDateInDeletedPeriods(startDate, endDate);
                addToList(affectedPeriods, xrefToReuse, time, user, incomingInteractionId); 
                correctOrSwitchPeriod(xrefToCorrect, xrefToReuse, startDate, endDate);
                break;
            case ENCLOSED:
                // A period lying entirely inside the incoming one is dropped, with no date change.
                xrefToCorrect.setHubStateIndicator(DELETED);
                break;
            case SPLIT:               
                // Process the part of the split after the incoming period
                startDate = overlappingXrefs.getAdjustedStartDate();
                endDate = xrefToCorrect.getPeriodEndDate();
                xrefToReuse = overlappingXrefs.findEffectiveDateInDeletedPeriods(startDate, endDate);
                addToList(affectedPeriods, xrefToReuse, time, user, incomingInteractionId); 
                // Returns null when a deleted row is reused, in which case the overlapped row is
                // already DELETED, and the clone carries the row's values before its dates change.
                xrefClone = cloneOrSwitchPeriod(boRow, xrefToCorrect, xrefToReuse, startDate, endDate);   
                addToList(affectedPeriods, xrefClone, time, user, incomingInteractionId);     
                // Process the part of the split before the incoming period
                startDate = xrefToCorrect.getPeriodStartDate();
                endDate = overlappingXrefs.getAdjustedEndDate();                
                xrefToReuse = overlappingXrefs.findEffectiveDateInDeletedPeriods(startDate, endDate);
                addToList(affectedPeriods, xrefToReuse, time, user, incomingInteractionId); 
                // Without reuse, this sets the row back to ACTIVE, so a row deleted by a reuse on
                // the right piece is revived as the left piece.
                correctOrSwitchPeriod(xrefToCorrect, xrefToReuse, startDate, endDate);

                break;
            default:
                 // Reached for any relationship not listed above.
                 String message = "Coding error. Period relationship not supported. ";
                 throw new SipRuntimeException(message + overlappedPeriod.getRelationship());
        } 
    }

    /**
     * Gap rules apply only when gaps are forbidden: an ACTIVE row that leaves a gap gives
     * SIP-40600, and deleting a period between active ones gives SIP-40601. A PENDING row
     * overlapping pending periods always gives SIP-40602.
     */
    private static void validateIncomingPeriod(HubStateAction action, boolean gapAllowedForActivePeriods, int incomingState, OverlappingXrefList overlappingXrefs) {
        if (!gapAllowedForActivePeriods) {
            // Throw an exception if the incoming state is active and it causes gap
            if ( incomingState == ACTIVE && overlappingXrefs.isGapExists()) {
                throw new SipRuntimeException("SIP-40600");
            }

            if ( incomingState == DELETED && action == HubStateAction.DELETE && overlappingXrefs.isBetweenActivePeriods()) {
                // Throw a SipRuntimeException since removal of this period would form a gap
                throw new SipRuntimeException("SIP-40601");
           }

        }
        // Checks if the pending xref creation causes overlap
        if (incomingState == PENDING && overlappingXrefs.hasOverlappingPendingPeriods()) {
            throw new SipRuntimeException("SIP-40602");
        }              
    }

    /**
     * Identical to the overload above, except that fill-on-gap also turns off the two gap checks.
     */
    private static void validateIncomingPeriod(HubStateAction action, boolean gapAllowedForActivePeriods, int incomingState, OverlappingXrefList overlappingXrefs, boolean isFillOnGap) {
        if (!gapAllowedForActivePeriods && !isFillOnGap) {
            // Throw an exception if the incoming state is active and it causes gap
            if ( incomingState == ACTIVE && overlappingXrefs.isGapExists()) {
                throw new SipRuntimeException("SIP-40600");
            }

            if ( incomingState == DELETED && action == HubStateAction.DELETE && overlappingXrefs.isBetweenActivePeriods()) {
                // Throw a SipRuntimeException since removal of this period would form a gap
                throw new SipRuntimeException("SIP-40601");
           }

        }
        // Checks if the pending xref creation causes overlap
        if (incomingState == PENDING && overlappingXrefs.hasOverlappingPendingPeriods()) {
            throw new SipRuntimeException("SIP-40602");
        }              
    }
    
    private static boolean overlapProcessingNeededFor(int incomingState)
    {
        return incomingState == NEEDS_OVERLAP_PROCESSING_STATE;
    }

    /**
     * Reuses the deleted row when one was found. Otherwise it rewrites the overlapped row's dates
     * and forces it ACTIVE, which also revives a row a previous step had DELETED.
     */
    private static void correctOrSwitchPeriod(XrefRow xrefToCorrect, XrefRow xrefToReuse, Timestamp startDate, Timestamp endDate)    
    {
        if (periodCanBeReused(xrefToReuse))
        {
            // The guard avoids String.format work when debug logging is off.
            if (g_log.isDebugEnabled())
            {
                g_log.debug(String.format("Reusing period - startDate: %s endDate: %s", startDate, endDate));
            }
            switchPeriods(xrefToCorrect, xrefToReuse);
        }
        else
        {
            if (g_log.isDebugEnabled())
            {
                g_log.debug(String.format("Adjusting period - startDate: %s endDate: %s", startDate, endDate));
            }
            xrefToCorrect.setHubStateIndicator(ACTIVE);
            xrefToCorrect.setPeriodStartDate(startDate);
            xrefToCorrect.setPeriodEndDate(endDate);
        }
    }

    /**
     * Returns null on reuse, so that addToList skips it; otherwise it returns a new row already
     * attached to boRow with the given dates.
     */
    private static XrefRow cloneOrSwitchPeriod(BaseObjectRow boRow, XrefRow xrefToCorrect, XrefRow xrefToReuse, Timestamp startDate, Timestamp endDate)    
    {
        if (periodCanBeReused(xrefToReuse))
        {
            switchPeriods(xrefToCorrect, xrefToReuse);
            return null;
        }
        else
        {
            XrefRow copyOfXref = createACopyOfXref(xrefToCorrect, boRow);
            copyOfXref.setPeriodStartDate(startDate);
            copyOfXref.setPeriodEndDate(endDate);
            return copyOfXref;
        }
    }


    /**
     * The reused row takes the business values of the overlapped row but keeps its own keys and
     * dates, then the two swap states.
     */
    private static void switchPeriods(XrefRow xrefToCorrect, XrefRow xrefToReuse)
    {
        copyValuesForPeriodReuse(xrefToCorrect, xrefToReuse);
        xrefToReuse.setHubStateIndicator(ACTIVE);
        xrefToCorrect.setHubStateIndicator(DELETED);
    }

    private static boolean periodCanBeReused(XrefRow xrefToReuse)
    {
        return xrefToReuse != null;
    }

    private static XrefRow createACopyOfXref(XrefRow sourceXref, BaseObjectRow boRow)
    {
        // copyFields runs before the key is replaced, so the clone shares every value except its
        // own ROWID_XREF, and it is added to boRow's xref rows.
        XrefRow cloneOfXref = boRow.createXrefRow();
        sourceXref.copyFields(cloneOfXref);
        cloneOfXref.setRowidXref(new Key(sourceXref.getTableName()));
        boRow.getXrefRows().add(cloneOfXref);
        return cloneOfXref;
    }
    
    private static void copyValuesForPeriodReuse(XrefRow sourceXref, XrefRow targetXref)
    {
        // Iterates the source's field names, so fields the target has but the source lacks stay as
        // they are.
        for (String field : sourceXref.getFieldNames())
        {
            if (!NON_PERIOD_REUSE_COLUMNS.contains(field))
            {
                targetXref.set(field, sourceXref.get(field));
            }
        }
    }
    
    /**
     * Identity keys, system, state, period dates and audit columns stay with the reused row;
     * LAST_UPDATE_DATE is stamped by addToList instead.
     */
    private static void addFieldsThatCannotBeCopiedForPeriodReuse(List<String> systemFields)
    {
        systemFields.add("ROWID_XREF");
        systemFields.add("ROWID_OBJECT");
        systemFields.add("ORIG_ROWID_OBJECT");
        systemFields.add("PKEY_SRC_OBJECT");
        systemFields.add("ROWID_SYSTEM");
        systemFields.add("HUB_STATE_IND");
        systemFields.add("PERIOD_START_DATE");
        systemFields.add("PERIOD_END_DATE");
        systemFields.add("CREATOR");
        systemFields.add("CREATE_DATE");
        systemFields.add("LAST_UPDATE_DATE");
    }

    /**
     * Null rows are skipped, which lets callers pass an optional reuse result directly. Duplicates
     * are not filtered, so a row can appear more than once.
     */
    private static void addToList(List<XrefRow> xrefs, XrefRow xref, long time, String user, Long interactionId)
    {
        if (xref != null) {
        xref.setLastUpdateDate(new java.sql.Timestamp(time));
        xref.setUpdatedBy(user);
        xref.setInteractionId(interactionId);    // Set the interaction id
        xrefs.add(xref);
        }
    }

}
