/*
 * Immutable description of one column that the statement builders turn into column definitions and
 * index column lists.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

public class DBColumn {

	public enum Datatype {
		VARCHAR, TIMESTAMP
	};

	// Constants
	private final String name;
	private final Datatype datatype;
	/**
	 * Read only for VARCHAR columns by the builders; ignored for TIMESTAMP.
	 */
	private final int length;

	// Constructor
	public DBColumn(String aName, Datatype aDatatype, int aLength) {
		name = aName;
		datatype = aDatatype;
		length = aLength;
	}

	// ================================================================================================================

	public String getName() {
		return name;
	}

	public Datatype getDatatype() {
		return datatype;
	}

	public int getLength() {
		return length;
	}

}
