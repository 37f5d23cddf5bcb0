package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.dba.deala.Field;
import com.valmeto.mdm.dba.deala.Row;

/**
 * A class to represent any row in a Block Table
 */
public class ExtractBVTVersionsBlockTableRow extends Row {

	/** Generated serial Version Unique ID */
	private static final long serialVersionUID = 1L;

	/**
	 * The column names here must match the BLOCK and ROWID_OBJECT aliases produced by the block
	 * table CTAS.
	 */
	@Field(columnName = "ROWID_OBJECT")
	public Object getRowidObject() {
		return this.get("ROWID_OBJECT");
	}

	@Field(columnName = "BLOCK")
	public int getBlock() {
		// This is read as an integer, while the processor handles the block number as a long.
		return this.getInteger("BLOCK");
	}

}
