/*
 * Declares the property accessors for an audit API request record; only the row id, creator,
 * system row id, API name and XML indicator have setters, while commit fills the last update date
 * and updated-by itself.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposAuditApiRequestDataObject extends DataObject {
	
	public void setPrimaryKey(String id);

	public String getRowidAudit();

	/**
	 * The implementation ignores a value equal to the current one, so the data status only turns
	 * to changed on a real change.
	 */
	public void setRowidAudit(String xrowidreposaudit);

	public Timestamp getCreateDate();

	public String getCreator();

	public void setCreator(String xcreator);

	public Timestamp getLastUpdateDate();

	public String getUpdatedBy();

	public String getRowidSystem();

	public void setRowidSystem(String xrowidrepossystem);

	public String getApiName();

	public void setApiName(String xapiname);

	public Boolean getXmlIndicator();

	public void setXmlIndicator(Boolean xxmlind);

}
