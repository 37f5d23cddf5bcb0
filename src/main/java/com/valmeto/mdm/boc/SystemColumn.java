/*
 * Names of system columns; callers use name() as the column key, e.g.
 * SystemColumn.ROWID_OBJECT.name() gives "ROWID_OBJECT".
 */
package com.valmeto.mdm.boc;

public enum SystemColumn {

	ROWID_OBJECT,
	CREATOR,
	CREATE_DATE,
	UPDATED_BY,
	LAST_UPDATE_DATE,
	CONSOLIDATION_IND,
	DELETED_IND,
	DELETED_BY,
	DELETED_DATE,
	LAST_ROWID_SYSTEM,
	DIRTY_IND,
	INTERACTION_ID,
	HUB_STATE_IND,
	CM_DIRTY_IND,
	
	ROWID_XREF,
	PKEY_SRC_OBJECT,
	ROWID_SYSTEM,
	SRC_LUD,
	PUT_UPDATE_MERGE_IND,
	PROMOTE_IND,
	NULL_INDICATOR_BITMAP,
	PERIOD_START_DATE,
	PERIOD_END_DATE,
	
	ORIG_ROWID_OBJECT,
	HIST_CREATE_DATE,
	
}
