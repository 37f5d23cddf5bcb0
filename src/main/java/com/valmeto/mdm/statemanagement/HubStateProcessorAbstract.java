/*
 * Template for applying a hub state action to a base object record and its cross-references. Every
 * entry point funnels into runHubStateProcess. That method validates the input, takes the action
 * from getAction when none is given, may turn a blocked restore into RESTORE for flagged puts, and
 * rejects not-allowed actions. It then calls the subclass hooks in a fixed order: validate,
 * initialise, lock check, set BO hub state, choose the put cross-reference, run the action, decide
 * the BVT refresh. Results stay in protected fields that callers read through the getters after
 * the run, so one instance carries state from a call to its getters.
 */
package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.util.BeCustomHSMFlag;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.List;

abstract class HubStateProcessorAbstract {

	/**
	 * Module this processor was built for. runHubStateProcess always receives it, and
	 * isCalledByModule compares against it.
	 */
	private final HubStateModule m_hubModule;

	protected final String m_boName;
	protected final MrmBaseObject m_bo;
	protected final MrmTable m_xref;
	protected final List<MrmColumn> m_boColumns;
	protected final boolean m_gapAllowedForActivePeriods;

	protected XrefRow m_xrefOfIncomingRecordForPut;
	protected boolean m_refreshBvt;
	protected List<XrefRow> m_xrefToDeleteList = new ArrayList<>();
	protected List<String> m_columnsToCopyForPromoteList;
	protected List<XrefRow> m_affectedXrefs;
	
	private boolean cleanOldDataForEdit = false;

	HubStateProcessorAbstract(HubStateModule hubModule, MrmRepository repos, MrmBaseObject bo) {
		m_hubModule = hubModule;
		m_boName = bo.getName();
		// The cross-reference table is found by the BO name plus the suffix _XREF.
		m_bo = bo; m_xref = repos.findTableByName(m_boName + "_XREF");
		m_boColumns = bo.getColumns();
		m_gapAllowedForActivePeriods = determineIfGapIsAllowedForActivePeriods(bo.getTable().getNonContiguousInd());
	}

	/*
	 * No action is passed, so the action is determined by getAction
	 */
	final void execute(HubStateManagerInput hsmInput, UserData userData) {
		// A null action makes runHubStateProcess ask getAction. The run uses the BO carried in the
		// user data, and the results are then copied back into that user data.
		runHubStateProcess(m_hubModule, null, hsmInput, userData.getBo());
		setUserDataForPut(userData);
	}

	final void promote(HubStateManagerInput hsmInput, BaseObjectRow boRow, String columnsToCopy) {
		// The column list is resolved before the run so the hooks can read it from the field
		// during the run.
		m_columnsToCopyForPromoteList = HubStateUtil.getUserColumnNames(m_bo, columnsToCopy);
		runHubStateProcess(m_hubModule, HubStateAction.PROMOTE, hsmInput, boRow);
	}

	final void delete(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		runHubStateProcess(m_hubModule, HubStateAction.DELETE, hsmInput, boRow);
	}

	final void deleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		runHubStateProcess(m_hubModule, HubStateAction.DELETE_BO, hsmInput, boRow);
	}

	final void restore(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		runHubStateProcess(m_hubModule, HubStateAction.RESTORE, hsmInput, boRow);
	}

	final boolean refreshBvt() {
		return m_refreshBvt;
	}

	final List<XrefRow> getXrefToDeleteList() {
		return m_xrefToDeleteList;
	}

	final List<XrefRow> getAffectedXrefList() {
		// Returns a new empty list when no hook has set the affected cross-references, so callers
		// need not check for null.
		return m_affectedXrefs == null ? new ArrayList<XrefRow>() : m_affectedXrefs;
	}

	private boolean determineIfGapIsAllowedForActivePeriods(Integer nonContiguousInd) {
		// A non-contiguous indicator of 2 allows gaps between active periods; any other value
		// disallows them. A null indicator makes the unboxing comparison throw
		// NullPointerException.
		return nonContiguousInd == 2;
	}

	private void runHubStateProcess(HubStateModule hubModule, HubStateAction hsmAction, HubStateManagerInput hsmInput,
			BaseObjectRow boRow) {

		// Runs first so getAction never sees invalid states or a missing source key or system.
		checkGeneralRequirements(hsmInput);

		if (hsmAction == null) {
			hsmAction = getAction(hubModule, hsmInput);
		}

		// For a PUT with the custom hub state flag set, a not allowed restore or an update of a deleted record becomes a RESTORE;
		// otherwise the custom hub state flag is cleared
		if ((hsmAction == HubStateAction.RESTORE_NOT_ALLOWED 
				|| (hsmAction == HubStateAction.UPDATE 
				&& hsmInput.getIncomingState().isUndefined() 
				&& hsmInput.getExistingXrefState().isDeleted()
				&& hsmInput.getExistingBoState().isDeleted()))
				&& hubModule == HubStateModule.PUT && BeCustomHSMFlag.get()) {
			// Example: during a PUT with the custom flag set, RESTORE_NOT_ALLOWED runs as RESTORE.
			// So does UPDATE with an undefined incoming state and both the cross-reference and the
			// BO deleted. Neither then fails in checkHsmAction.
			hsmAction = HubStateAction.RESTORE;
		} else {
			// The flag is cleared whenever the override does not apply, so a later call does not
			// find it still set.
			if (BeCustomHSMFlag.get()) {
				BeCustomHSMFlag.unset();
			}
		}

		// Must come after the override; otherwise a restore permitted by the flag would be
		// rejected here.
		checkHsmAction(hsmAction);

		validateHsmInputData(hsmAction, hsmInput);
		initializeVariables(hsmAction, hsmInput, boRow);
		// Runs after initializeVariables, so subclasses can use state set there. A locked record
		// aborts before setHubStateOfBo changes anything.
		if (isRecordLocked(hsmAction, hsmInput, boRow)) {
			throw new SipRuntimeException("SIP-40404", new String[]{hsmInput.getIncomingRowidSystem() + "/" + hsmInput.getIncomingPkeySrcObject()}, null, null);
		}
		setHubStateOfBo(hsmAction, hsmInput, boRow);
		setXrefOfIncomingRecordForPut(hsmAction, hsmInput);
		executeHubStateAction(hsmAction, hsmInput, boRow);
		setRefreshBvt(hsmAction, hsmInput, boRow);
	}

	private void checkGeneralRequirements(HubStateManagerInput hsmInput) {
		if (hsmInput.getIncomingState().isInvalid() 
				|| hsmInput.getExistingXrefState().isInvalid() 
				|| hsmInput.getExistingBoState().isInvalid()) {
			throw new SipRuntimeException("SIP-40400");
		}
		if (hsmInput.getIncomingPkeySrcObject() == null || hsmInput.getIncomingRowidSystem() == null) {
			throw new SipRuntimeException("SIP-40401");
		}
	}

	/**
	 * Not-allowed actions and UNDEFINED stop the run with separate error codes; every other action
	 * passes.
	 */
	private void checkHsmAction(HubStateAction hsmAction) {
		switch (hsmAction) {
		case PROMOTE_NOT_ALLOWED:
		case DELETE_NOT_ALLOWED:
		case RESTORE_NOT_ALLOWED:
			throw new SipRuntimeException("SIP-40402");
		case UNDEFINED:
			throw new SipRuntimeException("SIP-40403");
		default:
			// Return void if action is valid
		}
	}

	/*
	 * Hub State methods
	 */
	abstract HubStateAction getAction(HubStateModule hubModule, HubStateManagerInput hsmInput);
	abstract void validateHsmInputData(HubStateAction hsmAction, HubStateManagerInput hsmInput);
	abstract void initializeVariables(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract boolean isRecordLocked(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void setHubStateOfBo(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void setXrefOfIncomingRecordForPut(HubStateAction hsmAction, HubStateManagerInput hsmInput);

	/**
	 * Not-allowed and UNDEFINED actions never reach this switch because checkHsmAction has already
	 * thrown for them.
	 */
	private void executeHubStateAction(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		switch (hsmAction) {
		case INSERT:
			doInsert(hsmInput, boRow);
			break;
		case UPDATE:
			doUpdate(hsmInput, boRow);
			break;
		case PROMOTE:
			doPromote(hsmInput, boRow);
			break;
		case DELETE:
			doDelete(hsmInput, boRow);
			break;
		case DELETE_BO:
			doDeleteBo(hsmInput, boRow);
			break;
		case INSERT_THEN_DELETE_BO:
			doInsertThenDeleteBo(hsmInput, boRow);
			break;
		case RESTORE:
			doRestore(hsmInput, boRow);
			break;
		default:
			// An unsupported action here is a coding error
			throw new SipRuntimeException("Coding Error. Action not supported. " + hsmAction);
		}
	}

	abstract void doInsert(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doUpdate(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doPromote(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doDelete(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doInsertThenDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void doRestore(HubStateManagerInput hsmInput, BaseObjectRow boRow);

	abstract void setRefreshBvt(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow);
	abstract void setUserDataForPut(UserData userData);
	abstract void addToSqlBuffer(Deala deala, BaseObjectRow boRow);


	/*
	 * Hub State Utils
	 */
	protected boolean isCalledByModule(HubStateModule check) {
		return m_hubModule.equals(check);
	}

	/**
	 * Starts false. Only subclasses change it, through setCleanOldDataForEdit, and this class
	 * never resets it.
	 */
	public boolean isCleanOldDataForEdit() {
		return cleanOldDataForEdit;
	}

	protected void setCleanOldDataForEdit(boolean cleanOldDataForEdit) {
		this.cleanOldDataForEdit = cleanOldDataForEdit;
	}
	
}
