package com.valmeto.mdm.boc;

import java.sql.Timestamp;

/**
 * History copy of a base object row, with the date the history record was created.
 */
public class BaseObjectHistoryRow extends RowWithSystemColumns
{

	/**
	 * Returns table record date.
	 * @return the table record date
	 */
	public java.sql.Timestamp getHistoryCreateDate()
	{
		// Cast assumes the stored value is a Timestamp or null; any other type fails with
		// ClassCastException.
		return (Timestamp) get("HIST_CREATE_DATE");
	}
	/**
	 * Sets table record date.
	 * @param time the table record date
	 */
	public void setHistoryCreateDate(final java.sql.Timestamp time)
	{
		set("HIST_CREATE_DATE", time);
	}
}
