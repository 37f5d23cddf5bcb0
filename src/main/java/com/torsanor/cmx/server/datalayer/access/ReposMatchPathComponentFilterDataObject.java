/*
 * Declares the accessors of a data object for a filter row: a match path component row id, a
 * column row id, a value and a not-in indicator, plus audit fields whose dates and updated-by have
 * getters only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMatchPathComponentFilterDataObject extends DataObject {
	public void setPrimaryKey(String fullPrimaryKey);
	public java.lang.String getMatchPathComponentRowId();
	public void setMatchPathComponentRowId(java.lang.String value);
	public Timestamp getCreateDate();
	public java.lang.String getCreator();
	public void setCreator(java.lang.String value);
	public Timestamp getLastUpdateDate();
	public java.lang.String getUpdatedBy();
	public java.lang.String getColumnRowId();
	public void setColumnRowId(java.lang.String value);
	public java.lang.String getValue();
	public void setValue(java.lang.String value);
	/**
	 * A Boolean wrapper, so the result can be null as well as true or false.
	 */
	public java.lang.Boolean getNotInIndicator();
	public void setNotInIndicator(java.lang.Boolean value);
}
