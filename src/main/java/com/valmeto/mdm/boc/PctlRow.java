package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;

import java.sql.Timestamp;

/**
 * Represents the PCTL table row
 */
public class PctlRow extends CtlRow {

	/**
	 * Construct an empty row that will require setting of the table name
	 */
	public PctlRow( ) {
	}

	/**
	 * Construct a row that will use the passed table name with the pending control table suffix appended onto it
	 * @param boTableName base object table name
	 */
	public PctlRow( final String boTableName ) {
		// The table name is the base object name plus the pending control suffix.
		setTableName( boTableName + TableType.PENDING_CONTROL.getTableSuffix() );
	}

	@Override
	public PctlHistoryRow createHistoryRow( ) {
		final PctlHistoryRow historyRow = new PctlHistoryRow();
		
		// The history table name is derived from this row's table name, so the table name must be
		// set before this call.
		historyRow.setTableName( getChildTableName( TableType.PENDING_CONTROL_HISTORY ) );
		
		copyFields( historyRow );
		
		return historyRow;
	}
	
	public PctlRow setInteractionId(final String interactionId) {
		set("INTERACTION_ID", interactionId);
		return this;
	}
	
	public Long getInteractionId() {
		return getLong("INTERACTION_ID");
	}

	protected String getChildTableName( final TableType type ) {
		final String tableName = getTableName();
		// This assumes the current name ends in a 5-character suffix; for example "C_PARTY_PCTL"
		// with a suffix "_HPCT" gives "C_PARTY_HPCT". A name shorter than 5 characters throws.
		return tableName.substring( 0, tableName.length() - 5 ) + type.getTableSuffix();
	}

	public Timestamp getLastUpdateDate( final String columnName ) {
		// Per-column metadata lives in sibling columns, e.g. "NAME" reads "NAME_LUD" here and
		// "NAME_LRS" below.
		return getTimestamp( columnName + "_LUD" );
	}

	public String getLastRowidSystem( final String columnName ) {
		return getString( columnName + "_LRS" );
	}

	public String getOverrideTrustSettingsAsString( final String columnName  ) {
		final Long overrideTrustSettings = getOverrideTrustSettings(columnName);
		return overrideTrustSettings == null ? null : overrideTrustSettings.toString();
	}
	
}
