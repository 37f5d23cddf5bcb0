package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.quanotro.common.SipException;

import java.util.List;

import javax.ejb.Remote;

/**
 * Remote business interface for reading and saving audit configuration; each save method takes the
 * full list and applies inserts, updates and deletes in one call.
 */
@Remote
public interface AdminAuditMrm  {

	/** retrieve all Audit MQ configuration */
	public List selectAuditMQs(ConnectionData conn) throws SipException;

	/** Mass insert/update/delete of Audit MQs */
	public void saveAuditMQs(ConnectionData conn, List auditMQs)	throws SipException;

	/** retrieve all Audit API/SystemRequests configuration */
	public List selectAuditApiRequests(ConnectionData conn) throws SipException;
	/**
	 * Unlike selectAuditApiRequests, narrows the API request configuration to the given source
	 * system.
	 */
	public List selectAuditApiRequestsBySystem(ConnectionData conn, ReposSystem system) throws SipException;
	/** Mass insert/update/delete of Audit API Requests */
	public void saveAuditApiRequests(ConnectionData conn, List apiRequests)	throws SipException;


	/** retrieve all Audit Props configuration */
	public List selectAuditProps(ConnectionData conn, String component) throws SipException;

	/** Mass insert/update/delete of Audit Props */
	public void saveAuditProps(ConnectionData conn, List auditMQs)	throws SipException;


}
