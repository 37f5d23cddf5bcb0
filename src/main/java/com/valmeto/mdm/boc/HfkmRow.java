package com.valmeto.mdm.boc;

import java.sql.Timestamp;

/**
 * Row carrying merge source and target rowids and the affected record values of one history entry.
 */
public class HfkmRow extends RowWithSystemColumns {

	/**
	 * Returns date when the row was created.
	 * @return the date of row creation
	 */
	public java.sql.Timestamp getHistCreateDate()
	{
		return (Timestamp) get("HIST_CREATE_DATE");
	}
	/**
	 * Sets  the date when the row was created.
	 * @param lud the row creation date to set
	 */
	public void setHistCreateDate(final java.sql.Timestamp lud)
	{
		set("HIST_CREATE_DATE", lud);
	}
	/**
	 * Returns date when the row was last updated.
	 * @return the date of the last update
	 */
	public java.sql.Timestamp getHistUpdateDate()
	{
		return (Timestamp) get("HIST_UPDATE_DATE");
	}
	/**
	 * Sets date when the row was last updated.
	 * @param lud the date of the last update to set
	 */
	public void setHistUpdateDate(final java.sql.Timestamp lud)
	{
		set("HIST_UPDATE_DATE", lud);
	}
	/**
	 * Returns source record row id .
	 * @return rowid of the source record
	 */
	public Object getMergeSourceRowidObject()
	{
		return get("MRG_SRC_ROWID_OBJECT");
	}
	/**
	 * Sets source record row id.
	 * @param rowid of the source record
	 */
	public void setMergeSourceRowidObject(final Object rowid)
	{
		set("MRG_SRC_ROWID_OBJECT", rowid);
	}
	/**
	 * Returns target record row id.
	 * @return rowid of the target record
	 */
	public Object getMergeTargetRowidObject()
	{
		return get("MRG_TGT_ROWID_OBJECT");
	}
	/**
	 * Sets target record row id.
	 * @param rowid of the target record
	 */
	public void setMergeTargetRowidObject(final Object rowid)
	{
		set("MRG_TGT_ROWID_OBJECT", rowid);
	}
	/**
	 * Returns affected record row id.
	 * @return rowid of the affected record
	 */
	public Object getAffectedRowidColumn()
	{
		return get("AFFECTED_ROWID_COLUMN");
	}
	/**
	 * Set affected record row id.
	 * @param rowid of the affected record
	 */
	public void setAffectedRowidColumn(final Object rowid)
	{
		set("AFFECTED_ROWID_COLUMN", rowid);
	}
	/**
	 * Returns record key constraint id.
	 * @return  the rowid of the key constraint
	 */
	public Object getRowidKeyConstraint()
	{
		return get("ROWID_KEY_CONSTRAINT");
	}
	/**
	 * Sets record key constraint id.
	 * @param rowid the rowid of the key constraint
	 */
	public void setRowidKeyConstraint(final Object rowid)
	{
		set("ROWID_KEY_CONSTRAINT", rowid);
	}
	/**
	 * Returns affected record object rowid.
	 * @return the rowid of the affected record.
	 */
	public Object getAffectedRowidObject()
	{
		return get("AFFECTED_ROWID_OBJECT");
	}
	/**
	 * Set affected record object rowid.
	 * @param rowid the rowid of the affected record.
	 */
	public void setAffectedRowidObject(final Object rowid)
	{
		set("AFFECTED_ROWID_OBJECT", rowid);
	}
	/**
	 * Returns affected source record value.
	 * @return the value of the affected source record
	 */
	public Object getAffectedSourceValue()
	{
		return get("AFFECTED_SRC_VALUE");
	}
	/**
	 * Sets affected source record value.
	 * @param rowid the value of the affected source record
	 */
	public void setAffectedSourceValue(final Object rowid)
	{
		set("AFFECTED_SRC_VALUE", rowid);
	}
	/**
	 * Returns affected target record value.
	 * @return the value of the affected target record
	 */
	public Object getAffectedTargetValue()
	{
		return get("AFFECTED_TGT_VALUE");
	}
	/**
	 * Sets affected target record value.
	 * @param rowid the value of the affected target record
	 */
	public void setAffectedTargetValue(final Object rowid)
	{
		set("AFFECTED_TGT_VALUE", rowid);
	}
	/**
	 * Returns affected record level code.
	 * @return the level code of the affected record
	 */
	public String getAffectedLevelCode()
	{
		// Cast assumes the stored level code is a String or null.
		return (String) get("AFFECTED_LEVEL_CODE");
	}
	/**
	 * Sets affected record level code.
	 * @param levelCode the level code of the affected record
	 */
	public void setAffectedLevelCode(String levelCode)
	{
		set("AFFECTED_LEVEL_CODE", levelCode);
	}

	/**
	 * Sets the affected target record value from a String value.
	 * @param code the value of the affected target record
	 */
	public void setAffectedTargetValue(final String code)
	{
		set("AFFECTED_TGT_VALUE", code);
	}

	/**
	 * Returns HFKM affected xref rowid.
	 */
	public Object getAffectedRowidXref()
	{
		// Returns the raw stored value; the caller must know its type.
		return get("AFFECTED_ROWID_XREF");
	}

	/**
	 * Sets HFKM affected xref rowid.
	 * @param rowid the rowid of the affected record.
	 */
	public void setAffectedRowidXref(final Object rowid)
	{
		set("AFFECTED_ROWID_XREF", rowid);
	}

	/**
	 * Returns HFKM unmerge indicator column.
	 */
	public Integer getUnmergeIndicator()
	{
		// Returns null when the indicator has not been set.
		return getInteger("UNMERGE_IND");
	}

	/**
	 * Sets unmerge indicator column.
	 */
	public void setUnmergeIndicator(final int n)
	{
		set("UNMERGE_IND", n);
	}
}
