/*
 * Row for the key reference table, with typed getters for block, version sequence, source key and
 * rowid. It also holds a staging row slot that KeyReferenceRelationships reads and fills.
 */
package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Field;
import com.valmeto.mdm.dba.deala.Row;

public class KeyReferenceRow extends Row {
	static {
		// Runs when the class is first initialised, so loading this class is enough to register
		// its relationship with Deala.
		Deala.registerRelationship(KeyReferenceRow.class, new KeyReferenceRelationships());
	}

	private static final long serialVersionUID = 2991785274168425685L;

	public KeyReferenceRow() {
	}

	@Field(columnName="BLOCK")
	public int getBlock() {
		return getInteger("BLOCK");
	}

	@Field(columnName="VERSION_SEQ")
	public Object getVersionSeq() {
		return get("VERSION_SEQ");
	}

	@Field(columnName="PKEY_SRC_OBJECT")
	public Object getSourceKey() {
		return get("PKEY_SRC_OBJECT");
	}

	@Field(columnName="ROWID_OBJECT")
	public Object getRowidObject() {
		return get("ROWID_OBJECT");
	}

	public StagingRow getStaging() {
		return m_staging;
	}

	public void setStaging(StagingRow staging) {
		this.m_staging = staging;
	}

	/**
	 * Null until a staging row is set, which getRows turns into an empty child list.
	 */
	private StagingRow m_staging;
}
