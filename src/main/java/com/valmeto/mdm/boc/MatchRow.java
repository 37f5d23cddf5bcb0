/*
 * Holds one match table row. A static block fixes 13 column names and a comma-joined string of
 * them, and both are shared by every instance. INTERACTION_ID has accessors but is not among those
 * names, so it is missing from both static values. copy() makes a new MatchRow, gives it this
 * row's table name, and then passes it to the inherited copyFields.
 */
package com.valmeto.mdm.boc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the match table row
 */
public class MatchRow extends RowWithSystemColumns {

	/**
	 * Fixed serial id, so serialized rows stay compatible while this value does not change.
	 */
	private static final long serialVersionUID = -3385770170564705516L;

	private static final List<String>	COLUMN_NAMES;

	private static final String			COLUMN_NAMES_BY_COMMA;
	
	/**
	 * Public so callers can use the same column key that the list and the matched-rowid accessors
	 * use.
	 */
	public static final String			ROWID_OBJECT_MATCHED = "ROWID_OBJECT_MATCHED";

	static {
		final List<String> columnNames = new ArrayList<String>();

		columnNames.add( "ROWID_OBJECT" );
		columnNames.add( ROWID_OBJECT_MATCHED );
		columnNames.add( "ORIG_ROWID_OBJECT_MATCHED" );
		columnNames.add( "MATCH_REVERSE_IND" );
		columnNames.add( "ROWID_USER" );
		columnNames.add( "ROWID_MATCH_RULE" );
		columnNames.add( "AUTOMERGE_IND" );
		columnNames.add( "ROWID_TASK" );
		columnNames.add( "CREATOR" );
		columnNames.add( "CREATE_DATE" );
		columnNames.add( "UPDATED_BY" );
		columnNames.add( "LAST_UPDATE_DATE" );
		columnNames.add( "MATCH_SCORE" );

		COLUMN_NAMES = Collections.unmodifiableList( columnNames );

		final StringBuilder columnNamesBuilder = new StringBuilder();

		for ( final String columnName : COLUMN_NAMES ) {
			columnNamesBuilder.append( columnName ).append( "," );
		}

		// Removes the trailing comma from the last name, e.g. "ROWID_OBJECT,...,MATCH_SCORE,"
		// becomes "...,MATCH_SCORE".
		columnNamesBuilder.deleteCharAt( columnNamesBuilder.length() - 1 );

		COLUMN_NAMES_BY_COMMA = columnNamesBuilder.toString();
	}
	
	
	public static List< String > getMatchTableColumnList( ) {
		return COLUMN_NAMES;
	}
	
	public static String getColumnNamesByComma( ) {
		return COLUMN_NAMES_BY_COMMA;
	}
	
	public Object getRowidObject( ) {
		return get( "ROWID_OBJECT" );
	}

	public void setRowidObject( final Object rowid ) {
		set( "ROWID_OBJECT", rowid );
	}
	
	
	public Object getRowidTask( ) {
		return get( "ROWID_TASK" );
	}

	public void setRowidTask( final Object rowid ) {
		set( "ROWID_TASK", rowid );
	}
	
	public Object getRowidMatchRule( ) {
		return get( "ROWID_MATCH_RULE" );
	}

	public void setRowidMatchRule( final Object rowid ) {
		set( "ROWID_MATCH_RULE", rowid );
	}
	
	public Object getMatchedRowidObject( ) {
		return get( ROWID_OBJECT_MATCHED );
	}

	public void setMatchedRowidObject( final Object rowid ) {
		set( ROWID_OBJECT_MATCHED, rowid );
	}
	
	public Object getOriginalMatchedRowidObject( ) {
		return get( "ORIG_ROWID_OBJECT_MATCHED" );
	}
	
	public void setOriginalMatchedRowidObject( final Object rowid ) {
		set( "ORIG_ROWID_OBJECT_MATCHED", rowid );
	}
	
	public Integer getAutomergeIndicator( ) {
		// Read as an Integer here, whereas HmrgRow reads the same column name as a Long.
		return getInteger( "AUTOMERGE_IND" );
	}

	public void setAutomergeIndicator( final int value ) {
		set( "AUTOMERGE_IND", value );
	}
	
	public String getInteractionId() {
		return getString( "INTERACTION_ID" );
	}
	
	public void setInteractionId( final String interactionId ) {
		set( "INTERACTION_ID", interactionId );
	}
	
	public Integer getMatchScore( ) {
		return getInteger( "MATCH_SCORE" );
	}

	public void setMatchScore( final int value ) {
		set( "MATCH_SCORE", value );
	}
	
	public MatchRow copy() {
		final MatchRow matchRow = new MatchRow();
		
		// The table name is set on the new row before copyFields runs, so the copy is bound to the
		// same table as this row.
		matchRow.setTableName( getTableName() );
		
		copyFields( matchRow );
		
		return matchRow;
	}
	
}
