/*
 * Specializes hub state processing for records whose cross-references carry effective periods.
 * Before each action runs, it checks the incoming period and turns some updates into restores. For
 * some timeline actions it requires a matching xref at the given reference time, and it counts a
 * locked overlapping period as a locked record. The insert, promote, delete and restore steps hand
 * the overlapping periods to PeriodOverlapProcessor, keep the returned rows in m_affectedXrefs,
 * and then run the parent step. m_overlappingXrefs is set only in initializeVariables, so that
 * call must come before isRecordLocked, the do-steps and setUserDataForPut read it.
 */
package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.versioning.OverlappingXrefList;
import com.valmeto.mdm.versioning.PeriodOverlapProcessor;
import com.valmeto.mdm.versioning.TimelineAction;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

class HubStateProcessorVersioned extends HubStateProcessorEnabled {
	private static Logger LOGGER = Logger.getLogger(HubStateProcessorVersioned.class);
	/**
	 * Xrefs that overlap the incoming period, taken from the input in initializeVariables and
	 * shared by the later steps.
	 */
	private OverlappingXrefList m_overlappingXrefs;

	HubStateProcessorVersioned(HubStateModule hubModule, MrmRepository repos, MrmBaseObject bo) {
		super(hubModule, repos, bo);
	}

	@Override
	protected HubStateAction getAction(HubStateModule module, HubStateManagerInput hsmInput) {
		HubStateAction action = super.getAction(module, hsmInput);
		// The parent's action becomes RESTORE when a deleted period is being reused; for example,
		// a parent RESTORE_NOT_ALLOWED with active periods and no pending pair turns into RESTORE.
		if (reusingTheDeletedPeriod(action, hsmInput)) {
			action = HubStateAction.RESTORE;
		}
		return action;
	}

	/**
	 * Validate Input Data
	 *
	 * @param hsmAction
	 * @param hsmInput
	 */
	@Override
	protected void validateHsmInputData(HubStateAction hsmAction, HubStateManagerInput hsmInput) {
		super.validateHsmInputData(hsmAction, hsmInput);
		// The parent checks run first, then the incoming start and end dates must form a valid
		// period per VersioningUtil, or SIP-14381 is thrown.
		if (!VersioningUtil.isPeriodValid(hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate()))
			throw new SipRuntimeException("SIP-14381");
	}

	@Override
	protected void initializeVariables(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		super.initializeVariables(hsmAction, hsmInput, boRow);
		// Stored before the early return below, so later steps still see the overlap list when the
		// reference-time checks are skipped.
		m_overlappingXrefs = hsmInput.getOverlapXrefList();
		// An update with no effectivity changes that gives only a reference time and no dates
		// skips the existence checks.
		if (hsmInput.getPeriodReferenceTime() != null && hsmInput.getIncomingStartDate() == null && hsmInput.getIncomingEndDate() == null
				&& TimelineAction.updateExistingData_noEffectivityChanges == hsmInput.getTimelineAction())
			return;
		// an xref matching the incoming state must exist at the given reference time
		if ((TimelineAction.updateExistingData_noEffectivityChanges == hsmInput.getTimelineAction() || TimelineAction.move_period == hsmInput.getTimelineAction()
				|| TimelineAction.copy_period == hsmInput.getTimelineAction()) && hsmInput.getPeriodReferenceTime() != null)
			if (HubStateAction.PROMOTE.equals(hsmAction) && HubStateUtil.isActive(m_incomingState)) {
				// The action-specific branches are tested before the plain state branches, so a
				// PROMOTE with an active incoming state needs a pending xref rather than an active
				// one.
				if (!m_overlappingXrefs.isPendingXrefFoundForGivenReferenceTime())
					throw new SipRuntimeException("SIP-40609");
			} else if (HubStateAction.DELETE.equals(hsmAction) && HubStateUtil.isDeleted(m_incomingState)) {
				// For a delete, an xref in any of the three states at the reference time is
				// enough.
				if (!m_overlappingXrefs.isPendingXrefFoundForGivenReferenceTime() && !m_overlappingXrefs.isActiveXrefFoundForGivenReferenceTime()
						&& !m_overlappingXrefs.isDeletedXrefFoundForGivenReferenceTime())
					throw new SipRuntimeException("SIP-40609");
			} else if (HubStateAction.RESTORE.equals(hsmAction) && HubStateUtil.isActive(m_incomingState)) {
				if (!m_overlappingXrefs.isDeletedXrefFoundForGivenReferenceTime())
					throw new SipRuntimeException("SIP-40609");
			} else if (HubStateUtil.isActive(m_incomingState)) {
				if (!m_overlappingXrefs.isActiveXrefFoundForGivenReferenceTime())
					throw new SipRuntimeException("SIP-40609");
			} else if (HubStateUtil.isPending(m_incomingState)) {
				if (!m_overlappingXrefs.isPendingXrefFoundForGivenReferenceTime()) {
					// In a hierarchy task, a pending update may fall back to an active xref at the
					// reference time instead of failing.
					if (BESContext.isHierarchyTask() && m_overlappingXrefs.isActiveXrefFoundForGivenReferenceTime())
						return;
					throw new SipRuntimeException("SIP-40609");
				}
			} else if (HubStateUtil.isDeleted(m_incomingState)) {
				if (!m_overlappingXrefs.isDeletedXrefFoundForGivenReferenceTime())
					throw new SipRuntimeException("SIP-40609");
			}
	}

	@Override
	protected boolean isRecordLocked(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		boolean isRecordLocked = super.isRecordLocked(hsmAction, hsmInput, boRow);
		// If the parent finds no lock, the record still counts as locked when the overlapping
		// periods are locked for the incoming interaction id; a parent lock is returned unchanged.
		if (!isRecordLocked) {
			Long interactionId = hsmInput.getIncomingInteractionId();
			return m_overlappingXrefs.isPeriodLocked(interactionId);
		}
		return isRecordLocked;
	}

	@Override
	protected void doInsert(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Only the insert passes the incoming interaction id to the overlap correction; the other
		// actions pass null.
		m_affectedXrefs = PeriodOverlapProcessor.correctOverlaps(HubStateAction.INSERT, m_gapAllowedForActivePeriods, m_incomingState,
				hsmInput.getIncomingInteractionId(), m_overlappingXrefs, boRow, m_currentTime, m_user, hsmInput.getPeriodReferenceTime(),
				hsmInput.getTimelineAction(), hsmInput.isFillOnGap(), hsmInput.getIncomingRowidSystem());
		// A pending insert over an existing active xref also stamps that active xref with the
		// current time, the user and the incoming interaction id, and adds it to the affected
		// rows.
		if (HubStateUtil.isPending(m_incomingState) && hsmInput.hasActiveXref()) {
			XrefRow activePair = hsmInput.getExistingXrefRow();
			activePair.setLastUpdateDate(new Timestamp(m_currentTime));
			activePair.setUpdatedBy(m_user);
			activePair.setInteractionId(hsmInput.getIncomingInteractionId());
			m_affectedXrefs.add(activePair);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("New Xref Period will be inserted with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s",
					hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem(), hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate()));
		}
	}

	@Override
	protected void doPromote(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Overlaps are corrected here only when there is no pending pair; otherwise only the
		// parent promote runs.
		if (!hsmInput.hasPendingPair()) {
			m_affectedXrefs = PeriodOverlapProcessor.correctOverlaps(HubStateAction.PROMOTE, m_gapAllowedForActivePeriods, m_incomingState, null /*incomingInteractionId*/,
					m_overlappingXrefs, boRow, m_currentTime, m_user, hsmInput.getPeriodReferenceTime(), hsmInput.getTimelineAction(), hsmInput.isFillOnGap(),
					hsmInput.getIncomingRowidSystem());
		}
		super.doPromote(hsmInput, boRow);
	}

	@Override
	protected void doDelete(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		if (!hsmInput.hasPendingPair()) {
			// With no pending pair, deleting a pending xref clears the interaction id on the
			// active periods, while deleting an active xref runs the overlap correction; with a
			// pending pair, only the parent delete runs.
			if (HubStateUtil.isPending(hsmInput.getExistingXrefRow())) {
				for (XrefRow activeXref : hsmInput.getOverlapXrefList().getActiveXrefs()) {
					// reset interaction id of the active periods
					activeXref.setInteractionId(null);
				}
			} else if (HubStateUtil.isActive(hsmInput.getExistingXrefRow())) {
				m_affectedXrefs = PeriodOverlapProcessor.correctOverlaps(HubStateAction.DELETE, m_gapAllowedForActivePeriods, m_incomingState, null
						/*incomingInteractionId*/, m_overlappingXrefs, boRow, m_currentTime, m_user, hsmInput.getPeriodReferenceTime(), hsmInput.getTimelineAction(),
						hsmInput.isFillOnGap(), hsmInput.getIncomingRowidSystem());
			}
		}
		super.doDelete(hsmInput, boRow);
	}

	@Override
	protected void doRestore(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Unlike promote and delete, restore always corrects overlaps before the parent step.
		m_affectedXrefs = PeriodOverlapProcessor.correctOverlaps(HubStateAction.RESTORE, m_gapAllowedForActivePeriods, m_incomingState, null /*incomingInteractionId*/,
				m_overlappingXrefs, boRow, m_currentTime, m_user, hsmInput.getPeriodReferenceTime(), hsmInput.getTimelineAction(), hsmInput.isFillOnGap(),
				hsmInput.getIncomingRowidSystem());
		super.doRestore(hsmInput, boRow);
	}

	@Override
	protected boolean shouldRefreshBvt(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// The BVT refresh decision is left to the parent only when the incoming period is the
		// current effective one; any other period returns false.
		return VersioningUtil.isCurrentEffectivePeriod(hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate())
				? super.shouldRefreshBvt(hsmAction, hsmInput, boRow)
				: false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setUserDataForPut(UserData userData) {
		super.setUserDataForPut(userData);
		// When periods already exist, the put carries their original rowid objects and is marked
		// as a succeeding period.
		if (m_overlappingXrefs.hasExistingPeriods()) {
			userData.setOrigRowidObjectOfPeriods(m_overlappingXrefs.getOrigRowidObjectOfPeriods());
			userData.setAsSucceedingPeriod();
		}
	}

	// true when the action should be turned into a restore of a deleted period
	private boolean reusingTheDeletedPeriod(HubStateAction action, HubStateManagerInput hsmInput) {
		// This applies only with no pending pair and existing active periods: an UPDATE with an
		// undefined incoming state qualifies only if a deleted xref exists, RESTORE_NOT_ALLOWED
		// always qualifies, and every other case returns false.
		if (!hsmInput.hasPendingPair() && hsmInput.hasActivePeriods())
		{
			if (action == HubStateAction.UPDATE)
			{
				return (hsmInput.getIncomingState().isUndefined() && hsmInput.hasDeletedXref());
			}
			else if (action == HubStateAction.RESTORE_NOT_ALLOWED)
			{
				return true;
			}
		}
		return false;
	}
}
