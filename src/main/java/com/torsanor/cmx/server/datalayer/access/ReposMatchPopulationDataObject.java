/*
 * Declares what ReposMatchPopulationDataAccessObject exposes for a C_REPOS_SSA_POPULATION row;
 * last update date and updated-by have no setters because its commit fills them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMatchPopulationDataObject extends DataObject {
	/**
	 * The implementation stores this key in the type id too, without marking the object changed.
	 */
	public void setPrimaryKey(String fullPrimaryKey);
	public java.lang.String getTypeId();
	/**
	 * The implementation marks the object changed only when the value differs.
	 */
	public void setTypeId(java.lang.String value);
	public Timestamp getCreateDate();
	public java.lang.String getCreator();
	public void setCreator(java.lang.String value);
	public Timestamp getLastUpdateDate();
	public java.lang.String getUpdatedBy();
	public java.lang.String getName();
	public void setName(java.lang.String value);
	public java.lang.Integer getEnabledIndicator();
	public void setEnabledIndicator(java.lang.Integer value);
	public java.lang.String getSettingsXml();
	public void setSettingsXml(java.lang.String value);
}
