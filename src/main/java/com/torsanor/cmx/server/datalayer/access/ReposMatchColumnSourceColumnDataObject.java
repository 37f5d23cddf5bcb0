package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface:    ReposMatchColumnSourceColumnDataObject
 * Description:  The ReposMatchColumnSourceColumnDataObject is the interface that will be used
 *               to hide the implementation of MATCH_COLUMN_SOURCE_COLUMN from the user. One
 *               record names a column whose value feeds a match column, and its place among the
 *               source columns of that match column.
 * References:   DataObject
 */
public interface ReposMatchColumnSourceColumnDataObject extends DataObject {



	//----- RowID of the match column -----//
	public String getMatchColumnRowId();
	/**
	 * Part of the full primary key, together with the contained column rowid.
	 */
	public void setMatchColumnRowId( String value );



	//----- RowID of the contained (source) column -----//
	public String getContainedColumnRowId();
	/**
	 * Setting this also changes the primary key of the data object.
	 */
	public void setContainedColumnRowId( String value );



	//----- Sequence -----//
	public Integer getSequence();
	/**
	 * Position of the column among the source columns of its match column, starting at 1.
	 */
	public void setSequence( Integer value );


}
