/*
 * Declares the read and write accessors for one external-authentication row. Row id, create date,
 * last update date and updater can only be read, while creator, template indicator, name, JAAS
 * login module and description can also be set.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Represents a row in the REPOS_EXT_AUTH table.
 */
public interface ReposExtAuthDataObject extends DataObject{

	public void setPrimaryKey(java.lang.String primaryKey);

	public java.lang.String getRowId();

	public java.sql.Timestamp getCreateDate();

	public java.lang.String getCreator();

	public void setCreator(java.lang.String cReposAuth );

	public java.sql.Timestamp getLastUpdateDate();

	public java.lang.String getUpdatedBy();

	/**
	 * Boxed Integer, so callers must allow for a null return.
	 */
	public java.lang.Integer getTemplateInd();

	public void setTemplateInd(java.lang.Integer templateInd);

	public java.lang.String getName();

	public void setName(java.lang.String name);

	public java.lang.String getJaasLoginModule();

	public void setJaasLoginModule(java.lang.String jaasLoginModule);

	public java.lang.String getDescription();

	public void setDescription(java.lang.String description);
}
