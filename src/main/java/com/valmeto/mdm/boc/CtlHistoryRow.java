package com.valmeto.mdm.boc;

import java.sql.Timestamp;

/**
 * History copy of a control row, with the date the history record was created.
 */
public class CtlHistoryRow extends RowWithSystemColumns
{

	/**
	 * Returns database row build date.
	 * @return the database row build date
	 */
	public java.sql.Timestamp getHistoryCreateDate()
	{
		return (Timestamp) get("HIST_CREATE_DATE");
	}
	/**
	 * Sets database row build date.
	 * @param time the build date of the database row
	 */
	public void setHistoryCreateDate(final java.sql.Timestamp time)
	{
		set("HIST_CREATE_DATE", time);
	}
}
