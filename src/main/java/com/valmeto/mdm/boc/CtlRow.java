package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;

import java.sql.Timestamp;

/**
 * Control row that stores per-column metadata in columns named by the base column plus a suffix,
 * e.g. column NAME gives NAME_LUD, NAME_OTS, NAME_SRX and NAME_LRS.
 */
public class CtlRow extends RowWithSystemColumns
{
    public static final String XREF_ROWID_SUFFIX = "_SRX";
	public static final String OVERRIDE_TRUST_SETTINGS_SUFFIX = "_OTS";
    public static final String LRS = "_LRS";
    public static final String LUD = "_LUD";
    
	/**
	 * Returns row id object.
	 * @return the row id object
	 */
	public Object getRowidObject()
	{
		return get("ROWID_OBJECT");
	}
	/**
	 * Sets row id object.
	 * @param rowid the row id object
	 */
	public void setRowidObject(Object rowid)
	{
		set("ROWID_OBJECT", rowid);
	}
	
    /**
	 * Sets field last update date.
	 * @param columnName
	 * @param date of field
	 */
	public void setLastUpdateDate(String columnName, java.sql.Timestamp date)
	{
		set(columnName + LUD, date);                
	}
    
    /**
	 * Sets last record system.
	 * @param columnName
	 * @param systemRowid the target system of the field
	 */
	public void setLastRowidSystem(String columnName, String systemRowid)
	{
		set(columnName+LRS, systemRowid);
	}
    /**
	 * Sets field for override trust settings.
	 * @param columnName
	 * @param overrideTrustSettings field of the override trust settings
	 */
	public void setOverrideTrustSettings(String columnName, String overrideTrustSettings)
	{
		set(columnName + OVERRIDE_TRUST_SETTINGS_SUFFIX, overrideTrustSettings);
	}
	/**
	 * Sets field for xref row id.
	 * @param columnName
	 * @param xrefRowid rowid of field of the Xref row
	 */
	public void setXrefRowid(String columnName, Object xrefRowid)
	{
		set(columnName + XREF_ROWID_SUFFIX, xrefRowid);
	}
	/**
	 * Returns field for override trust settings.
	 * @param columnName
	 * @return the override trust settings of the field
	 */
	public Long getOverrideTrustSettings(String columnName)
	{
		// Returns null when the column holds no value.
		return getLong(columnName + OVERRIDE_TRUST_SETTINGS_SUFFIX);
	}
	/**
	 * Returns field for xref row id.
	 * @param columnName
	 * @return the rowid of field of the Xref row
	 */
        @Deprecated
	public Object getXrefRowid(String columnName)
	{
		return get(columnName + XREF_ROWID_SUFFIX);
	}

        public Long getXrefRowidAsLong(String columnName)
	{
		return getLong(columnName + XREF_ROWID_SUFFIX);
	}        
        
	/**
	 * Create CTL history row.
	 * @return the CTL history row
	 */
	public CtlHistoryRow createHistoryRow()
	{
		CtlHistoryRow rowHistory = new CtlHistoryRow();
		rowHistory.setTableName(getChildTableName(TableType.CONTROL_HISTORY));
		copyFields(rowHistory);
		return rowHistory;
	}
	/**
	 * Returns child table name.
	 * @param type the Table type
	 * @return the child table name
	 */
	private String getChildTableName(TableType type) {
		final String tableName = getTableName();
		// Drops the last four characters of this table name before adding the new suffix, so the
		// name must be at least four characters long, e.g. a 10-character name keeps its first 6.
		return tableName.substring(0, tableName.length()-4) + type.getTableSuffix();
	}
}
