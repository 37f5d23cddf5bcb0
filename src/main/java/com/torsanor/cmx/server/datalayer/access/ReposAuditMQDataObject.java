/*
 * Defines the audit MQ record: the rowids of an audit entry and an MQ queue, the creator and
 * update data, and an XML flag.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposAuditMQDataObject extends DataObject {

	public void setPrimaryKey(String pk);

	public String getRowidAudit();

	public void setRowidAudit(String rowidAudit);

	public Timestamp getCreateDate();

	public String getCreator();

	public void setCreator(String creator);

	public Timestamp getLastUpdateDate();

	public String getUpdatedBy();

	public String getRowidMqQueue();

	public void setRowidMqQueue(String rowidMqQueue);

	/**
	 * The flag is a Boolean, so it may be null as well as true or false.
	 */
	public Boolean getXmlIndicator();

	public void setXmlIndicator(Boolean xmlIndicator);

}
