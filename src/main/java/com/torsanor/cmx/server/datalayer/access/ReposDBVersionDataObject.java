/*
 * Declares the read and write contract for one row of the database version table; create date,
 * last update date and updated-by can only be read, while the other columns also have setters.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposDBVersionDataObject extends DataObject {

	public void setPrimaryKey(String anID);

	public String getInternalVersion();

	/**
	 * In the implementing class this also resets the primary key, and only a differing value marks
	 * the object changed.
	 */
	public void setInternalVersion(String value);

	public Timestamp getCreateDate();

	public String getCreator();

	public void setCreator(String value);

	public Timestamp getLastUpdateDate();

	public String getUpdatedBy();

	public String getReleaseName();

	public void setReleaseName(String value);

	public Timestamp getStartDate();

	public void setStartDate(Timestamp value);

	public Timestamp getEndDate();

	public void setEndDate(Timestamp value);

	public String getInstallStatus();

	public void setInstallStatus(String value);

}
