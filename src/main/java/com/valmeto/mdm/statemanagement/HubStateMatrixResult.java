/*
 * Holds the two actions that one hub state matrix entry yields: one for a put and one for a load.
 * Each action is parsed from its text form when the object is built. Construction throws for any
 * text it does not recognise, so a built instance always carries two mapped actions.
 */
package com.valmeto.mdm.statemanagement;

import com.quanotro.common.SipRuntimeException;

class HubStateMatrixResult {
	
	private final HubStateAction m_putAction;
	private final HubStateAction m_loadAction;
	
	HubStateMatrixResult(String putActionFile, String loadActionFile) {
		m_putAction = convertStringToEnum(putActionFile);
		m_loadAction = convertStringToEnum(loadActionFile);
	}
	
	HubStateAction getPutAction() {
		return m_putAction;
	}
	
	HubStateAction getLoadAction() {
		return m_loadAction;
	}
		
	/**
	 * Several texts map to the same action. "insert pending" becomes INSERT, "update pending"
	 * becomes UPDATE, "restore or promote" becomes RESTORE, and "restore or promote not allowed"
	 * becomes RESTORE_NOT_ALLOWED. Matching is exact and case-sensitive, so "Insert" or a null
	 * falls through to the exception.
	 */
	private static HubStateAction convertStringToEnum(String action) {
		HubStateAction hsa;
		if ("insert".equals(action)) {
			hsa = HubStateAction.INSERT;
		} else if ("insert pending".equals(action)) {
			hsa = HubStateAction.INSERT;
		} else if ("update".equals(action)) {
			hsa = HubStateAction.UPDATE;
		} else if ("update pending".equals(action)) {
			hsa = HubStateAction.UPDATE;
		} else if ("promote".equals(action)) {
			hsa = HubStateAction.PROMOTE;
		} else if ("delete".equals(action)) {
			hsa = HubStateAction.DELETE;
		} else if ("restore".equals(action)) {
			hsa = HubStateAction.RESTORE;
		} else if ("restore or promote".equals(action)) {
			hsa = HubStateAction.RESTORE;
		} else if ("insert then delete bo".equals(action)) {
			hsa = HubStateAction.INSERT_THEN_DELETE_BO;
		} else if ("promote not allowed".equals(action)) {
			hsa = HubStateAction.PROMOTE_NOT_ALLOWED;
		} else if ("delete not allowed".equals(action)) {
			hsa = HubStateAction.DELETE_NOT_ALLOWED;
		} else if ("restore not allowed".equals(action)) {
			hsa = HubStateAction.RESTORE_NOT_ALLOWED;
		} else if ("restore or promote not allowed".equals(action)) {
			hsa = HubStateAction.RESTORE_NOT_ALLOWED;
		} else {
			// An unknown action in the matrix file is a coding error
			throw new SipRuntimeException("Coding error. Check the csv file. Action not supported: " + action);
		}
		return hsa;
	}

}
