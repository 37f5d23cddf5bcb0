/*
 * Holds one merge history record as a Row whose fields are read and written by column name. A
 * static block builds the fixed list of the 15 column names once at class load, plus the same
 * names joined by commas, and both are shared by every instance. setTableName also gives the row a
 * new Key built from the table name as its merge operation id, but only if none was set before.
 * The getters cast what get() returns, so each column must hold a value of the getter's type or
 * null.
 */
package com.valmeto.mdm.boc;

import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HmrgRow extends Row {

	/**
	 * Fixed column order, wrapped as unmodifiable so callers of getHmrgTableColumnList cannot add
	 * or remove names.
	 */
	private static final List<String> COLUMN_NAMES;
	/**
	 * The same names joined by commas with no trailing comma, built once in the static block.
	 */
	private static final String COLUMN_NAMES_BY_COMMA;

	static {
		// The capacity of 15 matches the number of names added below.
		final List<String> columnNames = new ArrayList<String>(15);

		columnNames.add("HIST_CREATE_DATE");
		columnNames.add("SRC_ROWID_OBJECT");
		columnNames.add("TGT_ROWID_OBJECT");
		columnNames.add("AUTOMERGE_IND");
		columnNames.add("ROWID_MATCH_RULE");
		columnNames.add("CREATOR");
		columnNames.add("LAST_UPDATE_DATE");
		columnNames.add("UPDATED_BY");
		columnNames.add("MERGE_DATE");
		columnNames.add("UNMERGE_DATE");
		columnNames.add("MERGE_OPERATION_ID");
		columnNames.add("UNMERGE_OPERATION_ID");
		columnNames.add("TREE_UNMERGE_IND");
		columnNames.add("MERGE_VIA_UNMERGE_IND");
		columnNames.add("ORIG_TGT_ROWID_OBJECT");
		COLUMN_NAMES = Collections.unmodifiableList( columnNames );
		
		final StringBuilder columnNamesBuilder = new StringBuilder();
		
		for ( final String columnName : COLUMN_NAMES ) {
			columnNamesBuilder.append( columnName ).append( "," );
		}
		
		// Drops the comma after the last name, e.g. "A,B," becomes "A,B"; this needs at least one
		// name, since an empty builder would give index -1 and throw.
		columnNamesBuilder.deleteCharAt( columnNamesBuilder.length() - 1 );
		
		COLUMN_NAMES_BY_COMMA = columnNamesBuilder.toString();
	}
	
	@Override
	public void setTableName( final String tableName ) {
		// Keeps an id that is already set, so calling setTableName again does not replace it; the
		// Key is made from the new table name before the superclass stores that name.
		if ( getMergeOperationId() == null ) {
			setMergeOperationId( new Key( tableName ) );
		}
		
		super.setTableName( tableName );
	}
	
	public Object getSourceRowidObject( ) {
		return get( "SRC_ROWID_OBJECT" );
	}

	public void setSourceRowidObject( final Object rowid ) {
		set( "SRC_ROWID_OBJECT", rowid );
	}

	public Object getTargetRowidObject( ) {
		return get( "TGT_ROWID_OBJECT" );
	}
	
	public void setOrigTargetRowidObject( final Object rowid ) {
		set( "ORIG_TGT_ROWID_OBJECT", rowid ); 
	}
	
	/**
	 * Set the rowid_object used as the target record.
	 * 
	 * @param rowid rowid_object of the record being used as the target key
	 * 
	 */
	public void setTargetRowidObject( final Object rowid ) {
		
		set( "TGT_ROWID_OBJECT", rowid );

	}

	public Timestamp getHistCreateDate( ) {
		// The cast passes null through but throws ClassCastException if the column holds anything
		// other than a Timestamp; the other casting getters behave the same way.
		return (Timestamp) get( "HIST_CREATE_DATE" );
	}

	public void setHistCreateDate( final Timestamp lud ) {
		set( "HIST_CREATE_DATE", lud );
	}

	public Long getAutomergeIndicator( ) {
		// The setter boxes its long, while the getter reads the column through getLong and returns
		// a Long.
		return getLong( "AUTOMERGE_IND" );
	}

	public void setAutomergeIndicator( final long value ) {
		set( "AUTOMERGE_IND", value );
	}

	public String getRowidMatchRule( ) {
		return (String) get( "ROWID_MATCH_RULE" );
	}

	public void setRowidMatchRule( final String matchRule ) {
		set( "ROWID_MATCH_RULE", matchRule );
	}

	public Timestamp getMergeDate( ) {
		return (Timestamp) get( "MERGE_DATE" );
	}

	public void setMergeDate( final Timestamp lud ) {
		set( "MERGE_DATE", lud );
	}

	public Object getMergeOperationId( ) {
		return get( "MERGE_OPERATION_ID" );
	}

	public void setMergeOperationId( final Object value ) {
		set( "MERGE_OPERATION_ID", value );
	}

	public Long getMergeViaUnmergeIndicator( ) {
		return getLong( "MERGE_VIA_UNMERGE_IND" );
	}

	public void setMergeViaUnmergeIndicator( final long value ) {
		set( "MERGE_VIA_UNMERGE_IND", value );
	}

	public Timestamp getUnmergeDate( ) {
		return (Timestamp) get( "UNMERGE_DATE" );
	}

	public void setUnmergeDate( final Timestamp lud ) {
		set( "UNMERGE_DATE", lud );
	}

	public Integer getTreeUnmergeIndicator( ) {
		// Unlike the other two indicators, this one is stored from an int and read back as an
		// Integer.
		return getInteger( "TREE_UNMERGE_IND" );
	}

	public void setTreeUnmergeIndicator( final int value ) {
		set( "TREE_UNMERGE_IND", value );
	}

	public Object getUnmergeOperationId( ) {
		return get( "UNMERGE_OPERATION_ID" );
	}

	public void setUnmergeOperationId( final Object value ) {
		set( "UNMERGE_OPERATION_ID", value );
	}
	
	/**
	 * Sets the user who created the row
	 */
	public void setCreator( final String creator ) {
		set( "CREATOR", creator );
	}
	
	/**
	 * Get the user who created the row
	 */
	public String getCreator( ) {
		return ( String ) get( "CREATOR" );
	}

	/**
	 * Sets the user who last updated the row
	 */	
	public void setUpdatedBy( final String updatedBy ) {
		set( "UPDATED_BY", updatedBy );
	}

	/**
	 * Gets the user who last updated the row
	 */	
	public String getUpdatedBy( ) {
		return ( String ) get( "UPDATED_BY" );
	}
	
	/**
	 * Gets the last update date of the row
	 */
	public Timestamp getLastUpdateDate( ) {
		return (Timestamp) get( "LAST_UPDATE_DATE" );
	}

	/**
	 * Sets the last update date of the row
	 */
	public void setLastUpdateDate( final Timestamp lud ) {
		set( "LAST_UPDATE_DATE", lud );
	}
	
	/**
	 * Returns the shared unmodifiable list, not a copy.
	 */
	public static List<String> getHmrgTableColumnList() {
		return COLUMN_NAMES;
	}
	
	public static String getColumnNamesByComma() {
		return COLUMN_NAMES_BY_COMMA;
	}

}
