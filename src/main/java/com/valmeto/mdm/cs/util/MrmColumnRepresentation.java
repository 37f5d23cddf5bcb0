package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.Column;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

/**
 * Represents both instances of Column and MrmColumn simultaneously, keeping the relationship of one to the other.
 */
public class MrmColumnRepresentation {
	
	private final MrmColumn mrmColumn;
	private final Column column;
	
	/**
	 * @param mrmColumn A MrmColumn instance.
	 * @param column A Column instance.
	 */
	public MrmColumnRepresentation(MrmColumn mrmColumn, Column column){
		// Neither argument is checked, so either may be null.
		this.mrmColumn = mrmColumn;
		this.column = column;
	}

	public MrmColumn getMrmColumn() {
		return mrmColumn;
	}
	
	public Column getColumn() {
		return this.column;
	}

}
