/*
 * Hub state processing that supports only insert and update and always leaves the base object
 * active. getAction picks INSERT when no cross-reference exists and UPDATE otherwise, and the
 * incoming state must be undefined. The insert and update hooks only log, and every other action
 * hook throws. initializeVariables captures the time and user once per run, so setHubStateOfBo and
 * updateSystemFields stamp the same values.
 */
package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

class HubStateProcessorDisabled extends HubStateProcessorAbstract {

	private static Logger g_log = Logger.getLogger(HubStateProcessorDisabled.class);

	/**
	 * Set in initializeVariables on each run, before setHubStateOfBo reads it.
	 */
	protected long m_currentTime;
	protected String m_user;

	HubStateProcessorDisabled(HubStateModule hubModule, MrmRepository repos, MrmBaseObject bo) {
		super(hubModule, repos, bo);
	}

	protected void updateSystemFields(BaseObjectRow boRow) {
		boRow.setLastUpdateDate(new Timestamp(m_currentTime));
		boRow.setUpdatedBy(m_user);
	}

	@Override
	HubStateAction getAction(HubStateModule hubModule, HubStateManagerInput hsmInput) {
		if (hsmInput.getExistingXrefState().isNoRecord()) {
			return HubStateAction.INSERT;
		} else {
			return HubStateAction.UPDATE;
		}
	}

	@Override
	void validateHsmInputData(HubStateAction hsmAction, HubStateManagerInput hsmInput) {
		// Any incoming state other than undefined, such as active or pending, is rejected with
		// SIP-14409.
		if (!hsmInput.getIncomingState().isUndefined()) {
			throw new SipRuntimeException("SIP-14409", null, m_boName);
		}
	}

	@Override
	void initializeVariables(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		m_currentTime = System.currentTimeMillis();
		m_user = hsmInput.getUsername();
	}

	@Override
	boolean isRecordLocked(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Records are never treated as locked here.
		return false;
	}

	@Override
	void setHubStateOfBo(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// The BO is set active whatever the action or its previous state.
		HubStateUtil.setHubStateToActive(boRow, m_currentTime, m_user);
		if (shouldUpdateSystemFields(hsmAction, hsmInput, boRow)) {
			updateSystemFields(boRow);
		}
	}

	protected boolean shouldUpdateSystemFields(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// PUT and LOAD never update the system fields here. Other modules do so when
		// shouldRefreshBvt agrees, which in this class is always.
		return !isCalledByModule(HubStateModule.PUT) && !isCalledByModule(HubStateModule.LOAD)
				? shouldRefreshBvt(hsmAction, hsmInput, boRow)
						: false;
	}

	@Override
	void setXrefOfIncomingRecordForPut(HubStateAction hsmAction, HubStateManagerInput hsmInput) {
		switch (hsmAction) {
		case INSERT:
			m_xrefOfIncomingRecordForPut = null;
			break;
		case UPDATE:
			m_xrefOfIncomingRecordForPut = hsmInput.getExistingXrefRow();
			break;
		// The promote, delete, deleteBo and restore entry points pass their own action and fail
		// here. By then the BO has already been set active and their do-hooks are never reached.
		default:
			// An unsupported action here is a coding error
			throw new SipRuntimeException("Coding error. Action not supported. " + hsmAction);
		}
	}

	@Override
	void doInsert(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		if (g_log.isDebugEnabled()) g_log.debug(String.format("New Xref will be inserted with Pkey Src Object='%s' Rowid System='%s'",
				hsmInput.getIncomingPkeySrcObject(), hsmInput.getIncomingRowidSystem()));
	}

	@Override
	void doUpdate(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		if (g_log.isDebugEnabled()) {
			XrefRow xrefToUpdate;
			// With a pending pair, the pair row is the one logged as updated; otherwise the
			// existing cross-reference is logged.
			if (hsmInput.hasPendingPair()) {
				xrefToUpdate = hsmInput.getExistingXrefPairRow();
			} else {
				xrefToUpdate = hsmInput.getExistingXrefRow();
			}
			g_log.debug(String.format("Xref with ROWID_XREF='%s' will be updated", xrefToUpdate.getRowidXref()));
		}
	}

	@Override
	void doPromote(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		throw new SipRuntimeException("Coding error. Action not supported. " + HubStateAction.PROMOTE);
	}

	@Override
	void doDelete(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		throw new SipRuntimeException("Coding error. Action not supported. " + HubStateAction.DELETE);
	}

	@Override
	void doDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		throw new SipRuntimeException("Coding error. Action not supported. " + HubStateAction.DELETE_BO);
	}

	@Override
	void doInsertThenDeleteBo(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		throw new SipRuntimeException("Coding error. Action not supported. " + HubStateAction.INSERT_THEN_DELETE_BO);
	}

	@Override
	void doRestore(HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		throw new SipRuntimeException("Coding error. Action not supported. " + HubStateAction.RESTORE);
	}

	@Override
	void setRefreshBvt(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		m_refreshBvt = shouldRefreshBvt(hsmAction, hsmInput, boRow);
	}

	protected boolean shouldRefreshBvt(HubStateAction hsmAction, HubStateManagerInput hsmInput, BaseObjectRow boRow) {
		// Always true here, so the BVT refresh is always requested. A subclass override narrows
		// both the refresh and the system field update.
		return true;
	}

	@Override
	void setUserDataForPut(UserData userData) {
		userData.setRefreshBvt(m_refreshBvt);
		userData.setActiveXref(m_xrefOfIncomingRecordForPut);
		// The incoming cross-reference is always reported as active, matching the active state
		// forced on the BO.
		userData.setActiveXrefHubState(HubState.ACTIVE.intValue());
	}

	/**
	 * Adds nothing to the Deala's buffer.
	 */
	@Override
	void addToSqlBuffer(Deala deala, BaseObjectRow boRow) {
	}

}
