/*
 * Holds a row of the C_REPOS_MQ_DATA_CHANGE table. The constructor fixes the table name and sets
 * the row to use database time for its create and update dates. The getters cast what get()
 * returns, so a column holding any other type, such as an Integer where a Long is expected, throws
 * ClassCastException when read.
 */
package com.valmeto.mdm.boc;

public class MqDataChangeRow extends RowWithSystemColumns {

	public MqDataChangeRow( ) {
		// Every instance is bound to this table, so callers never set the table name themselves.
		setTableName( "C_REPOS_MQ_DATA_CHANGE" );
		
		setUseDBTimeForCreateAndUpdate( true );
	}
	
	public Object getDataChangeRowid( ) {
		return get( "ROWID_MQ_DATA_CHANGE" );
	}

	public void setDataChangeRowid( final Object rowid ) {
		set( "ROWID_MQ_DATA_CHANGE", rowid );
	}

	public Object getRuleRowid( ) {
		return get( "ROWID_MQ_RULE" );
	}

	public void setRuleRowid( final Object rowid ) {
		set( "ROWID_MQ_RULE", rowid );
	}

	public Object getTableRowid( ) {
		return get( "ROWID_TABLE" );
	}
	
	public void setTableRowid( final Object rowid ) {
		set( "ROWID_TABLE", rowid );
	}
	
	public Object getBORowid( ) {
		return get( "ROWID_OBJECT" );
	}
	
	public void setBORowid( final Object rowid ) {
		set( "ROWID_OBJECT", rowid );
	}
	
	public Long getSendStateIndicator( ) {
		// This is a direct cast, not getLong, so it only works if the stored value is a Long or
		// null.
		return (Long)get( "SENT_STATE_ID" );
	}
	
	/**
	 * The long is boxed to a Long, so a value set here reads back through the cast in the getter
	 * without error.
	 */
	public void setSendStateIndicator( final long value ) {
		set( "SENT_STATE_ID", value  );
	}
	
	public Long getChangeType( ) {
		return (Long)get( "CHANGE_TYPE" );
	}
	
	public void setChangeType( final long value ) {
		set( "CHANGE_TYPE", value );
	}
	
	public Object getPKeySrcObject() {
		return get( "PKEY_SRC_OBJECT" );
	}
	
	public void setPKeySrcObject( final Object obj ) {
		set( "PKEY_SRC_OBJECT", obj );
	}
	
	public String getSrcSystemRowid( ) {
		return (String)get( "SRC_ROWID_SYSTEM" );
	}

	public void setSrcSystemRowid( final String rowid ) {
		set( "SRC_ROWID_SYSTEM", rowid );
	}

	public String getSrcPKeySrcObject( ) {
		return (String)get( "SRC_PKEY_SRC_OBJECT" );
	}
	
	public void setSrcPKeySrcObject( final String srcPKeySrcObject ) {
		set( "SRC_PKEY_SRC_OBJECT", srcPKeySrcObject );
	}
	
	public String getTgtSystemRowid( ) {
		return (String)get( "TGT_ROWID_SYSTEM" );
	}

	public void setTgtSystemRowid( final String rowid ) {
		set( "TGT_ROWID_SYSTEM", rowid );
	}
	
	public Object getJobRowid( ) {
		return get( "ROWID_JOB" );
	}

	public void setJobRowid( final Object rowid ) {
		set( "ROWID_JOB", rowid );
	}
	
	public Long getInteractionId( ) {
		// Unlike MatchRow, where the same column is a String, the interaction id here is stored
		// and read as a Long.
		return (Long)get( "INTERACTION_ID" );
	}

	public void setInteractionId( final Long id ) {
		set( "INTERACTION_ID", id );
	}
	
	public void setMergeSourceBORowid( final Object rowid ) {
		set( "MERGE_SRC_ROWID_OBJECT", rowid );
	}
	
	public Object getMergeSourceBORowid( ) {
		return get( "MERGE_SRC_ROWID_OBJECT" );
	}

}
