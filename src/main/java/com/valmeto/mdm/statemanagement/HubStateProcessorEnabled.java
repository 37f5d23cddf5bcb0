/*
 * Decides and applies hub states (ACTIVE, PENDING, DELETED) for a base object row and its xref
 * rows when hub state handling is on, overriding the hooks of HubStateProcessorDisabled. getAction
 * maps the input to an action through a matrix shared by all instances, and validateHsmInputData
 * rejects bad xref pairs. initializeVariables then stores the decided BO and incoming states in
 * fields. setHubStateOfBo, setXrefOfIncomingRecordForPut, setUserDataForPut and the do* methods
 * read those fields, so initializeVariables must run before them. setHubStateOfBo also sets the
 * strip-invalidation flag that addToSqlBuffer later turns into an UPDATE statement.
 */
package com.valmeto.mdm.statemanagement;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.put.KeyType;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.util.BeCustomHSMFlag;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

class HubStateProcessorEnabled extends HubStateProcessorDisabled {
	private static Logger g_log = Logger.getLogger(HubStateProcessorEnabled.class);

	/**
	 * Static, so the CSV-backed matrix is loaded once when the class is initialized and shared by
	 * every processor instance.
	 */
	protected static final HubStateMatrix m_matrix = new HubStateMatrix("HubStateMatrix.csv");

	/**
	 * State decided for the base object by initializeVariables; written to the BO in
	 * setHubStateOfBo and compared against DELETED in shouldAutoPromote.
	 */
	protected int m_boState;
	// decided state of incoming xref
	protected int m_incomingState;
	/**
	 * Set only by setHubStateOfBo for the delete actions; addToSqlBuffer reads it to queue the
	 * INVALID_IND update on the matching table.
	 */
	private boolean m_invalidateStripRecord = false;
	private static final RecalculateBvtDecision recalculateBvtDecision = new RecalculateBvtDecision();
	/**
	 * Read on each call to shouldRefreshBvtForDeletedRecord; an unset property counts as false.
	 */
	private static final String REFRESH_BVT_DELETED_RECORD_PROPERTY_NAME = "cmx.server.bvt.recalculate.deleted.record";

	HubStateProcessorEnabled(HubStateModule hubModule, MrmRepository repos, MrmBaseObject bo) {
		super(hubModule, repos, bo);
	}

	@Override
	HubStateAction getAction(HubStateModule module, HubStateManagerInput hsmInput) {
		String key = HubStateMatrixUtil.getMatrixKey(hsmInput);
		return m_matrix.getActionResult(module, key);
	}

	@Override
	void validateHsmInputData(HubStateAction hsmAction, HubStateManagerInput hsmInput) {
		// A pair count of 0 or 1 passes this check; a count of 2 needs a pair row that is PENDING;
		// a count above 2 always fails.
		if (hsmInput.getExistingXrefPairCount() == 2
				&& (hsmInput.getExistingXrefPairRow() == null
						|| false == HubStateUtil.isPending(hsmInput.getExistingXrefPairRow()))) {
			throw new SipRuntimeException("SIP-14402",
					new Object[] { m_boName, hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem() },
					"One of paired XRefs must be in PENDING state");
		} else if (hsmInput.getExistingXrefPairCount() > 2) {
			throw new SipRuntimeException("SIP-14402",
					new Object[] { m_boName, hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem() },
					"Pair is more than two XRefs");
		}

		// Only PROMOTE and RESTORE have extra checks; every other action passes through, since the
		// switch has no default.
		switch (hsmAction) {
		case PROMOTE:
			if (!hsmInput.hasPendingXref()) {
				throw new SipRuntimeException("SIP-40405");
			}
			break;
		case RESTORE:
			if (!hsmInput.hasDeletedXref()) {
				throw new SipRuntimeException("SIP-40406");
			}
			break;
		}
	}

	@Override
	void initializeVariables(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		super.initializeVariables(hsmAction, hsmInput, boRow);
		switch (hsmAction) {
		case INSERT:
			// INSERT: the BO takes the higher of the incoming and existing BO states, or ACTIVE
			// when the incoming state is undefined and no BO exists yet.
			m_boState = decideStateForBo(hsmInput.getIncomingState(), hsmInput.getExistingBoState());
			m_incomingState = decideStateForIncoming(hsmInput.getIncomingState(), hsmInput.getExistingXrefState(),
					hsmInput.hasPendingPair());
			break;
		case UPDATE:
			m_boState = hsmInput.getExistingBoState().intValue();
			m_incomingState = decideStateForIncoming(hsmInput.getIncomingState(), hsmInput.getExistingXrefState(),
					hsmInput.hasPendingPair());
			break;
		case DELETE:
			// DELETE: starting from DELETED, the BO keeps the highest state among the other xrefs,
			// so a BO with no other xrefs becomes DELETED.
			m_boState = getHighestStateFromOtherXrefs(HubState.DELETED.intValue(), hsmInput, boRow);
			m_incomingState = HubState.DELETED.intValue();
			break;
		case DELETE_BO:
		case INSERT_THEN_DELETE_BO:
			m_boState = HubState.DELETED.intValue();
			m_incomingState = HubState.DELETED.intValue();
			break;
		case PROMOTE:
		case RESTORE:
			m_boState = HubState.ACTIVE.intValue();
			m_incomingState = HubState.ACTIVE.intValue();
			break;
		case PROMOTE_NOT_ALLOWED:
		case DELETE_NOT_ALLOWED:
		case RESTORE_NOT_ALLOWED:
		case UNDEFINED:
			break;
		// This switch, and the ones in setHubStateOfBo and setXrefOfIncomingRecordForPut, must
		// each list a new action, or the default throws.
		default:
			throw new SipRuntimeException("Coding error. Action not supported. " + hsmAction);
		}
	}

	@Override
	boolean isRecordLocked(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Locked only when a pending xref exists and its interaction id differs from the incoming
		// one; with a pending pair, the pair row is the pending one checked.
		if (hsmInput.hasPendingXref()) {
			XrefRow pendingXref;
			if (hsmInput.hasPendingPair()) {
				pendingXref = hsmInput.getExistingXrefPairRow();
			} else {
				pendingXref = hsmInput.getExistingXrefRow();
			}
			return !hasSameInteractionId(hsmInput, pendingXref);
		}
		return false;
	}

	@Override
	void setHubStateOfBo(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		switch (hsmAction) {
		case INSERT:
			// INSERT writes whichever of the two decided states Math.max ranks higher, so the
			// incoming xref's state can raise the BO's state.
			HubStateUtil.setHubState(boRow, Math.max(m_boState, m_incomingState), m_currentTime, m_user);
			break;
		case UPDATE:
			// do nothing. No change in BO state.
			break;
		case DELETE:
		case DELETE_BO:
		case INSERT_THEN_DELETE_BO:
			HubStateUtil.setHubState(boRow, m_boState, m_currentTime, m_user);
			// The flag stays false when another xref kept the BO above DELETED, for example a
			// DELETE while a second ACTIVE xref remains.
			m_invalidateStripRecord = HubStateUtil.isDeleted(m_boState);
			break;
		case PROMOTE:
		case RESTORE:
			HubStateUtil.setHubState(boRow, m_boState, m_currentTime, m_user);
			break;
		case PROMOTE_NOT_ALLOWED:
		case DELETE_NOT_ALLOWED:
		case RESTORE_NOT_ALLOWED:
		case UNDEFINED:
			break;
		default:
			throw new SipRuntimeException("Coding error. Action not supported.");
		}

		// Runs after the switch for every action, including the NOT_ALLOWED ones and UPDATE, gated
		// only by shouldUpdateSystemFields.
		if (shouldUpdateSystemFields(hsmAction, hsmInput, boRow)) {
			updateSystemFields(boRow);
		}
	}

	@Override
	void setXrefOfIncomingRecordForPut(HubStateAction hsmAction, HubStateManagerInput hsmInput) {
		switch (hsmAction) {
		case INSERT:
		case INSERT_THEN_DELETE_BO:
			// There is no existing xref to reuse on insert, so the field is null, and
			// shouldAutoPromote then returns false.
			m_xrefOfIncomingRecordForPut = null;
			break;
		case UPDATE:
			if (hsmInput.hasPendingPair()) {
				m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefPairRow(); // state stays PENDING
			} else {
				m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefRow(); // state stays ACTIVE
			}
			break;
		case DELETE:
			// When the active row has a PENDING partner, the pending row is the one targeted;
			// doDelete hard-deletes it in the same case.
			if (hsmInput.hasPendingPair() && HubStateUtil.isActive(hsmInput.getExistingXrefRow())) {
				m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefPairRow(); // state changes from PENDING to DELETED
			} else {
				m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefRow(); // state changes to DELETED
			}
			break;
		case PROMOTE:
		case RESTORE:
			m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefRow();
			break;
		case DELETE_BO:
			m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefRow();
			break;
		case PROMOTE_NOT_ALLOWED:
		case DELETE_NOT_ALLOWED:
		case RESTORE_NOT_ALLOWED:
		case UNDEFINED:
			break;
		default:
			throw new SipRuntimeException("Coding error. Action not supported. " + hsmAction);
		}
	}

	@Override
	void doPromote(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// The short-circuit means markedForPendingDeleteInHierarchyTask only runs when a pending
		// pair exists, so it can read the pair row safely. Without a pair, only the promote column
		// list is kept on the existing xref; otherwise the pending values go onto the active row
		// and the pending row is hard-deleted.
		if (!hsmInput.hasPendingPair() || markedForPendingDeleteInHierarchyTask(hsmInput)) {
			keepValuesBasedOnColumnList(hsmInput.getExistingXrefRow());
		} else {
			copyPendingValuesToActive(hsmInput.getExistingXrefPairRow(), hsmInput.getExistingXrefRow());
			addToHardDeleteList(hsmInput.getExistingXrefPairRow());
		}
		HubStateUtil.promoteXref(hsmInput.getExistingXrefRow(), m_currentTime, m_user);

		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format(
					"Xref with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s will be promoted",
					hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem(),
					hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate()));
		}

	}

	/**
	 * True only inside a hierarchy task whose context interaction id matches the incoming one,
	 * after trimming, and whose pending pair row is marked as SMOS.
	 */
	private boolean markedForPendingDeleteInHierarchyTask(HubStateManagerInput hsmInput) {
		return BESContext.isHierarchyTask()
				&& UberUtil.equalsTrimmed(BESContext.getContext().getInteractionId(),
						hsmInput.getIncomingInteractionId().toString())
				&& hsmInput.getExistingXrefPairRow().isMarkedAsSmos();
	}

	@Override
	void doDelete(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// With a pair, the PENDING row is hard-deleted and the active one is kept; a lone PENDING
		// row is hard-deleted; a lone ACTIVE row is soft-deleted; a row already DELETED is left
		// alone.
		if (hsmInput.hasPendingPair()) {
			hsmInput.getExistingXrefRow().setInteractionId(null);  // INTERACTION_ID of active xref should set to null.
			addToHardDeleteList(hsmInput.getExistingXrefPairRow());
		} else if (HubStateUtil.isPending(hsmInput.getExistingXrefRow())) {
			addToHardDeleteList(hsmInput.getExistingXrefRow());
		} else if (HubStateUtil.isActive(hsmInput.getExistingXrefRow())) { // At least one can be soft deleted
			HubStateUtil.setHubStateToDeleted(hsmInput.getExistingXrefRow(), m_currentTime, m_user);
			deleteIfOnlyActiveIsAdminEditXref(boRow);
			if (g_log.isDebugEnabled()) {
				g_log.debug(String.format(
						"Xref with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s will be soft deleted",
						hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem(),
						hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate()));
			}
		}
	}

	/**
	 * Leaves every row as it is once any xref that is not a console edit is ACTIVE. Otherwise all
	 * ACTIVE console-edit xrefs are soft-deleted. The BO goes to PENDING if a non-edit PENDING
	 * xref exists, or else to DELETED along with the pending edits. Example: an ACTIVE edit plus a
	 * PENDING source xref leaves the edit DELETED and the BO PENDING.
	 */
	private void deleteIfOnlyActiveIsAdminEditXref(BaseObjectRow boRow) {
		Map<Integer, List<XrefRow>> byHSI = new HashMap();
		boolean pendingNonEditFound = false;
		int pendingHsi = HubState.PENDING.intValue();
		for (XrefRow xrefRow : boRow.getXrefRows()) {
			Integer hsi = xrefRow.getHubStateIndicator();
			byHSI.computeIfAbsent(hsi, k -> new ArrayList()).add(xrefRow);
			// keep all records as is
			if (!xrefRow.isFromConsoleEdit() && HubState.ACTIVE.intValue() == hsi) {
				return;
			} else if (!xrefRow.isFromConsoleEdit() && pendingHsi == hsi) {
				pendingNonEditFound = true;
			}
		}
		// delete all active EDITs.
		for (XrefRow activeEdit : Optional.ofNullable(byHSI.get(HubState.ACTIVE.intValue())).orElseGet(() -> Collections.emptyList())) {
			HubStateUtil.setHubStateToDeleted(activeEdit, m_currentTime, m_user);
		}
		if (!pendingNonEditFound) { // delete all edit pending and the BO
			// all the remaining xrefs/pairs are edits as only PENDING/DELETED can be available at this point
			if (byHSI.containsKey(pendingHsi)) {
				for (XrefRow pendingEdit : byHSI.get(pendingHsi)) {
					HubStateUtil.setHubStateToDeleted(pendingEdit, m_currentTime, m_user);
				}
			}
			HubStateUtil.setHubStateToDeleted(boRow, m_currentTime, m_user);
		} else { // set BO to pending
			HubStateUtil.setHubStateToPending(boRow, m_currentTime, m_user);
		}
	}

	@Override
	void doDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Same handling as doInsertThenDeleteBo: ACTIVE xrefs are soft-deleted, and PENDING ones
		// are hard-deleted.
		deleteAllActiveAndPendingXrefs(boRow);
	}

	@Override
	void doInsertThenDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		deleteAllActiveAndPendingXrefs(boRow);
	}

	@Override
	void doRestore(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// The pending partner of a restored xref is discarded, and the existing row becomes
		// ACTIVE.
		if (hsmInput.hasPendingPair()) {
			addToHardDeleteList(hsmInput.getExistingXrefPairRow());
		}
		HubStateUtil.setHubStateToActive(hsmInput.getExistingXrefRow(), m_currentTime, m_user);

		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format(
					"Xref with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s will be restored",
					hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem(),
					hsmInput.getIncomingStartDate(), hsmInput.getIncomingEndDate()));
		}
	}

	@Override
	protected boolean shouldRefreshBvt(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Order matters for PUT: the custom flag forces a refresh, then the deleted-record
		// property, then the shared decision object.
		if (!isCalledByModule(HubStateModule.PUT)) {
			// do not set refreshBvt flag if PENDING record is deleted in Hub API flow.
			return (hsmAction != HubStateAction.DELETE || !HubStateIndicator.PENDING.equals(boRow.getHubStateIndicator()));
		} else {
			if (BeCustomHSMFlag.get()) {
				return true;
			} else {
				if (shouldRefreshBvtForDeletedRecord(hsmAction, boRow)) {
					return true;
				}
				return recalculateBvtDecision.shouldRecalculateBvt(hsmInput);
			}
		}
	}

	@Override
	void setUserDataForPut(UserData userData) {
		super.setUserDataForPut(userData);
		// When auto-promoting, the active xref takes the BO state instead of DELETED, and the BVT
		// is refreshed both in the field and in userData.
		if (shouldAutoPromote(userData)) {
			// special handling of Console edit PENDING DELETE with keys in Survivor
			// just auto promote without hub api involvement
			userData.setActiveXrefHubState(m_boState);
			// value changed from update -> delete
			setCleanOldDataForEdit(true);
			m_refreshBvt = true;
			userData.setRefreshBvt(true);
		} else {
			userData.setActiveXrefHubState(m_incomingState);
		}
	}

	private boolean shouldAutoPromote(UserData userData) {
		// All conditions must hold: the incoming record is being deleted, it reuses a console-edit
		// xref, it is keyed by ROWID or has no key type, its source key is not from input, it has
		// no explicit hub state, and the BO itself is not DELETED.
		int deletedHsi = HubStateIndicator.DELETED.getBigIntegerValue().intValue();
		return 
				deletedHsi == m_incomingState &&
				m_xrefOfIncomingRecordForPut != null &&
				m_xrefOfIncomingRecordForPut.isFromConsoleEdit() &&
				(userData.getKeyType() == null || KeyType.ROWID.equals(userData.getKeyType())) &&
				!userData.isSourceKeyFromInput() &&
				userData.getIncomingHubState() == null &&
				m_boState != deletedHsi;
	}

	@Override
	void addToSqlBuffer(Deala deala, BaseObjectRow boRow) {
		super.addToSqlBuffer(deala, boRow);

		// The table name is the BO name plus the matching-table suffix, and the row id is bound as
		// a parameter.
		if (m_invalidateStripRecord && boRow != null) {
			final StringBuilder invalidateStrip = new StringBuilder();
			invalidateStrip.append("UPDATE ").append(m_boName).append(TableType.MATCHING.getTableSuffix());
			invalidateStrip.append(" SET INVALID_IND = 1 WHERE ROWID_OBJECT = ?");
			deala.toExecute(invalidateStrip.toString(), boRow.getRowidObject());
		}
	}

	private Integer decideStateForBo(HubState incomingState, HubState existingBoState) {
		int state;
		// Only the pair of an undefined incoming state and no existing BO gives ACTIVE directly;
		// every other combination takes the numeric maximum.
		if (incomingState.isUndefined() && existingBoState.isNoRecord()) {
			// both incoming and existing state are undefined. assign ACTIVE
			state = HubState.ACTIVE.intValue();
		} else {
			state = Math.max(incomingState.intValue(), existingBoState.intValue());
		}
		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format("incoming: %s existingBo: %s finalState: %s", incomingState, existingBoState,
					state));
		}
		return Integer.valueOf(state);
	}

	private Integer decideStateForIncoming(HubState incomingState, HubState existingXrefState, boolean hasPending) {
		int state;
		// Undefined incoming with no existing xref gives ACTIVE; undefined with a pending pair
		// gives PENDING; undefined otherwise keeps the existing xref state; a defined incoming
		// state always wins.
		if (incomingState.isUndefined() && existingXrefState.isNoRecord()) {
			state = HubState.ACTIVE.intValue();
		} else if (incomingState.isUndefined()) {
			if (hasPending) {
				state = HubState.PENDING.intValue();
			} else {
				state = existingXrefState.intValue();
			}
		} else {
			state = incomingState.intValue();
		}
		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format("incoming: %s existingXref: %s hasPending: %b finalState: %s", incomingState,
					existingXrefState, hasPending, state));
		}
		return Integer.valueOf(state);
	}

	private void copyPendingValuesToActive(XrefRow pendingXref, XrefRow activeXref) {
		// A non-empty promote column list copies only the listed columns; otherwise copying is
		// driven by the null indicators of the pending row.
		if (m_columnsToCopyForPromoteList != null && !m_columnsToCopyForPromoteList.isEmpty()) {
			copyUserColumnsBasedOnColumnsToCopyForPromoteList(pendingXref, activeXref);
		} else {
			HubStateUtil.copyUserColumnsBasedOnNullIndicator(pendingXref, activeXref, m_xref);
		}
	}

	private void copyUserColumnsBasedOnColumnsToCopyForPromoteList(XrefRow sourceXref, XrefRow targetXref) {
		HubStateUtil.copyUserColumnsBasedOnColumnsToCopyForPromoteList(sourceXref, targetXref, m_xref,
				m_columnsToCopyForPromoteList);
	}

	private void keepValuesBasedOnColumnList(XrefRow pendingXref) {
		if (m_columnsToCopyForPromoteList != null && !m_columnsToCopyForPromoteList.isEmpty()) {
			// Clears every non-system column not in the promote list on the row passed in
			// (doPromote passes the existing xref) and flags it null. NullIndicatorSeq counts from
			// 1, so a sequence of 3 sets bitmap position 2. It does nothing when the list is null
			// or empty.
			StringBuilder nullBitmap = new StringBuilder(pendingXref.getNullIndicatorBitmap());
			PutUtils.fillUpBitmap(nullBitmap, m_xref);
			for (MrmColumn column : m_xref.getNonSystemColumns()) {
				String columnName = column.getName();
				if (!m_columnsToCopyForPromoteList.contains(columnName)) {
					pendingXref.set(columnName, null);
					Integer nullSeq = column.getColumn().getNullIndicatorSeq().intValue() - 1;
					nullBitmap.setCharAt(nullSeq, '1');
				}
			}
			pendingXref.setNullIndicatorBitmap(nullBitmap.toString());
		}
	}

	private void addToHardDeleteList(XrefRow xref) {
		// Rows collected in m_xrefToDeleteList are hard-deleted, in contrast to the soft delete
		// that sets DELETED.
		m_xrefToDeleteList.add(xref);

		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format(
					"Xref with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s added to hard delete list",
					xref.getSourceKey(), xref.getRowidSystem(), xref.getPeriodStartDate(), xref.getPeriodEndDate()));
		}
	}

	private void deleteAllActiveAndPendingXrefs(BaseObjectRow boRow) {
		// ACTIVE rows become DELETED, PENDING rows go to the hard delete list, and rows already
		// DELETED are unchanged.
		for (XrefRow xref : boRow.getXrefRows()) {
			if (HubStateUtil.isActive(xref)) {
				HubStateUtil.setHubStateToDeleted(xref, m_currentTime, m_user);
				if (g_log.isDebugEnabled()) {
					g_log.debug(String.format(
							"Xref with PkeySrcObject='%s' Rowid System='%s' StartDate=%s EndDate=%s will be soft deleted",
							xref.getSourceKey(), xref.getRowidSystem(), xref.getPeriodStartDate(),
							xref.getPeriodEndDate()));
				}
			} else if (HubStateUtil.isPending(xref)) {
				addToHardDeleteList(xref);
			}
		}
	}

	private Integer getHighestStateFromOtherXrefs(Integer defaultValue, HubStateManagerInput hsmInput,
			BaseObjectRow boRow) {
		// A null boRow, or no other xrefs, returns the default. The loop stops as soon as the
		// running maximum is ACTIVE.
		Integer highestState = defaultValue;
		if (boRow != null) {
			for (XrefRow xref : boRow.getXrefRows()) {
				// Since isTheNonPendingPair also requires the same key, this skips the incoming
				// record's own rows except, under a pending pair, its non-pending partner.
				// Example: ACTIVE and PENDING rows for the same key leave the ACTIVE row counted,
				// so the BO stays ACTIVE.
				if (hsmInput.hasSameRecordKey(xref) && !isTheNonPendingPair(hsmInput, xref)) {
					// skip the incoming record's own xref
				} else {
					highestState = Math.max(highestState, xref.getHubStateIndicator());
					if (HubStateUtil.isActive(highestState)) {
						return highestState;
					}
				}
			}
		}
		return highestState;
	}

	private boolean isTheNonPendingPair(HubStateManagerInput hsmInput, XrefRow xref) {
		return hsmInput.hasSameRecordKey(xref) && hsmInput.hasPendingPair() && !HubStateUtil.isPending(xref);
	}

	private boolean hasSameInteractionId(HubStateManagerInput hsmInput, XrefRow pendingXref) {
		return UberUtil.safeEqual(hsmInput.getIncomingInteractionId(), pendingXref.getInteractionId());
	}

	private boolean shouldRefreshBvtForDeletedRecord(final HubStateAction hsmAction, final BaseObjectRow boRow) {
		// All four must hold: the property is on, the caller is PUT, the BO is already DELETED,
		// and the action is UPDATE.
		return AppProperties.getInstance().getBooleanProperty(REFRESH_BVT_DELETED_RECORD_PROPERTY_NAME, false) &&
				isCalledByModule(HubStateModule.PUT) &&
				HubStateIndicator.DELETED.equals(boRow.getHubStateIndicator()) &&
				HubStateAction.UPDATE.equals(hsmAction);
	}

}
